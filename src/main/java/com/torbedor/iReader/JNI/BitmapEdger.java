/*
 * Finds the part of a bitmap that remains after its edges are cut, using a native handle.
 * getBitmapCutEdgeRegion maps the bitmap config to a type code, creates a handle for that type,
 * passes the whole bitmap to the native edge pass, then asks for the region sized to the bitmap's
 * width and height. The handle is freed only when the object is finalized.
 */
package com.torbedor.iReader.JNI;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * 计算图片裁边区域的工具类
 */
public class BitmapEdger {

	public static final int BITMAP_TYPE_RGBA8888 = 0;
	public static final int BITMAP_TYPE_ARGB8888 = 1;
	public static final int BITMAP_TYPE_RGB565 = 2;

	public long mHandle;

	public static RectF getBitmapCutEdgeRegion(Bitmap bitmap) {
		final int bitmapType = getBitmapType(bitmap);
		BitmapEdger edger = new BitmapEdger(bitmapType);
		edger.addAllEdge(edger.mHandle, bitmap);
		return edger.getCutEdgeRegion(edger.mHandle, bitmap.getWidth(), bitmap.getHeight());
	}

	public static int getBitmapType(Bitmap bitmap) {
		final Bitmap.Config config = bitmap.getConfig();
		// ARGB_8888 maps to code 0 (RGBA8888), so this method returns only 0 or 2 and otherwise
		// throws.
		if (config == Bitmap.Config.ARGB_8888) {
			return BITMAP_TYPE_RGBA8888;
		}
		if (config == Bitmap.Config.RGB_565) {
			return BITMAP_TYPE_RGB565;
		}
		throw new IllegalArgumentException("BitmapEdger not support bitmap with config:" + config.toString());
	}

	public BitmapEdger(int bitmapType) {
		mHandle = createHandle(bitmapType);
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
		releaseHandle(mHandle);
	}

	public static native long createHandle(int bitmapType);

	public static native void releaseHandle(long nativeHandle);

	private native void addEdge(long nativeHandle, int edge, Bitmap bitmap);

	private native void addAllEdge(long nativeHandle, Bitmap bitmap);

	private native boolean isEdgeFinish(long nativeHandle, int edge);

	private native RectF getCutEdgeRegion(long nativeHandle, int imageWidth, int imageHeight);
}
