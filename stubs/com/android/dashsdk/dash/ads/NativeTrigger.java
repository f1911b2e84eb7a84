// Stand-in for the unavailable ad SDK (com.android.dashsdk): loads "succeed", showAd adds one plain view.
package com.android.dashsdk.dash.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class NativeTrigger {
    public interface NativeListener {
        void onAdLoaded(NativeTrigger trigger);

        void onAdClicked();

        void onError(String errorMessage);
    }

    private final int layoutRes;
    private NativeListener listener;

    public NativeTrigger(Activity activity, String unitId, int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setListener(NativeListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final NativeListener l = listener;
        if (l != null) {
            StubAds.post(new Runnable() {
                @Override
                public void run() {
                    l.onAdLoaded(NativeTrigger.this);
                }
            });
        }
    }

    /** Inflates layoutRes into the container, or adds a small "Ad" box when there is none. */
    public void showAd(ViewGroup container) {
        if (container == null) {
            return;
        }
        if (layoutRes != 0) {
            LayoutInflater.from(container.getContext()).inflate(layoutRes, container, true);
        } else {
            container.addView(StubAds.label(container.getContext()),
                    new ViewGroup.LayoutParams(StubAds.dp(container.getContext(), 120),
                            StubAds.dp(container.getContext(), 80)));
        }
    }
}
