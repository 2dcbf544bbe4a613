// Stand-in for the analytics SDK, which cannot be had here: it logs what it is given.
package com.torbedor.utils.event;

import com.torbedor.utils.LOG;

import org.json.JSONObject;

public class SensorEventUtil {

    public static final String TAG = "SensorEvent";

    public static void trackEvent(String event, JSONObject properties) {
        LOG.D(TAG, event + " " + properties);
    }

    public static void onAppExit() {
        LOG.D(TAG, "app_exit");
    }
}
