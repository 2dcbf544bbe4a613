/*
 * Singleton cache of Typefaces keyed by family name and style, so each combination is created once
 * and then reused.
 */
package com.torbedor.iReader.JNI.reflect;

import android.graphics.Typeface;

import com.torbedor.iReader.JNI.graphics.ITypefaceManager;

import java.util.HashMap;
import java.util.Map;

public class TypefaceManager implements ITypefaceManager {

    private static final TypefaceManager mInstance = new TypefaceManager();

    public final Map<String, Typeface> mTypefaces = new HashMap<>();

    public static TypefaceManager getInstance() {
        return mInstance;
    }

    /**
     * Synchronized so two concurrent callers cannot both miss the cache and create the same entry.
     */
    @Override
    public synchronized Typeface getTypeFace(String name, int style) {
        // The key joins name and style; for example, "serif" with style 1 gives "serif#1".
        String key = name + "#" + style;
        Typeface typeface = mTypefaces.get(key);
        if (typeface == null) {
            typeface = Typeface.create(name, style);
            mTypefaces.put(key, typeface);
        }
        return typeface;
    }
}
