/*
 * Tests the update check against version rows. At start, only a newer version should show
 * anything: a dialog whose positive button views the download URL. A check asked for through the
 * action_check_update_app_received local broadcast shows the update_latest toast when no newer
 * version exists.
 */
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
        // Two rows; StubServer's /update answers with the highest version code, 77301, so the
        // dialog is for 7.73.1.
        serve("version\t77214\t7.72.14\t" + URL + "\told", "version\t77301\t7.73.1\t" + URL + "\t修复已知问题");
        launchMain(false);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Uri.parse(URL), started(Intent.ACTION_VIEW, 0).getData());
    }

    @Test
    public void sameVersionIsQuietAtStartAndToastsWhenAsked() throws Exception {
        serve("version\t77214\t7.72.14\t" + URL + "\tnow");
        // With a single row at 77214, the start-up check must stay silent; the broadcast then asks
        // for a second check.
        MainActivity activity = launchMain(false).get();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_check_update_app_received"));
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());
        // The extra 500 ms gives any late toast or dialog time to appear before the count is
        // checked.
        idle(500);
        assertEquals("the server answers in order, so the reply at start came first and was quiet",
                1, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
