/*
 * Switches status bar icons between dark and light by toggling only the light-status-bar flag,
 * keeping the other system UI flags already set.
 */
package com.torbedor.utils.statusbar;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {

    public static void setStatusBarMode(Activity activity, boolean darkText) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
