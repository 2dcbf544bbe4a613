/*
 * Counts started activities to detect when the app as a whole moves to the foreground or
 * background, and notifies registered callbacks. Transitions caused by configuration changes are
 * suppressed.
 */
package com.torbedor.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torbedor.ireadercartoon.IreaderApplication;

import java.util.ArrayList;
import java.util.List;

public class AppLifecycleManager implements Application.ActivityLifecycleCallbacks {

    public final List<Callback> mCallbacks = new ArrayList<>();
    /**
     * Number of activities currently between onStart and onStop.
     */
    public int mStartedCount;
    /**
     * Set when an activity stops because of a configuration change and cleared at the next start,
     * so a recreate does not count as leaving and returning.
     */
    public boolean mChangingConfigurations;

    public interface Callback {
        void onForeground();

        void onBackground();
    }

    public static AppLifecycleManager getInstance() {
        return IreaderApplication.getInstance().mAppLifecycleManager;
    }

    public void register(Callback callback) {
        // Null and duplicate registrations are ignored.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregister(Callback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Foreground fires only when the count goes from 0 to 1, unless the previous stop was a
        // configuration change; for example, a count of 0 followed by a start gives 1 and
        // notifies.
        if (++mStartedCount == 1 && !mChangingConfigurations) {
            // Copies the list so callbacks may register or unregister while being notified.
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.onForeground();
            }
        }
        mChangingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mChangingConfigurations = activity.isChangingConfigurations();
        if (--mStartedCount == 0 && !mChangingConfigurations) {
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
