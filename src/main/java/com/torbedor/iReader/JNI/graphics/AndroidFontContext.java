/*
 * Measures text for native layout with an Android Paint. setFont or setFontSize configures the
 * paint and caches its font metrics, and the ascent, descent and space getters read that cache.
 * Those getters stay stale until one of the two setters runs. Single-character measurements reuse
 * one char array and one Rect, so concurrent calls on one instance would overwrite each other's
 * input.
 */
package com.torbedor.iReader.JNI.graphics;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class AndroidFontContext {

	public Paint mPaint;
	public Paint.FontMetrics mFontMetric = new Paint.FontMetrics();
	public char[] mCh = new char[1];
	public Rect mRect = new Rect();

	public interface ForceBolder {
		public void forceBoldText(String fontName, Paint paint);
	}

	public static ForceBolder mForceBolder;

	public ITypefaceManager mTypefaceManager = getTypefaceManager();

	private ITypefaceManager getTypefaceManager() {
		try {
			// The manager is looked up by reflection. Any failure is printed and turned into a
			// NoClassDefFoundError, which makes the constructor fail as well.
			return (ITypefaceManager) Class.forName("com.torbedor.iReader.JNI.reflect.TypefaceManager").getMethod("getInstance").invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new NoClassDefFoundError(
				"error:create TypefaceManager fail with com.torbedor.iReader.JNI.reflect.TypefaceManager.getInstance().");
	}

	public static void setForceBolder(ForceBolder forceBolder) {
		mForceBolder = forceBolder;
	}

	public AndroidFontContext() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	public AndroidFontContext(Paint paint) {
		mPaint = paint;
	}

	public void setFont(String name, boolean bold, boolean italic, float size) {
		// The face is always requested as NORMAL, and bold and italic are simulated below.
		mPaint.setTypeface(mTypefaceManager.getTypeFace(name, Typeface.NORMAL));
		mPaint.setTextSize(size);
        if (italic) {
            // Italic is faked with a -0.2 skew. The non-italic case resets the skew to 0, so a
            // reused paint drops an earlier italic.
            mPaint.setTextSkewX(-0.2f);
        }
		else {
            mPaint.setTextSkewX(0);
        }
        mPaint.setFakeBoldText(bold);
		if (mForceBolder != null) {
			// The hook runs after fake bold is set, so it can override that choice for this font
			// name.
			mForceBolder.forceBoldText(name, mPaint);
		}
		// The metrics are cached here, and the getters read this cache.
		mPaint.getFontMetrics(mFontMetric);
	}

	public float getAscent() {
		// Android gives ascent as a negative number, so negating it yields a positive distance
		// above the baseline.
		return -mFontMetric.ascent;
	}

	public float getBottomSpace() {
		return mFontMetric.bottom - mFontMetric.descent;
	}
    
    public float getFontRealHeight()
    {
        return mFontMetric.descent - mFontMetric.ascent;
    }

	public float getDescent() {
		return mFontMetric.descent;
	}

	public void getCharBBox(char ch, float[] pos) {
		mCh[0] = ch;
		mPaint.getTextBounds(mCh, 0, 1, mRect);
		pos[0] = mRect.left;
		// Bounds are measured from the baseline, and adding the ascent moves them so the top of
		// the line is 0. For example, ascent -20 and a bounds top of -15 give 5.
		pos[1] = mRect.top + getAscent();
		//rect.left, rect.top,rect.right,rect.bottom -> bbox [left, top, right, bottom]
		pos[2] = mRect.right;
		pos[3] = mRect.bottom + getAscent();
	}

	public float getCharWidth(char unicode) {
		mCh[0] = unicode;
		return mPaint.measureText(mCh, 0, 1);
	}

	public float getStringWidth(char[] ch, int len) {
		return mPaint.measureText(ch, 0, len);
	}

	public float getTopSpace() {
		return mFontMetric.ascent - mFontMetric.top;
	}

	public void getStringWidths(char[] ch, int len, float[] widths) {
		for (int i = 0; i < len; ++i) {
			mCh[0] = ch[i];
			// Each character is measured alone, and both ch and widths must hold at least len
			// entries.
			widths[i] = mPaint.measureText(mCh, 0, 1);
			}
		}

	public void setFontSize(float size) {
		mPaint.setTextSize(size);
		mPaint.getFontMetrics(mFontMetric);
		}

	}
