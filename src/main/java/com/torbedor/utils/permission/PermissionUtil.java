/*
 * Checks runtime permissions and reports a single pass-or-forbid outcome. If all are granted the
 * result is immediate; otherwise the denied permissions are requested and the result arrives later
 * through onRequestPermissionsResult.
 */
package com.torbedor.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static final int REQUEST_CODE = 1001;

    private static final PermissionUtil mInstance = new PermissionUtil();

    /**
     * Holds only one pending callback; a second request made before the first result arrives
     * replaces it.
     */
    public IPermissionsResult mPermissionsResult;

    public interface IPermissionsResult {
        void passPermissions();

        void forbidPermissions();
    }

    public static PermissionUtil getInstance() {
        return mInstance;
    }

    public void checkPermissions(Activity activity, String[] permissions, IPermissionsResult result) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // When every permission is already granted, the callback runs synchronously and
            // nothing is stored.
            result.passPermissions();
            return;
        }
        mPermissionsResult = result;
        activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
            return;
        }
        IPermissionsResult result = mPermissionsResult;
        // Cleared before calling out, so each request resolves once.
        mPermissionsResult = null;
        for (int grant : grantResults) {
            // A single denial forbids the whole set; for example, granted then denied calls
            // forbidPermissions. An empty result array counts as passed.
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result.forbidPermissions();
                return;
            }
        }
        result.passPermissions();
    }
}
