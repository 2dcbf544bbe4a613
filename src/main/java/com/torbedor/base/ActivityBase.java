/*
 * Base activity that gives subclasses a shared lifecycle timestamp, a stop-state flag and a
 * loading dialog that is built lazily and cannot be cancelled. It also forwards permission results
 * to the PermissionUtil singleton.
 */
package com.torbedor.base;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

import com.torbedor.ireadercartoon.R;
import com.torbedor.utils.permission.PermissionUtil;

public class ActivityBase extends FragmentActivity {

    /**
     * Static, so every activity shares one timestamp; recordLifeCircleTime overwrites it with
     * wall-clock milliseconds.
     */
    public static long mCurrentTime;

    public boolean mStatusStop;
    public ProgressDialog mLoadingDialog;

    public void recordLifeCircleTime() {
        mCurrentTime = System.currentTimeMillis();
    }

    public boolean isStatusStop() {
        return mStatusStop;
    }

    public void setStatusStop(boolean statusStop) {
        mStatusStop = statusStop;
    }

    public void showLoading() {
        // Built once per activity and then reused; the user cannot dismiss it, so hideLoading must
        // be called to close it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage(getString(R.string.loading));
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is what lets PermissionUtil resolve the callback that checkPermissions
        // stored.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
