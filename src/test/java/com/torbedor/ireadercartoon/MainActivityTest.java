/*
 * Covers MainActivity's three-tab pager, the back-press flow, the READ_PHONE_STATE request from
 * the shelf tab, and the login and visitor-id hooks. The private launch registers an ActionManager
 * receiver that records each action_change_tab position in tabBroadcasts, then starts the screen
 * through launchMain. Each test can then compare the positions the activity announced, in order.
 * Tab 0 is the shelf and tab 1 is the library, which is selected by default, and all three pages
 * are PlaceholderFragment instances.
 */
package com.torbedor.ireadercartoon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.ad.util.AdUtil;
import com.torbedor.base.APP;
import com.torbedor.login.open.bean.ZYUserInfo;
import com.torbedor.utils.IMEIUtil;
import com.torbedor.utils.PATH;
import com.torbedor.utils.action.ActionManager;
import com.torbedor.utils.idea.ActionObservable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import placeholder.PlaceholderFragment;

/** Jobs 2, 3, 4 and 6: the main screen's tabs, back, the phone-state permission and the sign-in hooks. */
public class MainActivityTest extends AppTestBase {

    /**
     * Filled by the receiver registered in launch. A broadcast without change_position would add
     * -1.
     */
    private final List<Integer> tabBroadcasts = new ArrayList<>();

    /**
     * The receiver is registered before the activity starts. The list later equals just [2] after
     * one click, which shows that selecting the default tab at start-up sends nothing.
     */
    private MainActivity launch(boolean privacyAgreed) {
        ActionManager.registerBroadcastReceiver(new ActionObservable.ActionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tabBroadcasts.add(intent.getIntExtra("change_position", -1));
            }
        }, new IntentFilter("action_change_tab"));
        return launchMain(privacyAgreed).get();
    }

    /**
     * A tab counts as highlighted when its child view in bottomTabView is selected.
     */
    private static boolean highlighted(MainActivity activity, int index) {
        return activity.bottomTabView.getChildAt(index).isSelected();
    }

    @Test
    public void tabsBroadcastsAndSearchSwitchPages() {
        MainActivity activity = launch(false);
        assertEquals(3, activity.pagerAdapter.getCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(activity.pagerAdapter.getItem(i) instanceof PlaceholderFragment);
        }
        assertEquals("library tab by default", 1, activity.viewPager.getCurrentItem());
        assertTrue(highlighted(activity, 1));

        activity.bottomTabView.getChildAt(2).performClick();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertTrue(highlighted(activity, 2) && !highlighted(activity, 1));
        assertEquals(List.of(2), tabBroadcasts);
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
        // finds the page at index 2 and checks that it is attached.
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_activity_view_pager + ":2");
        assertTrue(shown.isAdded());

        // action_select_book_store moves to tab 1 with no idling. The local toufangcomeback
        // broadcast needs idle(0) before it moves to tab 0. Both switches also broadcast their
        // positions, giving 2, 1, 0.
        ActionManager.sendBroadcast(new Intent("action_select_book_store"));
        assertEquals(1, activity.viewPager.getCurrentItem());

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("toufangcomeback"));
        idle(0);
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertTrue(highlighted(activity, 0));
        assertEquals(List.of(2, 1, 0), tabBroadcasts);

        // SearchActivity is matched by its class name string only.
        activity.findViewById(R.id.main_search_entry).performClick();
        assertNotNull(started("com.torbedor.iReader.search.SearchActivity", 0));
    }

    @Test
    public void backLeavesEditModeThenAsksTwiceBeforeClosingEverything() {
        MainActivity activity = launch(false);
        Activity other = launch(Activity.class, null);
        // In edit mode, back only leaves edit mode and broadcasts position 4 instead of closing or
        // asking.
        APP.mBookShelfEditMode = true;
        activity.onBackPressed();
        assertFalse(APP.mBookShelfEditMode);
        assertFalse(activity.isFinishing());
        assertEquals(List.of(4), tabBroadcasts);

        activity.onBackPressed();
        assertEquals("再按一次退出漫画", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The previous press showed the exit toast and set lastBackPressTime. Moving that time
        // 1700 ms into the past puts the next press outside the 1.6 s window, so that press only
        // asks again. The press right after it finishes the activity and logs app_exit.
        activity.lastBackPressTime -= 1700;
        activity.onBackPressed();
        assertFalse("a press after 1.6 s asks again", activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("SensorEvent").stream().anyMatch(l -> l.msg.equals("app_exit")));
        // The other launched activity finishes only after 200 ms of idling, not in the same call.
        assertFalse(other.isFinishing());
        idle(200);
        assertTrue(other.isFinishing());
    }

    @Test
    public void shelfTabAsksPhoneStateAndReadsImeiWhenGranted() {
        MainActivity activity = launch(true);
        // The phone-state tip starts hidden. Tapping the shelf tab requests READ_PHONE_STATE
        // within 200 ms, and the tip shows shortly after while the request is pending.
        View tip = activity.findViewById(R.id.main_privacy_read_phone_state_tip);
        assertEquals(View.GONE, tip.getVisibility());
        activity.bottomTabView.getChildAt(0).performClick();
        idle(200);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{"android.permission.READ_PHONE_STATE"}, request.requestedPermissions);
        idle(300);
        assertEquals(View.VISIBLE, tip.getVisibility());

        // A device id on the TelephonyManager shadow plus the granted permission lets the result
        // handler hide the tip and read that id into IMEIUtil.mImei.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals("861234567890123", IMEIUtil.mImei);
    }

    @Test
    public void refusedPermissionHidesTipIsNotAskedAgainAndWithoutPrivacyNothingIsAsked() {
        MainActivity activity = launch(true);
        activity.bottomTabView.getChildAt(0).performClick();
        idle(500);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A denied result hides the tip and leaves the IMEI unread.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.GONE, activity.privacyTipView.getVisibility());
        assertNull(IMEIUtil.mImei);
        // Leaving the shelf tab and coming back must not request again. assertSame holds only if
        // no newer request object has been recorded.
        activity.bottomTabView.getChildAt(1).performClick();
        activity.bottomTabView.getChildAt(0).performClick();
        idle(400);
        assertSame("a refused answer is not asked again", request, shadowOf(activity).getLastRequestedPermission());

        // A second MainActivity without consent. ireader_sp is cleared after launch, so the shelf
        // tap finds no stored consent and must request nothing.
        MainActivity noPrivacy = launch(false);
        app.getSharedPreferences("ireader_sp", 0).edit().clear().commit();
        noPrivacy.bottomTabView.getChildAt(0).performClick();
        idle(500);
        assertNull(shadowOf(noPrivacy).getLastRequestedPermission());
    }

    @Test
    public void loginClearsCartoonCacheAndVisitorIdRefreshesAdsOnlyAfterPrivacy() throws Exception {
        // Without consent, SCREEN ads must stay off even after 700 ms. This activity is finished
        // before the consented launch.
        MainActivity notAgreed = launch(false);
        idle(700);
        assertFalse(AdUtil.isShowAd("SCREEN"));
        notAgreed.finish();

        // zy_login is cleared so the consented launch starts with no stored login, and SCREEN ads
        // must be on within 700 ms.
        app.getSharedPreferences("zy_login", 0).edit().clear().commit();
        MainActivity activity = launch(true);
        idle(700);
        assertTrue(AdUtil.isShowAd("SCREEN"));

        // A nested file in the cartoon directory must vanish along with the whole directory after
        // onLogin. waitUntil polls for this because the deletion is not done by the time onLogin
        // returns.
        File cache = new File(PATH.getBookCartoonDir(), "10086/1.jpg");
        assertTrue(cache.getParentFile().mkdirs() && cache.createNewFile());
        activity.loginCallback.onLogin(new ZYUserInfo());
        waitUntil(() -> !new File(PATH.getBookCartoonDir()).exists());
    }
}
