// Stand-in for the unavailable ad SDK (com.android.dashsdk): loads "succeed", showAd adds an "Ad" strip.
package com.android.dashsdk.dash.ads;

import android.app.Activity;
import android.view.ViewGroup;

public class BannerTrigger {
    public interface BannerListener {
        void onAdLoaded(BannerTrigger trigger);

        void onAdClicked();

        void onError(String errorMessage);
    }

    private BannerListener listener;

    public BannerTrigger(Activity activity, String unitId) {
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final BannerListener l = listener;
        if (l != null) {
            StubAds.post(new Runnable() {
                @Override
                public void run() {
                    l.onAdLoaded(BannerTrigger.this);
                }
            });
        }
    }

    /** Adds one MATCH_PARENT x 50dp TextView reading "Ad". */
    public void showAd(ViewGroup container) {
        if (container == null) {
            return;
        }
        container.addView(StubAds.label(container.getContext()),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        StubAds.dp(container.getContext(), 50)));
    }
}
