/*
 * Drives a splash ad through a Handler that is keyed on message codes. Code 24 retries the ad
 * load, 22 marks the ad task done, 15 is the signal to leave the splash, and 2 shows a toast. The
 * host activity supplies a SplashActionListener. On code 15 it calls jumpToMainActivity at most
 * once, and only while not paused and when the ad was not clicked. getSplashAdView(Context) must
 * run first to create mWelcomeAdView; initAdManager and load act on that view and do nothing
 * useful while it is null. Static helpers store the app version code in SPHelper to detect the
 * first launch after an update and to decide whether a cold-start ad should show.
 */
package com.torbedor.ireadercartoon.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.torbedor.ad.idriver.ISplashView;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.ireadercartoon.splash.ad.splashAdManager.SplashAdManager;
import com.torbedor.ireadercartoon.splash.ad.splashAdManager.SplashTaskManager;
import com.torbedor.plugin.plugin.PluginManager;
import com.torbedor.utils.LOG;
import com.torbedor.utils.STR;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.db.SPHelper;

import java.util.Set;

/**
 * 开屏页辅助管理类
 */
public class SplashHelper {

    public static final String TAG = "开屏";

    /**
     * A no-argument Handler binds to the looper of the thread that creates this helper, so
     * messages run there through handleSplashMessage.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            handleSplashMessage(msg);
        }
    };
    /**
     * The host screen; it receives the jump request and reports whether it is paused.
     */
    public SplashActionListener mSplashActionListener;
    /**
     * Set only by getSplashAdView(Context) and cleared by destroy(); while it is null, codes 24
     * and 15 skip their ad checks.
     */
    public ISplashView mWelcomeAdView;
    /**
     * 该次启动是否进入主页
     */
    public boolean mIsGotoBookshelf;

    /**
     * 是否是版本更新，安装后第一次进入
     */
    public static boolean isFirstLaunchAfterUpdate;
    /**
     * 记录的版本号的存储 key
     */
    private static final String VERSION_CODE_KEY = "iReader_version_code";

    /**
     * Task id 2 is the ad task: load() starts it, codes 22 and 24 (on failure) finish it, and
     * onStart checks it.
     */
    public final SplashTaskManager mTaskManager = new SplashTaskManager();

    public final SplashAdManager mSplashAdManager = new SplashAdManager();

    public void destroy() {
        mWelcomeAdView = null;
    }

    public ISplashView getSplashAdView() {
        return mWelcomeAdView;
    }

    /**
     * Codes without a case are ignored. Codes 22 and 24 never jump directly; they queue 15 so the
     * exit checks run in one place.
     */
    public void handleSplashMessage(Message msg) {
        switch (msg.what) {
            case 2:
                ToastUtil.showShort((String) msg.obj);
                break;
            case 22:
                mTaskManager.finishTheTask(2);
                mHandler.sendEmptyMessage(15);
                break;
            // With a null ad view nothing happens here, so the task stays unfinished and no 15 is
            // queued.
            case 24:
                if (getSplashAdView() != null && !getSplashAdView().loadAd()) {
                    mTaskManager.finishTheTask(2);
                    // 广告加载失败 直接进入主页
                    mHandler.sendEmptyMessage(15);
                }
                break;
            // A clicked ad drops any pending 15. The next exit then comes from onStart (task
            // finished) or onResume (ad entered).
            case 15:
                if (getSplashAdView() != null && getSplashAdView().isClickedAdv()) {
                    // 广告被点击后会跳转到其他界面，此时不跳转到下一个界面，等从广告返回后再处理
                    mHandler.removeMessages(15);
                } else {
                    // mIsGotoBookshelf makes this jump fire at most once per helper, even if 15
                    // arrives several times.
                    if (mSplashActionListener != null && !mSplashActionListener.isActivityPause() && !mIsGotoBookshelf) {
                        mIsGotoBookshelf = true;
                        if (mSplashActionListener != null) {
                            mSplashActionListener.jumpToMainActivity();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void initAdManager() {
        if (mWelcomeAdView != null) {
            mWelcomeAdView.initAdManager();
        }
    }

    /**
     * mSplashAdManager is final and always set, so this returns the static
     * SplashAdManager.isShowAd() result.
     */
    public boolean isShowAd() {
        return mSplashAdManager != null && SplashAdManager.isShowAd();
    }

    /**
     * The ad task is marked started even when there is no view. A false return tells the caller to
     * schedule its own fallback exit.
     */
    public boolean load() {
        mTaskManager.doTheTask(2);
        return mWelcomeAdView != null && mWelcomeAdView.loadAd();
    }

    /**
     * This jumps without checking pause or mIsGotoBookshelf, so returning from an entered ad
     * always leaves.
     */
    public void onResume() {
        if (getSplashAdView() != null && getSplashAdView().isEnterAd()) {
            if (mSplashActionListener != null) {
                mSplashActionListener.jumpToMainActivity();
            }
        }
    }

    /**
     * Resends 15 only when the ad task is finished; otherwise the pending load or timer still
     * decides the exit.
     */
    public void onStart() {
        if (mTaskManager.isFinishTheTask()) {
            mHandler.sendEmptyMessage(15);
        }
    }

    public void sendEmptyMessageDelayed(int what, int delay) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(what, delay);
        }
    }

    public void sendMessage(Message msg) {
        if (mHandler != null && msg != null) {
            mHandler.sendMessage(msg);
        }
    }

    public void setSplashActionListener(SplashActionListener splashActionListener) {
        mSplashActionListener = splashActionListener;
    }

    /**
     * 开屏广告逻辑
     * <p>
     * 获取开屏广告 view，不展示广告时返回 null
     *
     * @param context 当前的context
     * @return 显示的view
     */
    public View getSplashAdView(Context context) {
        // 安装广告插件
        PluginManager.installAssetPlugin("pluginwebdiff_ctad");
        // The handler is passed to the ad view so it can post codes such as 22 and 24 back here.
        // The cast requires the returned ISplashView to also be a View.
        if (SplashAdManager.isShowAd()) {
            LOG.D(TAG, "本次展示商业化开屏广告");
            mWelcomeAdView = mSplashAdManager.getSplashView(context, mHandler);
            return (View) mWelcomeAdView;
        }

        LOG.D(TAG, "广告view 为 null ,本次展示默认图");
        return null;
    }

    public void sendMessage(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    public interface SplashActionListener {
        /**
         * 跳转到主页
         */
        void jumpToMainActivity();

        /**
         * 页面是否处在pause状态
         *
         * @return true 当前已经是pause状态；false 非pause状态
         */
        boolean isActivityPause();
    }

    /**
     * 检查是否是版本覆盖安装后第一次
     */
    public static void checkUserLaunchAfterUpdate(Context context) {
        LOG.D(TAG
                , "检查是否是覆盖安装后第一次进入");
        LOG.D(TAG
                , "=========================");
        // Example: stored 0 (fresh install) and current 120 means 120 is stored and the flag stays
        // false. Stored 110 and current 120 means 120 is stored and the flag is true. Equal codes
        // mean the flag is false.
        int code = getVersionCode();
        LOG.D(TAG
                , "版本号 ：  " + code);
        int onlineCode = getCurrentAppVersionCode(context);
        LOG.D(TAG
                , "当前版本号 ：  " + onlineCode);
        // This reads the stored value before setVersionCode below overwrites it, so it reflects
        // whether any version was recorded earlier.
        boolean isOldUser = isNewUser();
        LOG.D(TAG
                , "是否是新用户（versionCode > 0） ：  " + isOldUser);
        // Any mismatch, including a lower current code, rewrites the stored value.
        if (code != onlineCode) {
            setVersionCode(onlineCode);
            if (isOldUser) {
                isFirstLaunchAfterUpdate = true;
            } else {
                isFirstLaunchAfterUpdate = false;
            }
        } else {
            isFirstLaunchAfterUpdate = false;
        }
        LOG.D(TAG
                , "是否是覆盖安装首次登录 ？：  " + isFirstLaunchAfterUpdate);
        LOG.D(TAG
                , "=========================");
    }

    /**
     * 上次记录的 app 版本号
     */
    public static int getVersionCode() {
        // Returns 0 when no version was ever stored, which isNewUser reads as false.
        return SPHelper.getInstance().getInt(VERSION_CODE_KEY, 0);
    }


    /**
     * 上次记录的版本号是否大于 0
     */
    public static boolean isNewUser() {
        return getVersionCode() > 0;
    }

    /**
     * 是否是从桌面进入
     */
    public static boolean isLauncherFromDesktop(Intent intent) {
        // A null intent gives an empty action and null categories, so the method returns false.
        String action = intent == null ? "" : intent.getAction();
        Set<String> category = intent == null ? null : intent.getCategories();
        return !STR.isEmptyNull(action) && action.equals("android.intent.action.MAIN")
                && category != null && category.contains("android.intent.category.LAUNCHER");
    }

    /**
     * 当前版本号
     */
    public static int getCurrentAppVersionCode(Context context) {
        return DeviceInfor.getAppVersionCode(context);
    }

    /**
     * 设置版本号
     */
    public static void setVersionCode(int versionCode) {
        SPHelper.getInstance().setInt(VERSION_CODE_KEY, versionCode);
    }


    /**
     * 判断是否需要展示冷启动广告：
     * 从桌面进入且符合广告冷启动策略
     **/
    public static boolean isNeedShowColdSplashAd(Intent intent) {
        // isOldUser is only logged; the result depends on the desktop launch and the cold-launch
        // ad strategy alone.
        boolean isOldUser = isNewUser();
        boolean isLauncherFromDesktop = isLauncherFromDesktop(intent);
        boolean isRequestTime = SplashAdManager.isColdLaunchAdEnable();
        LOG.D(TAG, "检查是否需求要冷启动展示广告");
        LOG.D(TAG, "=========================================");
        LOG.D(TAG
                , "是否是新用户    ： " + isOldUser);

        LOG.D(TAG
                , "是否是从桌面进入   ： " + isLauncherFromDesktop);

        LOG.D(TAG
                , "是否符合广告冷启动策略   ： " + isRequestTime);
        LOG.D(TAG, "=========================================");
        return isLauncherFromDesktop && isRequestTime;
    }

}
