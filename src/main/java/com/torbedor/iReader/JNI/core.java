/*
 * Native methods that encode or decode a sized byte array, and that load or save a byte array to a
 * file with a CRC.
 */
package com.torbedor.iReader.JNI;

public class core {

    public static native int DataDecode(byte[] data, int size, int key);

    public static native int DataEncode(byte[] data, int size, int iEncodeType);

    public static native int FileLoadDataCRC(String file, byte[] data, int dataLength);

    public static native int FileSaveDataCRC(String file, byte[] data, int dataLength);
}
