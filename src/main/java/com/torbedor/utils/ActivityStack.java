/*
 * Tracks each created activity in creation order through lifecycle callbacks and removes it when
 * destroyed. It offers the newest live activity and a way to finish them all.
 */
package com.torbedor.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torbedor.ireadercartoon.IreaderApplication;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    public final List<Activity> mActivities = new ArrayList<>();

    /**
     * Returns the instance held by the application, so it is valid only after the application's
     * onCreate has run.
     */
    public static ActivityStack getInstance() {
        return IreaderApplication.getInstance().mActivityStack;
    }

    public Activity getTopActivity() {
        // Scans backwards from the newest entry and skips activities that are finishing or
        // destroyed; returns null if none remain.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    public void exitApp() {
        // Iterates over a copy because finishing can lead to onActivityDestroyed removing entries
        // from the list.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
