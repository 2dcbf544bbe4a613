/*
 * Reports whether the privacy dialog was accepted, delegating to PrivacyDialogHelper.
 */
package com.torbedor.utils;

import privacy.PrivacyDialogHelper;

public class NetwarnConfirm {

    public static boolean isAgreePrivacyDialog() {
        return PrivacyDialogHelper.isPrivacyConfirmed();
    }
}
