/*
 * Declares native calls into the UiControl library, which is loaded once when the class
 * initializes. Each instance call after Init takes the long handle that Init returns, from Open
 * through the decode and image reads to Close.
 */
package com.torbedor.iReader.JNI;

public class JNICartCore {
  static {
    System.loadLibrary("UiControl");
  }

  public native long Init();

  public native void Close(long longObj);

  public native int Open(long longObj, String fileName);

  public native String GetHeader(long longObj);

  public native int DecodeData(long longObj, int chapterIndex, int filesize, byte[] dataBuffer,
    int bufferSize);

  public native int GetImageData(long longObj, int chapterIndex, byte[] dataBuffer, int bufferSize);

  public native void SetToken(long longObj, String token);

  public native static String DecodeHeader(String strHead);

  public native static String GetEpubHeader(String path);
}
