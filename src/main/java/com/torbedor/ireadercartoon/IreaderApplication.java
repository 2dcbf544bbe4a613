/*
 * Application entry point that publishes itself as a static singleton. It also exposes a
 * main-thread Handler, an activity tracker and a foreground/background tracker.
 */
package com.torbedor.ireadercartoon;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.AppLifecycleManager;

import startup.DeferredTaskRunner;

public class IreaderApplication extends Application {

    private static IreaderApplication mInstance;

    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public final ActivityStack mActivityStack = new ActivityStack();
    public final AppLifecycleManager mAppLifecycleManager = new AppLifecycleManager();

    public static IreaderApplication getInstance() {
        return mInstance;
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so helpers that call getInstance work during startup; getInstance returns null
        // until onCreate runs.
        mInstance = this;
        registerActivityLifecycleCallbacks(mActivityStack);
        registerActivityLifecycleCallbacks(mAppLifecycleManager);
        // The native library is loaded before the deferred startup tasks begin.
        System.loadLibrary("UiControl");
        DeferredTaskRunner.start(this);
    }
}
