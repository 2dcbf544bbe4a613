/*
 * Wraps a native rendering handle that is created in the constructor and freed in finalize. Each
 * instance method forwards to the static native call of the same name, passing that handle.
 * drawPage first points the shared AndroidVDC at the given Canvas, so the native drawing lands on
 * it.
 */
package com.torbedor.iReader.JNI.engine;

import android.graphics.Canvas;

import com.torbedor.iReader.JNI.graphics.AndroidVDC;

public class RenderEngine {
    public AndroidVDC mVDC = new AndroidVDC();

    public long mHandler;

    public RenderEngine() {
        mHandler = createHandler();
    }

    public static native long createHandler();

    public static native void releaseHandler(long handler);

    public static native void setLayoutPageSize(long handler, float width, float height);

    /**
     * Arguments go in the order top, left, right, bottom, not the usual left-first order.
     */
    public static native void setLayoutPageEdge(long handler, float top, float left, float right, float bottom);

    public static native void drawPage(long handler, AndroidVDC vdc);

    public static native boolean openBook(long handler, String file);

    public static native boolean gotoNextPage(long handler);

    public static native boolean gotoPrevPage(long handler);

    @Override
    public void finalize() throws Throwable {
        releaseHandler(mHandler);
        super.finalize();
    }

    public void setLayoutPageSize(float width, float height) {
        setLayoutPageSize(mHandler, width, height);
    }

    public void setLayoutPageEdge(float top, float left, float right, float bottom) {
        setLayoutPageEdge(mHandler, top, left, right, bottom);
    }

    public void drawPage(Canvas canvas) {
        // The same VDC object is reused for every draw, so it must be given the current canvas
        // before the native call.
        mVDC.setCanvas(canvas);
        drawPage(mHandler, mVDC);
    }

    public boolean openBook(String path) {
        return openBook(mHandler, path);
    }

    public boolean gotoNextPage() {
        return gotoNextPage(mHandler);
    }

    public boolean gotoPrevPage() {
        return gotoPrevPage(mHandler);
    }
    
    /**
     * This body is empty, as is setResDownloader's, so neither call has any effect.
     */
    public void notifyResDownloadOver() {
        
    }
    
    public void setResDownloader(ResDownloader resDownloader) {
        
    }
}
