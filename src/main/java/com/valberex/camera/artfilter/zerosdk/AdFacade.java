/*
 * Static entry points that forward interstitial, native and banner requests to the AdPreloader
 * singleton, so what they do depends on whether AdPreloader.init has already run with an activity.
 */
package com.valberex.camera.artfilter.zerosdk;

import com.android.dashsdk.dash.ads.BannerTrigger;
import com.android.dashsdk.dash.ads.NativeTrigger;
import com.valberex.camera.artfilter.android.utils.AdPreloader;

public class AdFacade {


    public static void showInterstitial() {
        AdPreloader.getInstance().showInterstitial();
    }

    public static void loadNativeAd(NativeTrigger.NativeListener customListener) {
        AdPreloader.getInstance().loadNativeAd(customListener);
    }

    public static void loadBannerAd(BannerTrigger.BannerListener customListener) {
        AdPreloader.getInstance().loadBannerAd(customListener);
    }

}
