/*
 * Reads the app's own version code from the package manager, and returns 0 after logging any
 * failure.
 */
package com.torbedor.iReader.app;

import android.content.Context;

import com.torbedor.utils.LOG;

public class DeviceInfor {

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LOG.e(e);
            return 0;
        }
    }
}
