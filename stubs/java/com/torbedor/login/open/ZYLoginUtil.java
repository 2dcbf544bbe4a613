// Stand-in for the sign-in SDK, which cannot be had here: it makes a local visitor id and keeps the callbacks.
package com.torbedor.login.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torbedor.ireadercartoon.IreaderApplication;
import com.torbedor.login.open.bean.ZYUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ZYLoginUtil {

    public static final long VISITOR_DELAY = 500;

    private static final List<Callback> mCallbacks = new ArrayList<>();
    private static final List<VisitorCallback> mVisitorCallbacks = new ArrayList<>();

    public interface Callback {
        void onLogin(ZYUserInfo zyUserInfo);

        void onLoginOut();

        void onCancel();
    }

    public interface VisitorCallback {
        void onVisitorId();
    }

    private static SharedPreferences getSP() {
        return IreaderApplication.getInstance().getSharedPreferences("zy_login", Context.MODE_PRIVATE);
    }

    public static String getVisitorId() {
        return getSP().getString("visitor_id", null);
    }

    public static void tryToGetVisitorId() {
        if (!TextUtils.isEmpty(getVisitorId())) {
            return;
        }
        IreaderApplication.getInstance().getHandler().postDelayed(() -> {
            if (!TextUtils.isEmpty(getVisitorId())) {
                return;
            }
            getSP().edit().putString("visitor_id", UUID.randomUUID().toString()).apply();
            for (VisitorCallback callback : new ArrayList<>(mVisitorCallbacks)) {
                callback.onVisitorId();
            }
        }, VISITOR_DELAY);
    }

    public static void register(Callback callback) {
        mCallbacks.add(callback);
    }

    public static void unregister(Callback callback) {
        mCallbacks.remove(callback);
    }

    public static void registerVisitor(VisitorCallback callback) {
        mVisitorCallbacks.add(callback);
    }

    public static void unregisterVisitor(VisitorCallback callback) {
        mVisitorCallbacks.remove(callback);
    }
}
