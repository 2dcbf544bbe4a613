/*
 * A thread whose run passes the handle given at construction to a native run method, so that work
 * happens on this thread once start is called.
 */
package com.torbedor.iReader.JNI.graphics;

public class AndroidThread extends Thread{
    
    public long mHanldle;
    
    public AndroidThread(long handle) {
        mHanldle = handle;
    }
    
    @Override
    public void run() {
        run(mHanldle);
    }
    
    public static native void run(long handle);
}
