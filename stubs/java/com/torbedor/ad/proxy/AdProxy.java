// Stand-in for the ad plugin's proxy, which cannot be had here: a plain view that ends its ad after a few seconds.
package com.torbedor.ad.proxy;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.torbedor.ad.idriver.ISplashView;
import com.torbedor.plugin.module.idriver.Callback;

public class AdProxy {

    public static final int AD_DURATION = 3000;
    public static final int WARM_INTERVAL_MINUTES = 15;

    public ISplashView getSplashView(Context context, final Handler handler) {
        return new SplashView(context, handler);
    }

    public void transact(Bundle request, Callback callback) {
        Bundle response = new Bundle();
        if ("get_warm_interval_time".equals(request.getString("transact_command"))) {
            response.putInt("get_warm_interval_time", WARM_INTERVAL_MINUTES);
        }
        callback.onReply(response);
    }

    public static class SplashView extends View implements ISplashView {

        public final Handler mHandler;

        public SplashView(Context context, Handler handler) {
            super(context);
            mHandler = handler;
            setBackgroundColor(Color.rgb(255, 90, 54));
        }

        @Override
        public boolean loadAd() {
            mHandler.sendEmptyMessageDelayed(22, AD_DURATION);
            return true;
        }

        @Override
        public boolean isClickedAdv() {
            return false;
        }

        @Override
        public boolean isEnterAd() {
            return false;
        }

        @Override
        public void initAdManager() {
        }
    }
}
