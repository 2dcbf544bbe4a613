/*
 * Checks SplashHelper on its own. helper() builds a helper whose listener counts jumps to the main
 * screen and reports the paused field. The tests send message codes, run loads with a failing ad
 * view, and call the static rules for update detection, desktop launches and the cold-ad interval.
 */
package com.torbedor.ireadercartoon;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Message;

import com.torbedor.ad.idriver.ISplashView;
import com.torbedor.ad.util.AdUtil;
import com.torbedor.ireadercartoon.splash.SplashHelper;
import com.torbedor.utils.db.SPHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the splash message codes, the task list, and the launch and interval rules. */
public class SplashRulesTest extends AppTestBase {

    /**
     * Counts jumpToMainActivity calls across all helpers in one test. paused is what every helper
     * reads from isActivityPause.
     */
    private int jumps;
    private boolean paused;

    private SplashHelper helper() {
        SplashHelper helper = new SplashHelper();
        helper.setSplashActionListener(new SplashHelper.SplashActionListener() {
            @Override
            public void jumpToMainActivity() {
                jumps++;
            }

            @Override
            public boolean isActivityPause() {
                return paused;
            }
        });
        return helper;
    }

    @Test
    public void messageCodesAndTaskTwo() {
        SplashHelper helper = helper();
        // Message code 2 shows its obj text as a toast.
        helper.handleSplashMessage(Message.obtain(null, 2, "网络异常"));
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());

        // A fresh helper's load returns false and leaves the task list unfinished.
        assertFalse(helper.load());
        assertFalse(helper.mTaskManager.isFinishTheTask());
        // Code 22 finishes the tasks, but no jump happens while isActivityPause is true. After
        // unpausing, onStart and a later code 15 still add up to exactly one jump in total.
        paused = true;
        helper.sendMessage(22);
        idle(0);
        assertTrue(helper.mTaskManager.isFinishTheTask());
        assertEquals("no jump while paused", 0, jumps);
        paused = false;
        helper.onStart();
        idle(0);
        helper.sendMessage(15);
        idle(0);
        assertEquals("one jump per helper", 1, jumps);

        SplashHelper failing = helper();
        // An ISplashView whose loadAd returns false: after load and code 24 the tasks finish and
        // one more jump follows, bringing the total to 2.
        failing.mWelcomeAdView = new ISplashView() {
            public boolean loadAd() { return false; }
            public boolean isClickedAdv() { return false; }
            public boolean isEnterAd() { return false; }
            public void initAdManager() { }
        };
        failing.load();
        failing.sendMessage(24);
        idle(0);
        assertTrue(failing.mTaskManager.isFinishTheTask());
        assertEquals(2, jumps);
    }

    @Test
    public void firstLaunchAfterUpdateOnlyOverARecordedOlderVersion() {
        // A stored version of 0 counts as a fresh install. The current code is 77214, so a stored
        // 77213 marks the first launch after an update. The next call reports false, so the check
        // must store the current code.
        SPHelper.getInstance().setInt("iReader_version_code", 0);
        SplashHelper.checkUserLaunchAfterUpdate(app);
        assertFalse("a fresh install", SplashHelper.isFirstLaunchAfterUpdate);
        assertEquals(77214, SplashHelper.getVersionCode());

        SPHelper.getInstance().setInt("iReader_version_code", 77213);
        SplashHelper.checkUserLaunchAfterUpdate(app);
        assertTrue("an update", SplashHelper.isFirstLaunchAfterUpdate);
        SplashHelper.checkUserLaunchAfterUpdate(app);
        assertFalse("the launch after", SplashHelper.isFirstLaunchAfterUpdate);
    }

    @Test
    public void desktopLaunchAndColdInterval() {
        // ACTION_MAIN alone is not a desktop launch; the launcher category is also needed. A null
        // intent gives false rather than an error.
        Intent desktop = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        assertTrue(SplashHelper.isLauncherFromDesktop(desktop));
        assertFalse(SplashHelper.isLauncherFromDesktop(new Intent(Intent.ACTION_MAIN)));
        assertFalse(SplashHelper.isLauncherFromDesktop(null));

        // Loads the ad schedule first. SP_THIRDAD_LAST_TIME is stored in seconds: 4 minutes ago
        // (now/1000 - 240) falls inside the 5-minute gap, and 6 minutes ago falls outside it. A
        // plain Intent does not qualify.
        AdUtil.updateAdSchedule();
        assertTrue(SplashHelper.isNeedShowColdSplashAd(desktop));
        SPHelper.getInstance().setInt("SP_THIRDAD_LAST_TIME", (int) (System.currentTimeMillis() / 1000 - 4 * 60));
        assertFalse("within the 5 cold minutes", SplashHelper.isNeedShowColdSplashAd(desktop));
        SPHelper.getInstance().setInt("SP_THIRDAD_LAST_TIME", (int) (System.currentTimeMillis() / 1000 - 6 * 60));
        assertTrue(SplashHelper.isNeedShowColdSplashAd(desktop));
        assertFalse(SplashHelper.isNeedShowColdSplashAd(new Intent()));
    }
}
