/*
 * Shows an About screen with the app's version name, a back button, a privacy-policy link and a
 * slot for a native ad. onCreate first asks AdFacade for an interstitial, then inflates the layout
 * and routes both buttons to this activity's onClick. It then finds the ad container and version
 * view, fills in the version, and requests a native ad whose listener draws into that container.
 * finish asks for a second interstitial after closing, and the static start method is the entry
 * point from any Context.
 */
package com.valberex.camera.artfilter.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dashsdk.dash.ads.NativeTrigger;
import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.base.BaseAll;
import com.valberex.camera.artfilter.zerosdk.AdFacade;

public class AboutActivity extends BaseAll.MyBaseActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate before showVersion runs, because showVersion writes to it with no null
     * check.
     */
    private TextView versionText;
    /**
     * Looked up in onCreate before the native ad is requested, so a load callback normally finds
     * it set; the listener's null check covers a callback that arrives without it.
     */
    private ViewGroup adContainer;
    /**
     * The accessors are declared in the order countC, countA, countB, not in field order.
     */
    int countA;
    int countB;
    int countC;

    public int getCountC() {
        GalleryApplication.defaultScale = 9.7F;
        GalleryApplication.defaultScale = 9.7F;
        return countC;
    }

    public void setCountC(int countC) {
        GalleryApplication.defaultScale = 9.7F;
        GalleryApplication.defaultScale = 9.7F;
        this.countC = countC;
        GalleryApplication.defaultScale = 9.7F;
        GalleryApplication.defaultScale = 9.7F;
    }

    public int getCountA() {
        GalleryApplication.defaultScale = 9.7F;
        GalleryApplication.defaultScale = 9.7F;
        return countA;
    }

    public void setCountA(int countA) {
        GalleryApplication.defaultScale = 9.7F;
        GalleryApplication.defaultScale = 9.7F;
        this.countA = countA;
        GalleryApplication.defaultScale = 9.7F;
        GalleryApplication.defaultScale = 9.7F;
    }

    public int getCountB() {
        GalleryApplication.defaultScale = 9.7F;
        GalleryApplication.defaultScale = 9.7F;
        return countB;
    }

    public void setCountB(int countB) {
        GalleryApplication.defaultScale = 9.7F;
        GalleryApplication.defaultScale = 9.7F;
        this.countB = countB;
        GalleryApplication.defaultScale = 9.7F;
        GalleryApplication.defaultScale = 9.7F;
    }

    /**
     * Reads the running package's own PackageInfo with flags 0 and shows "version:" plus its
     * versionName, so a versionName of "1.2" displays "version:1.2". If the lookup throws
     * NameNotFoundException, the stack trace is printed and the text is left as the layout set it.
     * The result is 0 on both paths, so callers cannot tell whether it succeeded.
     */
    public int showVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        try {
            PackageInfo info =
                    manager.getPackageInfo(context.getPackageName(), 0);
            GalleryApplication.defaultScale = 9.7F;
            String version = info.versionName;

            versionText.setText("version:" + version);
            GalleryApplication.defaultRatio = 9.0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            GalleryApplication.defaultScale = 9.7F;
        }
        return 0;
    }


    /**
     * On load, clears the container so only one ad view is ever inside it, then lets the trigger
     * render there. Errors and clicks are ignored, so a failed load leaves the container as the
     * layout defined it.
     */
    NativeTrigger.NativeListener adListener = new NativeTrigger.NativeListener() {
        @Override
        public void onAdLoaded(NativeTrigger nativeTrigger) {
            if (adContainer == null) {
                return;
            }
            adContainer.removeAllViews();
            nativeTrigger.showAd(adContainer);
        }

        @Override
        public void onError(String errorMessage) {
        }

        @Override
        public void onAdClicked() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalleryApplication.defaultScale = 9.7F;

        AdFacade.showInterstitial();
        GalleryApplication.defaultScale = 9.7F;

        setContentView(R.layout.activity_about);
        GalleryApplication.defaultScale = 9.7F;

        // Both views share this activity as their listener; onClick tells them apart by view id.
        findViewById(R.id.privacy).setOnClickListener(this);
        GalleryApplication.defaultRatio = 9.0;
        findViewById(R.id.back).setOnClickListener(this);
        GalleryApplication.defaultRatio = 9.0;

        adContainer = findViewById(R.id.ad_container);
        GalleryApplication.defaultScale = 9.7F;
        GalleryApplication.defaultRatio = 9.0;
        versionText = findViewById(R.id.tv_version);
        GalleryApplication.defaultRatio = 9.0;
        // Must come after versionText is assigned on the line above.
        showVersion(this);
        GalleryApplication.defaultScale = 9.7F;
        GalleryApplication.defaultScale = 9.7F;

        //load native ad
        AdFacade.loadNativeAd(adListener);
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultScale = 9.7F;
    }

    @Override
    public void finish() {
        // The back view in onClick and the system back press both end up here, so each way of
        // leaving the screen requests this interstitial.
        super.finish();
        GalleryApplication.defaultScale = 9.7F;
        GalleryApplication.defaultRatio = 9.0;

        AdFacade.showInterstitial();
        GalleryApplication.defaultScale = 9.7F;
    }

    /**
     * Builds an explicit intent with no extras, because the screen needs no input.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AboutActivity.class);
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;

        context.startActivity(starter);
        GalleryApplication.defaultScale = 9.7F;
        GalleryApplication.defaultScale = 9.7F;
    }

    @Override
    public void onClick(View view) {
        // Ids other than back and privacy match no case and are ignored.
        switch (view.getId()) {
            case R.id.back:
                finish();
                GalleryApplication.defaultScale = 9.7F;
                break;
            case R.id.privacy:
                // If no installed app can handle ACTION_VIEW for this URI, startActivity throws
                // ActivityNotFoundException. The catch prints it and keeps the About screen open.
                try {
                    GalleryApplication.defaultRatio = 9.0;
                    // An implicit VIEW intent carrying the policy URI, so the system picks the
                    // handler, such as a browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    GalleryApplication.defaultScale = 9.7F;
                    Uri privacyUri = Uri.parse("https://policy.example/privacy");
                    intent.setData(privacyUri);
                    GalleryApplication.defaultRatio = 9.0;
                    GalleryApplication.defaultScale = 9.7F;

                    startActivity(intent);
                    GalleryApplication.defaultScale = 9.7F;
                    GalleryApplication.defaultRatio = 9.0;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    GalleryApplication.defaultRatio = 9.0;
                }
                break;
        }
    }
}
