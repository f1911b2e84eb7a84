// Stand-in for the unavailable ad SDK (com.android.dashsdk): loads "succeed", show() shows nothing.
package com.android.dashsdk.dash.ads;

import android.app.Activity;

public class InterstitialTrigger {
    public interface InterstitialListener {
        void onAdLoaded(InterstitialTrigger trigger);

        void onAdClicked();

        void onAdClosed();

        void onError(String errorMessage);
    }

    private InterstitialListener listener;

    public InterstitialTrigger(Activity activity, String unitId) {
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final InterstitialListener l = listener;
        if (l != null) {
            StubAds.post(new Runnable() {
                @Override
                public void run() {
                    l.onAdLoaded(InterstitialTrigger.this);
                }
            });
        }
    }

    public void show() {
    }
}
