/*
 * Holds one comic image path and the frame rectangles on that image, filled through the add and
 * set calls.
 */
package com.torbedor.iReader.JNI.engine;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class JNIComicsFrameInfo {
    public String mImagePath;
    public List<RectF> mFrameRects = new ArrayList<RectF>();

    public JNIComicsFrameInfo() {
    }

    /**
     * 添加frame的坐标信息
     */
    public void addFrameRect(float left, float top, float right, float bottom) {
        // Each call appends a new RectF, so frames keep insertion order and duplicates stay.
        mFrameRects.add(new RectF(left, top, right, bottom));
    }

    public void setFrameImage(String path) {
        mImagePath = path;
    }

    public String getFrameImagePath() {
        return mImagePath;
    }

    public List<RectF> getFrameRects() {
        // Returns the list itself, so the caller's edits change this object.
        return mFrameRects;
    }
}
