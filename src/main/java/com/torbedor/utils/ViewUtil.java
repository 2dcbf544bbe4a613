/*
 * Null-tolerant helpers that either hide a view with GONE, which frees its layout space, or make
 * it visible.
 */
package com.torbedor.utils;

import android.view.View;

public class ViewUtil {

    public static void goneView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
