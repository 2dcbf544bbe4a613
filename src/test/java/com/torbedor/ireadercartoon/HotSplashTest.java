/*
 * Drives the hot-start splash. comeBackAfter launches the main screen, stops it, backdates
 * ActivityBase.mCurrentTime by some minutes and starts it again, so the app sees a return after
 * that long. The tests check whether SplashHotActivity starts at 14 versus 16 minutes, after a
 * simulated restart, on rotation, and once the ad_schedule preferences are cleared.
 */
package com.torbedor.ireadercartoon;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.ad.idriver.ISplashView;
import com.torbedor.base.ActivityBase;
import com.torbedor.ireadercartoon.splash.SplashHotActivity;
import com.torbedor.ireadercartoon.splash.ad.splashAdManager.SplashAdManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Job 7: the hot-start splash ad. */
public class HotSplashTest extends AppTestBase {

    private void comeBackAfter(int minutes) {
        ActivityController<MainActivity> main = launchMain(true);
        idle(700);
        main.pause().stop();
        // MILLISECOND_ONE_MIN turns minutes into milliseconds, so 16 sets the time 16 minutes
        // before now.
        ActivityBase.mCurrentTime = System.currentTimeMillis() - minutes * SplashAdManager.MILLISECOND_ONE_MIN;
        main.start();
    }

    @Test
    public void comingBackAfterTheWarmIntervalShowsTheAdUntilItEnds() {
        comeBackAfter(16);
        // idle(0) runs what onStart posted before the started intent is popped.
        idle(0);
        Intent intent = started(SplashHotActivity.class.getName(), 0);
        assertNotNull(intent);
        assertTrue(SplashAdManager.isShowingAd());

        SplashHotActivity hot = launch(SplashHotActivity.class, intent);
        View content = ((ViewGroup) hot.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof ISplashView);
        // Back is consumed while the ad shows. The activity then finishes on its own between 2.9 s
        // and 3.1 s of idling, which also ends isShowingAd.
        assertTrue(hot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle(2900);
        assertFalse(hot.isFinishing());
        idle(200);
        assertTrue(hot.isFinishing());
        assertFalse(SplashAdManager.isShowingAd());
    }

    @Test
    public void aLaterRunKeepsTheAdSchedule() {
        launchMain(true);
        idle(700);
        // Simulates a new process by closing and forgetting the activities and rerunning
        // resetProcess, while preferences stay. A 30-minute return must then still start the hot
        // splash.
        closeActivities();
        controllers.clear();
        resetProcess();
        comeBackAfter(30);
        assertNotNull(started(SplashHotActivity.class.getName(), 50));
    }

    @Test
    public void rotatingTheMainScreenShowsNoAd() {
        ActivityController<MainActivity> main = launchMain(true);
        idle(700);
        // A configuration change must not count as leaving and coming back.
        rotate(main);
        assertNull(started(SplashHotActivity.class.getName(), 50));
    }

    @Test
    public void noHotSplashWithinTheWarmIntervalOrWithoutAnAd() {
        comeBackAfter(14);
        assertNull(started(SplashHotActivity.class.getName(), 50));

        SplashHotActivity hot = launch(SplashHotActivity.class, null);
        assertFalse("the schedule is loaded", hot.isFinishing());
        // With ad_schedule cleared there is no schedule to load, so a splash launched afterwards
        // finishes at once.
        app.getSharedPreferences("ad_schedule", 0).edit().clear().commit();
        SplashHotActivity noAd = launch(SplashHotActivity.class, null);
        assertTrue(noAd.isFinishing());
        assertFalse(SplashAdManager.isShowingAd());
    }
}
