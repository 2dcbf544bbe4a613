/*
 * Checks for a newer app version. A ThreadPool task fetches the "update" JSON through
 * BookInfoRequest.get, then posts onVersion to the handler from HandlerUtil.getCurrHandler.
 * onVersion compares version_code with the installed code and either toasts or offers a download
 * dialog. quiet suppresses only the up-to-date toast, and any exception from fetching or parsing
 * is only logged.
 */
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.ireadercartoon.R;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.threadpool.ThreadPool;

import org.json.JSONObject;

import toufanghelper.BookInfoRequest;

public class UpdateChecker {

    public static final String TAG = "UpdateUtils";

    public static void checkUpdate(final Activity activity, final boolean quiet) {
        ThreadPool.submit(() -> {
            try {
                // The new int[1] is handed to get and is not read afterwards.
                final JSONObject json = new JSONObject(BookInfoRequest.get("update", new int[1]));
                HandlerUtil.getCurrHandler().post(() -> onVersion(activity, quiet, json));
            } catch (Exception e) {
                LOG.E(TAG, "检查更新失败: " + e.getMessage());
            }
        });
    }

    private static void onVersion(final Activity activity, boolean quiet, final JSONObject json) {
        // A missing version_code reads as 0, which is never newer than an installed code of 0 or
        // more. For example, server 120 against installed 118 goes on to the dialog.
        if (json.optInt("version_code") <= DeviceInfor.getAppVersionCode(activity)) {
            if (!quiet) {
                ToastUtil.showShort(activity.getString(R.string.update_latest));
            }
            return;
        }
        // The fetch runs in the background, so the activity may already be finishing when this
        // runs, and then no dialog is built on it.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_title, json.optString("version_name")))
                .setMessage(json.optString("text"))
                .setPositiveButton(R.string.update_now, (d, which) -> activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("url")))))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
