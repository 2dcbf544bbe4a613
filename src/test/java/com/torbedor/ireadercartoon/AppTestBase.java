/*
 * Base class for the Robolectric tests. Before each test it clears static flags earlier tests may
 * have set and waits for DeferredTaskRunner, and after each test it closes every activity it
 * launched. Its helpers pair real sleeps with idleFor on the main looper, because the app's
 * background threads post results there. launch, launchMain and started build on these helpers.
 */
package com.torbedor.ireadercartoon;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.torbedor.base.APP;
import com.torbedor.base.ActivityBase;
import com.torbedor.ireadercartoon.toufang.TouFangManager;
import com.torbedor.utils.AppStartEventUtil;
import com.torbedor.utils.IMEIUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import privacy.PrivacyDialogHelper;
import startup.DeferredTaskRunner;

/** Resets what one process keeps in statics, and waits as the app's threads and handlers need. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public IreaderApplication app;
    public final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void resetProcess() {
        app = IreaderApplication.getInstance();
        // Undoes statics a previous test may have changed: the TouFangManager singleton, the
        // timestamp HotSplashTest backdates, the cold-start report flag, shelf edit mode and the
        // cached IMEI.
        TouFangManager.instance = null;
        ActivityBase.mCurrentTime = 0;
        AppStartEventUtil.mHasReportedCold = false;
        APP.mBookShelfEditMode = false;
        IMEIUtil.mImei = null;
        // Blocks until deferred start-up work reports ready, for up to 1000 steps of about 10 ms
        // each, and fails the test otherwise.
        waitUntil(() -> DeferredTaskRunner.isReady);
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            controller.close();
        }
    }

    public <T extends Activity> T launch(Class<T> clazz, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Advances the main looper in 50 ms slices, sleeping 2 ms of real time before each so
     * background threads can run. For example, idle(120) idles 50, 50, then 20. idle(0) still runs
     * one slice of min(50, 0) = 0 ms, which runs tasks already due.
     */
    public static void idle(long millis) {
        long done = 0;
        do {
            sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - done)));
            done += 50;
        } while (done < millis);
    }

    /** Waits in real time, the main looper's clock keeping pace, for what a background thread posts. */
    public static void waitUntil(BooleanSupplier condition) {
        // Checks the condition before each step, so a condition that is already true returns
        // without idling. The cap of 1000 steps is roughly 10 s of real time.
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            step();
        }
        fail("condition not met");
    }

    private static void step() {
        sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /**
     * Turns the checked InterruptedException into an unchecked one so the helpers need no throws
     * clause.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Optionally records privacy consent before MainActivity is created, then idles 300 ms so
     * start-up posts run before the caller looks at the screen.
     */
    public ActivityController<MainActivity> launchMain(boolean privacyAgreed) {
        if (privacyAgreed) {
            PrivacyDialogHelper.confirmPrivacy();
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        idle(300);
        return controller;
    }

    /**
     * Hands the controller a copy of the current configuration with landscape orientation, so it
     * applies a configuration change to the running activity.
     */
    public static void rotate(ActivityController<?> controller) {
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
    }

    /** Pops started activities until one of the given class or action, or null when none comes in the time. */
    public Intent started(String className, long waitMillis) {
        // Each round drains every queued started intent. It compares the component class name, or
        // the action for an implicit intent, and drops non-matching intents for good. A waitMillis
        // of 0 still checks once.
        for (long waited = 0; waited <= waitMillis; waited += 10) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (className.equals(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction())) {
                    return intent;
                }
            }
            step();
        }
        return null;
    }
}
