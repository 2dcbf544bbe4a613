// Stand-in for the ad SDK's splash view interface, which cannot be had here.
package com.torbedor.ad.idriver;

public interface ISplashView {
    boolean loadAd();

    boolean isClickedAdv();

    boolean isEnterAd();

    void initAdManager();
}
