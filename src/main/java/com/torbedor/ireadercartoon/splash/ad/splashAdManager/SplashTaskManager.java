/*
 * Tracks running task ids in a set, so starting the same id twice needs only one finish;
 * isFinishTheTask is true once the set is empty.
 */
package com.torbedor.ireadercartoon.splash.ad.splashAdManager;

import java.util.HashSet;
import java.util.Set;

public class SplashTaskManager {

    public final Set<Integer> mRunningTasks = new HashSet<>();

    public void doTheTask(int id) {
        mRunningTasks.add(id);
    }

    public void finishTheTask(int id) {
        mRunningTasks.remove(id);
    }

    public boolean isFinishTheTask() {
        return mRunningTasks.isEmpty();
    }
}
