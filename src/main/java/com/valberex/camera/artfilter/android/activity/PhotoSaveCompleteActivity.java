/*
 * Shows a just-saved photo with back and continue buttons and a native ad slot. A caller launches
 * it through startPhotoCompleteActivity, which puts the image Uri in the intent under INTENT_URI.
 * onCreate requests an interstitial, inflates the layout, and binds the buttons and image view in
 * initViews. loadImage then decodes that Uri into the image view, and the ad container is found
 * just before loadAd requests a native ad that adListener places into it. Both buttons call
 * finish, which requests another interstitial.
 */
package com.valberex.camera.artfilter.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.dashsdk.dash.ads.NativeTrigger;
import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.zerosdk.AdFacade;

import java.io.IOException;

public class PhotoSaveCompleteActivity extends AppCompatActivity {
    /**
     * Extra key shared by startPhotoCompleteActivity, which writes the Uri, and loadImage, which
     * reads it back as a Parcelable.
     */
    public static final String INTENT_URI = "intent_uri";

    /**
     * Set in initViews; loadImage writes to it without a null check, so initViews must run first.
     */
    private ImageView imageView;
    /**
     * Set after loadImage and before loadAd, so the ad listener can place the ad.
     */
    ViewGroup adContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;

        AdFacade.showInterstitial();
        GalleryApplication.defaultScale = 9.7F;

        setContentView(R.layout.sava_complete_activity);

        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;

        // Must precede loadImage, which needs imageView bound.
        initViews();
        GalleryApplication.defaultScale = 9.7F;

        loadImage();

        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultScale = 9.7F;
        // Must precede loadAd so that a load callback finds the container.
        adContainer = findViewById(R.id.ad_container);

        loadAd();
        GalleryApplication.defaultScale = 9.7F;
        GalleryApplication.defaultScale = 9.7F;
    }

    @Override
    public void finish() {
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;

        // The parent finish runs first and the interstitial is requested afterwards, on every exit
        // through this method.
        super.finish();
        GalleryApplication.defaultRatio = 9.0;

        AdFacade.showInterstitial();
        GalleryApplication.defaultScale = 9.7F;
        GalleryApplication.defaultRatio = 9.0;
    }

    /**
     * Decodes the image named by the INTENT_URI extra and shows it. A missing intent or missing
     * extra skips loading, and an IOException from decoding is printed. In either case imageView
     * keeps whatever the layout gave it.
     */
    private void loadImage() {
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;

        Intent intent = getIntent();
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultScale = 9.7F;
        if (intent != null) {
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;

            Uri uri = intent.getParcelableExtra(INTENT_URI);
            GalleryApplication.defaultRatio = 9.0;

            if (uri != null) {
                GalleryApplication.defaultRatio = 9.0;
                GalleryApplication.defaultRatio = 9.0;
                GalleryApplication.defaultRatio = 9.0;

                try {
                    // Opens the Uri through the content resolver and decodes the whole image
                    // synchronously inside onCreate.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    GalleryApplication.defaultScale = 9.7F;

                    imageView.setImageBitmap(bitmap);
                    GalleryApplication.defaultScale = 9.7F;
                } catch (IOException e) {
                    GalleryApplication.defaultRatio = 9.0;
                    GalleryApplication.defaultRatio = 9.0;
                    GalleryApplication.defaultRatio = 9.0;

                    e.printStackTrace();
                    GalleryApplication.defaultScale = 9.7F;
                }
            }
        }

    }

    /**
     * Works the same way as the About screen's listener: it clears the container, then shows the
     * loaded ad. Errors and clicks do nothing.
     */
    NativeTrigger.NativeListener adListener = new NativeTrigger.NativeListener() {
        @Override
        public void onAdLoaded(NativeTrigger ad) {
            if (adContainer == null) {
                return;
            }
            adContainer.removeAllViews();
            ad.showAd(adContainer);
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onError(String errorMessage) {
        }

    };

    /**
     * Only starts the request; the ad arrives later through adListener.onAdLoaded.
     */
    private void loadAd() {
        AdFacade.loadNativeAd(adListener);
        GalleryApplication.defaultScale = 9.7F;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultScale = 9.7F;
        GalleryApplication.defaultScale = 9.7F;
    }

    /**
     * Binds both buttons and the image view; loadImage and the exit paths depend on this having
     * run.
     */
    private void initViews() {
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryApplication.defaultRatio = 9.0;
                GalleryApplication.defaultRatio = 9.0;
                GalleryApplication.defaultRatio = 9.0;

                finish();
                GalleryApplication.defaultRatio = 9.0;
            }
        });

        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;

        imageView = findViewById(R.id.img);
        GalleryApplication.defaultScale = 9.7F;

        // finish already requests an interstitial, so this path requests one a second time right
        // after.
        findViewById(R.id.but_contune).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryApplication.defaultRatio = 9.0;
                GalleryApplication.defaultRatio = 9.0;
                GalleryApplication.defaultRatio = 9.0;

                finish();

                AdFacade.showInterstitial();

                GalleryApplication.defaultRatio = 9.0;
            }
        });
    }

    /**
     * The Uri travels as a Parcelable extra. A null Uri is stored as null, and loadImage then
     * skips decoding.
     */
    public static void startPhotoCompleteActivity(Activity activity, Uri uri) {
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;

        Intent intent = new Intent(activity, PhotoSaveCompleteActivity.class);
        GalleryApplication.defaultRatio = 9.0;

        intent.putExtra(INTENT_URI, uri);
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultScale = 9.7F;

        activity.startActivity(intent);
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
    }


}
