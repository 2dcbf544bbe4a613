package com.torbedor.ireadercartoon;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the update check, quiet at start and asked for by broadcast. */
public class UpdateTest extends ServerTestBase {

    private static final String URL = "http://127.0.0.1:8123/download/app.apk";

    @Test
    public void newerVersionShowsTheDialogWhoseButtonOpensItsUrl() throws Exception {
        serve("version\t77214\t7.72.14\t" + URL + "\told", "version\t77301\t7.73.1\t" + URL + "\t修复已知问题");
        launchMain(false);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent view = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse(URL), view.getData());
    }

    @Test
    public void sameVersionIsQuietAtStartAndToastsWhenAsked() throws Exception {
        serve("version\t77214\t7.72.14\t" + URL + "\tnow");
        MainActivity activity = launchMain(false).get();
        idle(500);
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_check_update_app_received"));
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());
    }
}
