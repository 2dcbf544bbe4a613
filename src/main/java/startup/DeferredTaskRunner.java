/*
 * Holds back queued work until an update-launch check completes. start runs the check on a
 * background thread, then on the main thread marks the runner ready and runs each queued task;
 * tasks passed after that run immediately.
 */
package startup;

import android.content.Context;

import com.torbedor.ireadercartoon.IreaderApplication;
import com.torbedor.ireadercartoon.splash.SplashHelper;
import com.torbedor.utils.threadpool.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class DeferredTaskRunner {

    public static volatile boolean isReady;

    private static final List<Runnable> mWaiting = new ArrayList<>();

    public static void start(final Context context) {
        // Resetting lets start be called again, and drops any tasks queued before.
        isReady = false;
        mWaiting.clear();
        ThreadPool.submit(() -> {
            SplashHelper.checkUserLaunchAfterUpdate(context);
            IreaderApplication.getInstance().getHandler().post(() -> {
                isReady = true;
                for (Runnable runnable : new ArrayList<>(mWaiting)) {
                    runnable.run();
                }
                // Tasks run synchronously on the main thread, in the order they were queued.
                mWaiting.clear();
            });
        });
    }

    public static void runWhenReady(Runnable runnable) {
        if (isReady) {
            runnable.run();
        } else {
            mWaiting.add(runnable);
        }
    }
}
