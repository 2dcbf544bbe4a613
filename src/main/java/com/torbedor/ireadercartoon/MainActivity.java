/*
 * Hosts the app's three-tab main screen. The bottom tab bar drives a pager that cannot be swiped,
 * and its shelf, library and mine pages come from plugin fragments, with a placeholder used when a
 * plugin page is missing. onCreate builds the views, registers receivers and the login callback,
 * and starts background managers. The fragments and the visitor callback are attached 200 ms
 * later, and onDestroy undoes these registrations. Every tab switch, whether from a click or a
 * broadcast, highlights the tab, moves the pager without animation and broadcasts the index. Going
 * to the foreground may open the warm-start splash ad.
 */
package com.torbedor.ireadercartoon;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.ad.util.AdUtil;
import com.torbedor.base.APP;
import com.torbedor.base.ActivityBase;
import com.torbedor.ireadercartoon.splash.SplashHotActivity;
import com.torbedor.ireadercartoon.splash.ad.splashAdManager.SplashAdManager;
import com.torbedor.ireadercartoon.toufang.TouFangManager;
import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.login.open.bean.ZYUserInfo;
import com.torbedor.plugin.plugin.dync.DyncEnterManager;
import com.torbedor.ui.BottomTabView;
import com.torbedor.ui.NoScrollViewPager;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.AppLifecycleManager;
import com.torbedor.utils.FILE;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.IMEIUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.PATH;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.Util;
import com.torbedor.utils.ViewUtil;
import com.torbedor.utils.action.ActionManager;
import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.event.SensorEventUtil;
import com.torbedor.utils.idea.ActionObservable;
import com.torbedor.utils.permission.PermissionUtil;
import com.torbedor.utils.statusbar.StatusBarUtil;
import com.torbedor.utils.threadpool.ThreadPool;

import toufanghelper.BkBookHelper;

import java.io.File;

import pager.MainPagerAdapter;

public class MainActivity extends ActivityBase implements BottomTabView.OnBottomTabClickListener, AppLifecycleManager.Callback{

    public Activity activity;
    public BottomTabView bottomTabView;
    public MainPagerAdapter pagerAdapter;
    public NoScrollViewPager viewPager;
    public long lastBackPressTime;
    public ZYLoginUtil.Callback loginCallback;
    public View privacyTipView;
    /**
     * The tab indexes are also pager positions and "change_position" values. They are final
     * constants so they can serve as case labels in createTabFragment.
     */
    public final int tabShelfIndex = 0;
    public final int tabLibraryIndex = 1;
    public final int tabMineIndex = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_main);
        StatusBarUtil.setStatusBarMode(this, true);
        initViews();
        registerActionReceiver();
        BkBookHelper.init();
        HandlerUtil.getCurrHandler().postDelayed(() -> TouFangManager.getInstance().init(), 1000);
        ZYLoginUtil.tryToGetVisitorId();
        update.UpdateChecker.checkUpdate(this,true);
        registerUpdateReceiver();
        registerToufangReceiver();
        SplashAdManager.registerHotSplashObserver(this);
        PreDataManager.getInstance().init();
        String bookId = TouFangManager.getInstance().getBookId();
        LOG.E("TouFang", "获取投放书籍信息：" + bookId);
        // The flag is set after the attempt whether or not it worked. A non-numeric id makes
        // parseInt throw, and that error, like any other, is swallowed. So the pre-book insert is
        // tried at most once and never retried.
        if (!TextUtils.isEmpty(bookId) && !SPHelper.getInstance().getBoolean("predata_install_compare",false)) {
            try {
                PreDataManager.getInstance().insertPreBook(Integer.parseInt(TouFangManager.getInstance().getBookId()));
            } catch (Throwable e) {

            }
            SPHelper.getInstance().setBoolean("predata_install_compare",true);
        }
        // Kept in a field so onDestroy can unregister the same instance. On login, the cartoon
        // book directory is deleted on the thread pool, off the UI thread, and any failure is
        // reported. Logout and cancel do nothing.
        loginCallback = new ZYLoginUtil.Callback() {
            @Override
            public void onLogin(ZYUserInfo zyUserInfo) {
                ThreadPool.submit(() -> {
                    try{
                        FILE.deleteDirectory(new File(PATH.getBookCartoonDir()));
                    } catch (Throwable v){
                        report.ErrorReporter.report(v);
                    }
                });
            }
            @Override
            public void onLoginOut() {}

            @Override
            public void onCancel() {}
        };
        ZYLoginUtil.register(loginCallback);
    }

    private void initViews() {
        getWindow().setNavigationBarColor(Color.parseColor("#FFFFFFFF"));
        bottomTabView = findViewById(R.id.tab_bottom_container);
        privacyTipView = findViewById(R.id.main_privacy_read_phone_state_tip);
        bottomTabView.setOnBottomTabClickListener(this);
        viewPager = findViewById(R.id.main_activity_view_pager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // Fragments are attached 200 ms after the views are set up. Until then the pager has no
        // adapter and the visitor callback is not registered.
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initFragments();
            }
        }, 200);

    }

    private void initFragments() {
        pagerAdapter.setFragment(tabShelfIndex, createTabFragment(tabShelfIndex));
        pagerAdapter.setFragment(tabLibraryIndex, createTabFragment(tabLibraryIndex));
        pagerAdapter.setFragment(tabMineIndex, createTabFragment(tabMineIndex));
        setupViewPager();
        registerVisitor();
    }

    /**
     * Maps a tab index to a plugin fragment class name and asks DyncEnterManager for that page. A
     * null result is replaced by a PlaceholderFragment, so each of the three slots always gets a
     * fragment. Any other index leaves clazz null, and that null is passed on to makePageUrl.
     */
    private Fragment createTabFragment(int position) {
        String clazz = null;
        switch (position) {
            case tabShelfIndex:
                clazz = "com.torbedor.ireadercartoon.ui.fragment.BookShelfFragment";
                break;
            case tabLibraryIndex:
                clazz = "com.torbedor.ireadercartoon.ui.fragment.BookLibraryFragment";
                break;
            case tabMineIndex:
                clazz = "com.torbedor.ireadercartoon.ui.fragment.MineFragment";
                break;
        }
        Fragment target = DyncEnterManager.getPluginFragment(DyncEnterManager.makePageUrl(clazz), null);
        if (target == null) {
            target = new placeholder.PlaceholderFragment();
        }
        return target;
    }

    @Override
    public void onIndex0Click() {
        bottomTabView.highlightTab(tabShelfIndex);
        viewPager.setCurrentItem(tabShelfIndex, false);
        sendTabChangeBroadcast(tabShelfIndex);
        // Only the shelf tab checks READ_PHONE_STATE, and it does so 200 ms after the switch.
        HandlerUtil.getCurrHandler().postDelayed(() -> checkReadPhoneStatePermission(), 200);
        ZYLoginUtil.tryToGetVisitorId();
    }

    @Override
    public void onIndex1Click() {
        bottomTabView.highlightTab(tabLibraryIndex);
        viewPager.setCurrentItem(tabLibraryIndex, false);
        sendTabChangeBroadcast(tabLibraryIndex);
        ZYLoginUtil.tryToGetVisitorId();
    }

    @Override
    public void onIndex2Click() {
        bottomTabView.highlightTab(tabMineIndex);
        viewPager.setCurrentItem(tabMineIndex, false);
        sendTabChangeBroadcast(tabMineIndex);
        ZYLoginUtil.tryToGetVisitorId();
    }

    /**
     * Sends the index through ActionManager under "change_position". onBackPressed also sends 4,
     * which is not a tab index, when it leaves shelf edit mode.
     */
    private void sendTabChangeBroadcast(int index) {
        Intent intent = new Intent("action_change_tab");
        intent.putExtra("change_position", index);
        ActionManager.sendBroadcast(intent);
    }

    /**
     * 检查权限 READ_PHONE_STATE
     */
    private void checkReadPhoneStatePermission() {
        // Asks only after the privacy dialog has been agreed and while no earlier answer is
        // stored. Granting and denying both set the same flag, so the prompt is not shown again
        // either way. Only a grant initialises IMEIUtil.
        if (NetwarnConfirm.isAgreePrivacyDialog() && !SPHelper.getInstance().getBoolean("permission_refuse_read_phone_state", false)) {
            PermissionUtil.getInstance().checkPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, new PermissionUtil.IPermissionsResult() {
                @Override
                public void passPermissions() {
                    SPHelper.getInstance().setBoolean("permission_refuse_read_phone_state", true);
                    ViewUtil.goneView(privacyTipView);
                    IMEIUtil.init();
                }
                @Override
                public void forbidPermissions() {
                    SPHelper.getInstance().setBoolean("permission_refuse_read_phone_state", true);
                    ViewUtil.goneView(privacyTipView);
                }
            });
            // The tip is shown alongside the request and does not wait for the user's answer.
            showPrivacyTipDelayed();
        }
    }

    /**
     * Shows the tip at 300 ms with a shake and hides it at 5000 ms in any case. Either permission
     * callback may hide it sooner.
     */
    private void showPrivacyTipDelayed() {
        HandlerUtil.getCurrHandler().postDelayed(() -> {
            ViewUtil.showView(privacyTipView);
            shakeView(privacyTipView);
        }, 300);
        HandlerUtil.getCurrHandler().postDelayed(() -> ViewUtil.goneView(privacyTipView), 5000);
    }

    private void shakeView(View view) {
        if(view == null) return;
        // translationX runs 0, -10dp, 0, +10dp, 0 over 300 ms. A repeat count of 2 gives three
        // passes, about 900 ms in all.
        int shake = Util.dipToPixel2(10);
        ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, -shake, 0, shake, 0);
        moveXAnimator.setDuration(300);
        moveXAnimator.setRepeatCount(2);
        moveXAnimator.setInterpolator(new LinearInterpolator());
        moveXAnimator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZYLoginUtil.unregister(loginCallback);
        unregisterActionReceiver();
        unregisterLocalReceiver();
        SplashAdManager.unRegisterHotSplashObserver(this);
        ZYLoginUtil.unregisterVisitor(visitorCallback);
    }

    /**
     * Loads the search activity by name through the application class loader. If loading fails, it
     * logs the error and returns. The activity is started from the top of the activity stack, not
     * from this activity.
     */
    public void adClick(View v) {
        Class clazz = null;
        try {
            clazz = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.search.SearchActivity");
        } catch (Throwable e) {
            LOG.e(e);
        }
        if (clazz == null) return;
        Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), clazz);
        ActivityStack.getInstance().getTopActivity().startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // While in shelf edit mode, a back press only clears the global flag and broadcasts 4; it
        // does not exit.
        if (APP.mBookShelfEditMode) {
            APP.mBookShelfEditMode = false;
            sendTabChangeBroadcast(4);
            return;
        }
        long curTimeMill = System.currentTimeMillis();
        // Exiting takes two presses within 1600 ms. Presses at t=0 and t=1000 exit. Presses at t=0
        // and t=2000 just show the toast again and restart the window. lastBackPressTime starts at
        // 0, so the first press always shows the toast.
        if (curTimeMill - lastBackPressTime > 1600) {
            ToastUtil.centerShow("再按一次退出漫画");
            lastBackPressTime = curTimeMill;
            return;
        }
        super.onBackPressed();
        reportAppExit();
        // exitApp runs 200 ms after the activity finishes and the exit is reported.
        HandlerUtil.getCurrHandler().postDelayed(() -> {
            ActivityStack.getInstance().exitApp();
        }, 200);
    }

    private void reportAppExit() {
        SensorEventUtil.onAppExit();
    }

    private void registerToufangReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("toufangcomeback");
        // Both local registrations use the same receiver instance with different filters. The
        // single unregisterReceiver call in onDestroy removes both of them.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    private void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_check_update_app_received");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * An update request calls checkUpdate with false here, compared with true at startup.
     * "toufangcomeback" switches to the shelf the same way onIndex0Click does, but without the
     * permission check.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null || intent.getAction() == null){
                return;
            }
            String action = intent.getAction();
            LOG.D("UpdateUtils", "【在线升级】 收到广播 ！！！！");
            //收到更新广播
            if ("action_check_update_app_received".equals(action)){
                update.UpdateChecker.checkUpdate(MainActivity.this,false);
            } else if ("toufangcomeback".equals(action)) {
                MainActivity.this.bottomTabView.highlightTab(tabShelfIndex);
                MainActivity.this.viewPager.setCurrentItem(tabShelfIndex, false);
                sendTabChangeBroadcast(tabShelfIndex);
                ZYLoginUtil.tryToGetVisitorId();
            }
        }
    };

    private void setupViewPager() {
        // A limit of 3 covers all three pages, so no page is destroyed when tabs switch.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(tabLibraryIndex, false);//默认选中书库
        bottomTabView.highlightTab(tabLibraryIndex);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The visitor id is requested again on pause, on resume and on every tab switch.
        ZYLoginUtil.tryToGetVisitorId();
    }

    @Override
    public void onResume() {
        super.onResume();
        ZYLoginUtil.tryToGetVisitorId();
    }

    /**
     * Runs when a visitor id is delivered. The ad schedule is refreshed only if the privacy dialog
     * has been agreed.
     */
    public ZYLoginUtil.VisitorCallback visitorCallback=()->{
        if (NetwarnConfirm.isAgreePrivacyDialog()) {
            AdUtil.updateAdSchedule();
        }
    };



    private void registerVisitor(){
        ZYLoginUtil.registerVisitor(visitorCallback);
    }

    /**
     * 处理热启动开屏广告
     */
    private void showHotSplashAd() {
        // Returns early when the splash activity is already on top, so a second one is not
        // stacked. Otherwise the showing flag is first reset to false, then set true only if
        // warm-launch ads are enabled and an ad is due. The activity start is posted to the
        // handler.
        if(ActivityStack.getInstance().getTopActivity() instanceof SplashHotActivity){
            return;
        }
        SplashAdManager.setIsShowingAd(false);
        boolean isWarmAdEnable = SplashAdManager.isWarmLaunchAdEnable();
        boolean isShowSplash = SplashAdManager.isShowAd();
        if (isWarmAdEnable && isShowSplash) {
            SplashAdManager.setIsShowingAd(true);
            HandlerUtil.getCurrHandler().post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(),SplashHotActivity.class);
                    MainActivity.this.startActivity(intent);
                }
            });
        }
    }

    private void registerActionReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_select_book_store");
        ActionManager.registerBroadcastReceiver(selectBookStoreReceiver,intentFilter);
    }

    private void unregisterActionReceiver() {
        ActionManager.unregisterBroadcastReceiver(selectBookStoreReceiver);
    }

    private void unregisterLocalReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Lets other code open the library tab with "action_select_book_store". It goes through
     * onIndex1Click, so the highlight, the pager and the broadcast stay in step.
     */
    public final ActionObservable.ActionReceiver selectBookStoreReceiver=new ActionObservable.ActionReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null) return;
            if("action_select_book_store".equals(intent.getAction())){
                onIndex1Click();
            }
        }
    };

    @Override
    public void onForeground() {
        showHotSplashAd();
    }

    @Override
    public void onBackground() {

    }
}
