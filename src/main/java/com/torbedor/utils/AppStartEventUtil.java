/*
 * Sends a one-time cold-start analytics event that carries the visitor id; the static flag makes
 * later calls in the same process do nothing.
 */
package com.torbedor.utils;

import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.utils.event.SensorEventUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStartEventUtil {

    public static boolean mHasReportedCold;

    public static void tryReportAppStartCold() {
        if (mHasReportedCold) {
            return;
        }
        // Set before sending, so even a failed attempt is not repeated.
        mHasReportedCold = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("visitor_id", ZYLoginUtil.getVisitorId());
        } catch (JSONException e) {
            LOG.e(e);
        }
        SensorEventUtil.trackEvent("app_start_cold", jsonObject);
    }
}
