/*
 * Shows short toasts through the application context, either centred on screen or at the default
 * position.
 */
package com.torbedor.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.torbedor.ireadercartoon.IreaderApplication;

public class ToastUtil {

    public static void centerShow(String msg) {
        Toast toast = Toast.makeText(IreaderApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShort(String msg) {
        Toast.makeText(IreaderApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
