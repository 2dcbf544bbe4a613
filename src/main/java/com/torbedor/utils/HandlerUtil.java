/*
 * Returns the application's main-thread Handler, for posting work onto the UI thread.
 */
package com.torbedor.utils;

import android.os.Handler;

import com.torbedor.ireadercartoon.IreaderApplication;

public class HandlerUtil {

    public static Handler getCurrHandler() {
        return IreaderApplication.getInstance().getHandler();
    }
}
