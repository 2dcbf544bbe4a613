/*
 * Caches the telephony device id in a static field; it stays null when the phone-state permission
 * is missing or the lookup fails.
 */
package com.torbedor.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.torbedor.ireadercartoon.IreaderApplication;

public class IMEIUtil {

    public static String mImei;

    public static void init() {
        Context context = IreaderApplication.getInstance();
        if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            mImei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Throwable e) {
            LOG.e(e);
        }
    }
}
