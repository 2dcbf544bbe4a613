/*
 * Static holders for a bookshelf edit-mode flag and the activity most recently passed to
 * setCurrActivity.
 */
package com.torbedor.base;

import android.app.Activity;

public class APP {

    public static boolean mBookShelfEditMode;

    public static Activity mCurrActivity;

    public static void setCurrActivity(Activity activity) {
        mCurrActivity = activity;
    }
}
