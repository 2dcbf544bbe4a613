/*
 * Wraps an AlertDialog that shows the toufang_dialog_message string with confirm and cancel
 * buttons, each forwarding to a Listener method. Build it with an Activity, then call show().
 */
package toufanghelper;

import android.app.Activity;
import android.app.AlertDialog;

import com.torbedor.ireadercartoon.R;

public class TouFangDialog {

    public final AlertDialog mDialog;

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    /**
     * create() builds the dialog right away, so show() can be called later. The positive button
     * calls only onConfirm and the negative button calls only onCancel.
     */
    public TouFangDialog(Activity activity, String bookId, Listener listener) {
        mDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.toufang_dialog_message)
                .setPositiveButton(R.string.confirm, (d, which) -> listener.onConfirm())
                .setNegativeButton(R.string.cancel, (d, which) -> listener.onCancel())
                .create();
    }

    public void show() {
        mDialog.show();
    }
}
