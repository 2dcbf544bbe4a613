/*
 * Holds the Canvas most recently passed to setCanvas.
 */
package com.torbedor.iReader.JNI.graphics;

import android.graphics.Canvas;

public class AndroidVDC {

    public Canvas mCanvas;

    public void setCanvas(Canvas canvas) {
        mCanvas = canvas;
    }
}
