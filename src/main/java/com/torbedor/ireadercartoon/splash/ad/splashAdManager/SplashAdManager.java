/*
 * Decides whether a splash-screen ad may be shown on a cold or warm start by comparing elapsed
 * time against an interval configured in minutes, and obtains the splash view through an AdProxy
 * created by ProxyFactory. Cold starts measure from a last-shown time stored in SPHelper, while
 * warm starts measure from ActivityBase.mCurrentTime. A process-wide static flag records whether
 * an ad is currently on screen, and warm-start observers are passed straight to
 * AppLifecycleManager.
 */
package com.torbedor.ireadercartoon.splash.ad.splashAdManager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.torbedor.ad.idriver.ISplashView;
import com.torbedor.ad.proxy.AdProxy;
import com.torbedor.ad.util.AdUtil;
import com.torbedor.base.ActivityBase;
import com.torbedor.utils.LOG;
import com.torbedor.plugin.module.idriver.Callback;
import com.torbedor.plugin.module.proxy.ProxyFactory;
import com.torbedor.utils.AppLifecycleManager;
import com.torbedor.utils.db.SPHelper;

/**
 * 开屏管理类
 */
public class SplashAdManager {

    public static final String TAG = "开屏";

    /**
     * Milliseconds in one minute, used to turn the minute-based interval settings into millisecond
     * durations.
     */
    public static final int MILLISECOND_ONE_MIN = 60 * 1000;

    /**
     * Static, so one flag is shared by every caller in the process; it is written only through
     * setIsShowingAd.
     */
    public static boolean mIsShowingAd = false;

    /**
     * Returns null when ProxyFactory yields no AdProxy; otherwise the proxy builds the view.
     */
    public ISplashView getSplashView(Context context, Handler uiHandler) {
        ISplashView splashView = null;
        AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
        if (adProxy != null) {
            splashView = adProxy.getSplashView(context, uiHandler);
        }
        return splashView;
    }

    /**
     * 冷启动广告是否可以展示
     * 1. 时间符合
     */
    public static boolean isColdLaunchAdEnable() {
        boolean isColdItem = false;
        // The stored value is in seconds and is widened with 1000L before multiplying; when
        // nothing is stored it is 0, so the gap is huge and the ad is allowed.
        long lastTime = SPHelper.getInstance().getInt("SP_THIRDAD_LAST_TIME", 0) * 1000L;
        long timeNow = System.currentTimeMillis();
        // Math.abs makes a stored time later than now still count as a gap; e.g. with a 30-minute
        // setting, 1,800,000 ms are required, so a gap of 600,000 ms returns false.
        long intervalTime = Math.abs(timeNow - lastTime);
        // The cast to long keeps a large minute setting from overflowing int.
        long intervalConfig = AdUtil.getColdIntervalTime() * (long) MILLISECOND_ONE_MIN;
        if (intervalTime >= intervalConfig) {
            isColdItem = true;
        }
        LOG.D(TAG, "获取冷启动时间间隔  : " + intervalConfig);
        LOG.D(TAG, "上次展示时间  : " + lastTime);
        LOG.D(TAG, "本次时间  : " + timeNow);
        LOG.D(TAG, "时间差  : " + intervalTime);
        LOG.D(TAG, "是否可以展示广告  : " + isColdItem);
        return isColdItem;
    }

    public static boolean isShowAd() {
        return AdUtil.isShowAd("SCREEN");
    }

    public static boolean isShowingAd() {
        return mIsShowingAd;
    }

    public static void setIsShowingAd(boolean isShowingAd) {
        mIsShowingAd = isShowingAd;
    }

    /**
     * 热启动广告是否可以展示
     * 1. 时间符合
     */
    public static boolean isWarmLaunchAdEnable() {
        // Starts as allowed and is turned off only when the gap is shorter than the interval.
        boolean isWarmItem = true;
        long timeNow = System.currentTimeMillis();
        long intervalTime = Math.abs(timeNow - ActivityBase.mCurrentTime);
        // A one-element array lets the anonymous callback below write the interval back.
        final int[] warmIntervalTime = {AdUtil.getHotIntervalTime()};
        // A non-positive setting falls back to 15 minutes, and the proxy is asked for a value;
        // that value is used only if onReply runs before the interval is computed below.
        if (warmIntervalTime[0] <= 0) {
            warmIntervalTime[0] = 15;
            AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
            if (adProxy != null) {
                Bundle request = new Bundle();
                request.putString("transact_command", "get_warm_interval_time");
                adProxy.transact(request, new Callback() {
                    @Override
                    public void onReply(Bundle response, Object... obj) {
                        if (response != null) {
                            // Bundle.getInt yields 0 when the key is absent, which makes the
                            // interval zero and allows the ad.
                            warmIntervalTime[0] = response.getInt("get_warm_interval_time");
                        } else {
                            warmIntervalTime[0] = 15;
                        }
                    }
                });
            }
        }
        // Multiplied as int before widening to long; e.g. 15 minutes gives 900,000 ms.
        long intervalConfig = warmIntervalTime[0] * MILLISECOND_ONE_MIN;
        if (intervalTime < intervalConfig) {
            isWarmItem = false;
        }
        LOG.D(TAG, "获取热启动时间间隔  : " + intervalConfig);
        LOG.D(TAG, "时间差  : " + intervalTime);
        LOG.D(TAG, "是否可以展示广告  : " + isWarmItem);
        return isWarmItem;
    }

    public static void registerHotSplashObserver(AppLifecycleManager.Callback callback) {
        AppLifecycleManager.getInstance().register(callback);
    }

    public static void unRegisterHotSplashObserver(AppLifecycleManager.Callback callback) {
        AppLifecycleManager.getInstance().unregister(callback);
    }
}
