/*
 * Contract for looking up a Typeface by family name and style.
 */
package com.torbedor.iReader.JNI.graphics;

import android.graphics.Typeface;

public interface ITypefaceManager {
    Typeface getTypeFace(String name, int style);
}
