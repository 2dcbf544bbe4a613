/*
 * Launches SplashActivity through the package's launcher intent and checks the privacy dialog. The
 * tests cover its message, what agreeing and refusing store and start, that rotation leaves one
 * dialog showing, and that stored consent skips it. launchFromDesktop returns ShadowDialog's
 * latest dialog, which is null when none was shown. The cold-start report is detected from
 * SensorEvent log lines.
 */
package com.torbedor.ireadercartoon;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.torbedor.ireadercartoon.splash.SplashActivity;
import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.db.SPHelperTemp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import privacy.PrivacyDialogHelper;

/** Job 1: launch, the privacy dialog and its two answers, and a later launch. */
public class LaunchTest extends AppTestBase {

    /**
     * First asserts that the launcher intent resolves to SplashActivity, so a manifest change
     * fails here before any dialog check.
     */
    private AlertDialog launchFromDesktop() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        launch(SplashActivity.class, launch);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * True once any SensorEvent log message starts with app_start_cold.
     */
    private boolean coldStartReported() {
        return ShadowLog.getLogsForTag("SensorEvent").stream().anyMatch(l -> l.msg.startsWith("app_start_cold"));
    }

    @Test
    public void agreeConfirmsStartsServicesReportsColdStartAndOpensMain() {
        AlertDialog dialog = launchFromDesktop();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.privacy_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(0) runs what is due on the main looper before the consent flag and the MainActivity
        // intent are checked.
        idle(0);
        assertTrue(NetwarnConfirm.isAgreePrivacyDialog());
        assertNotNull(started(MainActivity.class.getName(), 0));
        // Timing check: at 1000 ms the visitor id exists but no report has been sent. 300 ms more
        // passes the 1.2 s mark, and the report must then carry that visitor id.
        idle(1000);
        assertNotNull("the visitor id comes once consent is given", ZYLoginUtil.getVisitorId());
        assertFalse("the report waits 1.2 s for the visitor id", coldStartReported());
        idle(300);
        assertTrue(ShadowLog.getLogsForTag("SensorEvent").stream()
                .anyMatch(l -> l.msg.contains(ZYLoginUtil.getVisitorId())));
    }

    @Test
    public void disagreeSetsFlagsAndOpensMainWithoutConsent() {
        launchFromDesktop().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertNotNull(started(MainActivity.class.getName(), 0));
        assertFalse(NetwarnConfirm.isAgreePrivacyDialog());
        // A refusal is stored in two places: the disagree flag in SPHelperTemp and the clicked
        // flag in SPHelper.
        assertTrue(SPHelperTemp.getInstance().getBoolean("net_warn_disagree_key", false));
        assertTrue(SPHelper.getInstance().getBoolean("has_click_privacy_dialog", false));
        // Two seconds is well past the 1.2 s delay on the agree path, so a missing report here
        // cannot just be early.
        idle(2000);
        assertNull(ZYLoginUtil.getVisitorId());
        assertFalse(coldStartReported());
    }

    @Test
    public void rotatingKeepsOnePrivacyDialog() {
        launchFromDesktop();
        rotate(controllers.get(0));
        // distinct() drops a dialog recorded twice, and the filter counts only dialogs still
        // showing. A rotation that re-shows the same dialog, or dismisses the old one, therefore
        // still counts as one.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().distinct().filter(Dialog::isShowing).count());
    }

    @Test
    public void laterLaunchSkipsTheDialog() {
        PrivacyDialogHelper.confirmPrivacy();
        // With consent already stored, no dialog is ever shown, so the latest dialog is null and
        // MainActivity starts directly.
        assertNull(launchFromDesktop());
        assertNotNull(started(MainActivity.class.getName(), 0));
    }
}
