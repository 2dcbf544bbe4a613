/*
 * Splash screen that either goes straight to MainActivity when privacy was already confirmed, or
 * shows a privacy dialog and waits for the user's choice. Both paths end in jumpBookShelfActivity,
 * but only once DeferredTaskRunner is ready. If it is not ready when the user answers, a loading
 * indicator shows, and the callback queued with runWhenReady does the jump later. isClickedDialog
 * links the dialog answer to that queued callback. The cold-start report is sent from onCreate
 * when privacy was already agreed, or from the agree branch of the dialog.
 */
package com.torbedor.ireadercartoon.splash;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.base.APP;
import com.torbedor.base.ActivityBase;
import com.torbedor.ireadercartoon.MainActivity;
import com.torbedor.ireadercartoon.R;
import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.utils.AppStartEventUtil;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.db.SPHelperTemp;

import startup.DeferredTaskRunner;

import privacy.PrivacyDialogHelper;

import consent.PrivacyConsentHandler;

/**
 * 启动页：按需展示隐私政策弹窗，之后进入主页
 */
public class SplashActivity extends ActivityBase {

    /**
     * Kept so that a second call does not stack another dialog, and so onConfigurationChanged can
     * re-show the visible one.
     */
    public Dialog mPrivacyDialog;
    /**
     * Set only by the dialog callback and read by the ready callback, which jumps only if the
     * dialog was already answered.
     */
    public boolean isClickedDialog;

    private void showPrivacyDialog() {
        // Already confirmed: no dialog is shown, and the jump runs now or as soon as the runner is
        // ready.
        if (PrivacyDialogHelper.isPrivacyConfirmed()) {
            PrivacyDialogHelper.privacyHandled = true;
            if (DeferredTaskRunner.isReady) {
                jumpBookShelfActivity();
            } else {
                DeferredTaskRunner.runWhenReady(() -> jumpBookShelfActivity());
            }
            return;
        }
        if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
            return;
        }
        // Queued before the dialog exists. If readiness comes first, this only hides loading, and
        // the later click jumps directly because isReady is true. If the click comes first, the
        // click shows loading and this callback does the jump.
        DeferredTaskRunner.runWhenReady(() -> {
            hideLoading();
            if (isClickedDialog) {
                jumpBookShelfActivity();
            }
        });
        mPrivacyDialog = PrivacyDialogHelper.createPrivacyDialog(this, (id, o) -> {

            // 11：同意隐私政策
            if (id == 11) {
                PrivacyDialogHelper.confirmPrivacy();
                PrivacyConsentHandler.onPrivacyAgreed(getApplication());
                tryToReportColdStart();
            } else {
                PrivacyConsentHandler.onPrivacyDisagreed(getApplication());
                SPHelperTemp.getInstance().setBoolean("net_warn_disagree_key", true);
                PrivacyDialogHelper.privacyHandled = true;
            }
            // These flags are recorded whatever the choice, so both branches end in the same jump
            // logic.
            SPHelper.getInstance().setBoolean("has_click_privacy_dialog", true);
            isClickedDialog = true;
            SPHelperTemp.getInstance().setBoolean("KEY_PRIVACY_ACTION", true);
            if (DeferredTaskRunner.isReady) {
                jumpBookShelfActivity();
            } else {
                showLoading();
            }
        });
    }

    /**
     * finish() removes the splash, so Back from the main page does not return here; the slide
     * animation is set after it.
     */
    private void jumpBookShelfActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void setCurrActivity() {
        APP.setCurrActivity(this);
    }

    /**
     * 上报冷启动事件
     * <p>
     * 游客 visitorId 为空时延时上报
     */
    private void tryToReportColdStart() {
        // Example: with an empty visitor id, the report posts 1200 ms later on the current
        // handler; if no handler is available, the report is skipped.
        if (TextUtils.isEmpty(ZYLoginUtil.getVisitorId())) {
            // visitorId 未就绪，1.2 s 后尝试
            Handler handler = HandlerUtil.getCurrHandler();
            if (handler != null) {
                handler.postDelayed(AppStartEventUtil::tryReportAppStartCold, 1200);
            }
        } else {
            AppStartEventUtil.tryReportAppStartCold();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismissing and showing again redraws the open dialog under the new configuration.
        if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
            mPrivacyDialog.dismiss();
            mPrivacyDialog.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setNavigationBarColor(Color.parseColor("#FFFFFFFF"));
        setCurrActivity();
        // The privacy flow starts before the cold-start check below, so an agreed user reports
        // here and not from the dialog.
        showPrivacyDialog();
        // 已同意隐私政策时直接上报冷启动
        if (NetwarnConfirm.isAgreePrivacyDialog()) {
            tryToReportColdStart();
        }
    }

}
