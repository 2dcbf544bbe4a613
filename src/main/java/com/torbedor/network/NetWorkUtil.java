/*
 * Reports whether the active network is connected; a missing connectivity service or no active
 * network counts as disconnected.
 */
package com.torbedor.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torbedor.ireadercartoon.IreaderApplication;

public class NetWorkUtil {

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) IreaderApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
