/*
 * Ad screen for a hot start. onCreate builds a SplashHelper with this activity as listener and
 * asks it for an ad view; with no view the page finishes at once. When the window attaches, the ad
 * is initialized and loaded; if loading does not start, message 15 is scheduled after 3 s. Exits
 * go through jumpToMainActivity, which clears SplashAdManager's showing flag and finishes. That
 * call can come from message 15, or from onResume after the user entered the ad. The Back key is
 * consumed, so the ad cannot be dismissed with it.
 */
package com.torbedor.ireadercartoon.splash;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.base.ActivityBase;
import com.torbedor.utils.LOG;
import com.torbedor.ireadercartoon.R;
import com.torbedor.ireadercartoon.splash.ad.splashAdManager.SplashAdManager;

/**
 * 热启动开屏广告页：
 * 有广告时展示广告，否则直接关闭当前页面。
 */
public class SplashHotActivity extends ActivityBase implements SplashHelper.SplashActionListener {

    public long mStartTime;
    public SplashHelper mSplashHelper;

    public static final String TAG = "开屏";

    /**
     * A false load() result, including when there is no ad view, schedules exit message 15 after 3
     * × 1000 = 3000 ms.
     */
    private void init() {
        if (mSplashHelper != null) {
            mSplashHelper.initAdManager();
            if (!mSplashHelper.load()) {
                mSplashHelper.sendEmptyMessageDelayed(15, 3 * 1000);
            }
        }
    }

    private void initSplashHelper() {
        mSplashHelper = new SplashHelper();
        mSplashHelper.setSplashActionListener(this);
    }

    private void setContentView() {
        // Relies on initSplashHelper having run, because mSplashHelper is used without a null
        // check.
        View splashAdView = mSplashHelper.getSplashAdView(this);
        if (splashAdView != null) {
            setContentView(splashAdView);
            // The global showing flag stays true until jumpToMainActivity or the no-ad branch
            // clears it.
            SplashAdManager.setIsShowingAd(true);
        } else {
            // 广告为null , 本次展示默认图
            LOG.D(TAG
                    , "广告插件没有安装好，或者 没有配置广告策略，本次展示默认图");
            setContentView(R.layout.activity_splash);
            SplashAdManager.setIsShowingAd(false);
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true keeps Back from reaching super, so it neither finishes nor skips the ad.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean isActivityPause() {
        // true 当前已经是pause状态；false 非pause状态
        return isStatusStop();
    }

    @Override
    public void jumpToMainActivity() {
        SplashAdManager.setIsShowingAd(false);
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartTime = System.currentTimeMillis();
        initSplashHelper();
        setContentView();
        recordLifeCircleTime();
    }

    @Override
    public void onDestroy() {
        // Lifecycle methods below check mSplashHelper for null, so calls after destroy do nothing.
        super.onDestroy();
        // 销毁该对象
        if (mSplashHelper != null) {
            mSplashHelper.destroy();
            mSplashHelper = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        recordLifeCircleTime();
        if (mSplashHelper != null) {
            LOG.D(TAG, "已经进入广告详情页，关闭当前页面");
            mSplashHelper.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The helper is told only when returning from a stop, for example after an ad click, so it
        // can resend 15 if the ad task has finished.
        if (isStatusStop()) {
            setStatusStop(false);
            if (mSplashHelper != null) {
                mSplashHelper.onStart();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        setStatusStop(true);
        if (mSplashHelper != null) {
            // Message 15 is handled later. It jumps only if, by then, the page is no longer
            // stopped and the ad was not clicked.
            mSplashHelper.sendMessage(15);
        }
        recordLifeCircleTime();
    }
}
