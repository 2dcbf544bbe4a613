/*
 * Stores in shared preferences whether the user accepted the privacy terms, and builds the
 * non-cancellable dialog that asks. The dialog reports the user's choice to a listener by button
 * id.
 */
package privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.torbedor.ireadercartoon.R;
import com.torbedor.utils.db.SPHelper;

public class PrivacyDialogHelper {

    public static final int ID_AGREE = 11;
    public static final int ID_DISAGREE = 12;
    private static final String KEY_PRIVACY_CONFIRMED = "privacy_confirmed";

    /**
     * Set by confirmPrivacy for this process only; unlike the stored flag, it is not persisted.
     */
    public static boolean privacyHandled;

    public interface OnPrivacyClickListener {
        void onClick(int id, Object o);
    }

    public static boolean isPrivacyConfirmed() {
        // Defaults to false, so a fresh install counts as not confirmed.
        return SPHelper.getInstance().getBoolean(KEY_PRIVACY_CONFIRMED, false);
    }

    public static void confirmPrivacy() {
        SPHelper.getInstance().setBoolean(KEY_PRIVACY_CONFIRMED, true);
        privacyHandled = true;
    }

    public static Dialog createPrivacyDialog(Activity activity, OnPrivacyClickListener listener) {
        // The user must choose a button; each button passes its id and a null object to the
        // listener, and the dialog itself stores nothing.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, (d, which) -> listener.onClick(ID_AGREE, null))
                .setNegativeButton(R.string.privacy_disagree, (d, which) -> listener.onClick(ID_DISAGREE, null))
                .create();
        dialog.show();
        return dialog;
    }
}
