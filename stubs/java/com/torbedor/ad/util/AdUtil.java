// Stand-in for the ad SDK's schedule, which cannot be had here: no ad until the schedule is loaded.
package com.torbedor.ad.util;

public class AdUtil {

    public static boolean mScheduleLoaded;

    public static void updateAdSchedule() {
        mScheduleLoaded = true;
    }

    public static boolean isShowAd(String position) {
        return mScheduleLoaded;
    }

    public static int getColdIntervalTime() {
        return mScheduleLoaded ? 5 : 0;
    }

    public static int getHotIntervalTime() {
        return 0;
    }
}
