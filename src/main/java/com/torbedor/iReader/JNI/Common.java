/*
 * Static wrappers that forward byte-buffer decode and encode calls, and CRC-checked file load and
 * save calls, to the core class. Each passes its arguments unchanged and returns the core's int
 * result.
 */
package com.torbedor.iReader.JNI;

public class Common
{	
	public static int  DataDecode(byte[] data, int size, int key)
	{
		return com.torbedor.iReader.JNI.core.DataDecode(data,size,key);
	}
	
	public static int  DataEncode(byte[] data, int size, int iEncodeType)
	{
		return com.torbedor.iReader.JNI.core.DataEncode(data,size,iEncodeType);
	}
	
	public static int  FileLoadDataCRC(String file, byte[] data, int dataLength)
	{
		return com.torbedor.iReader.JNI.core.FileLoadDataCRC(file, data, dataLength);
	}
	
	public static int  FileSaveDataCRC(String file, byte[] data, int dataLength)
	{
		return com.torbedor.iReader.JNI.core.FileSaveDataCRC(file, data, dataLength);
	}
}
