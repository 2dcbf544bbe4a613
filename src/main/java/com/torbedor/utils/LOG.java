/*
 * Thin wrappers over platform logging; String.valueOf turns a null message into the text "null".
 */
package com.torbedor.utils;

import android.util.Log;

public class LOG {

    public static void D(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e("LOG", String.valueOf(e.getMessage()), e);
    }
}
