/*
 * Runs one app start for a person to watch. It starts StubServer on the server_base_url port with
 * stubs/server/data.tsv, launches the launcher target and accepts any privacy dialog. It then
 * follows the splash's started intent into MainActivity and prints the dialog text, the screen
 * opened, and what MainActivity starts next with its bookId and chapterId extras. It does not
 * extend AppTestBase, so it uses its own idle and resets no statics.
 */
package com.torbedor.ireadercartoon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The host's part of a start: the stand-in server, then a launcher tap on the app, printing what shows.
 * Run by the README's start command, not by a plain mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        IreaderApplication app = IreaderApplication.getInstance();
        // The data path is relative to the working directory, so the run must start where
        // stubs/server exists.
        HttpServer server = StubServer.start(Uri.parse(app.getString(R.string.server_base_url)).getPort(),
                new File("stubs/server/data.tsv"));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launcher intent via Class.forName, so whatever the manifest
        // names is started.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        idle(500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog may be absent, so it is printed and accepted only when one is showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        idle(2000);
        // The splash's first started intent is launched as MainActivity, keeping its extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Opens: " + next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(3000);
        // Asks the application's shadow for the intent MainActivity started during its 3 s of
        // idling. Null prints "nothing".
        Intent reader = shadowOf(app).getNextStartedActivity();
        System.out.println("Then: " + (reader == null ? "nothing" : reader.getComponent().getClassName()
                + " book " + reader.getStringExtra("bookId") + " chapter " + reader.getIntExtra("chapterId", 0)));
        server.stop(0);
    }

    /**
     * Sleeps 20 ms of real time per 100 ms of looper time. For example, idle(2000) runs 20 slices,
     * about 0.4 s of real time.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long i = 0; i < millis; i += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }
}
