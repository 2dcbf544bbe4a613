// Stand-in for the ad SDK's schedule, which cannot be had here: no ad until the schedule is loaded,
// and a loaded schedule is kept in its preferences across launches.
package com.torbedor.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.ireadercartoon.IreaderApplication;

public class AdUtil {

    private static SharedPreferences getSP() {
        return IreaderApplication.getInstance().getSharedPreferences("ad_schedule", Context.MODE_PRIVATE);
    }

    private static boolean isScheduleLoaded() {
        return getSP().getBoolean("loaded", false);
    }

    public static void updateAdSchedule() {
        getSP().edit().putBoolean("loaded", true).apply();
    }

    public static boolean isShowAd(String position) {
        return isScheduleLoaded();
    }

    public static int getColdIntervalTime() {
        return isScheduleLoaded() ? 5 : 0;
    }

    public static int getHotIntervalTime() {
        return 0;
    }
}
