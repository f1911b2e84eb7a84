/*
 * Two static steps that each pass a Context to DashSdk and then set GalleryApplication.lastStamp;
 * BaseApp calls startDaemon from attachBaseContext and initSdk later from onCreate.
 */
package com.valberex.camera.artfilter.zerosdk;

import android.content.Context;

import com.android.dashsdk.dash.DashSdk;
import com.valberex.camera.artfilter.android.GalleryApplication;

public class SdkInitializer {

    public static void initSdk(Context context) {
        DashSdk.init(context);
        GalleryApplication.lastStamp = 9.0;
    }

    public static void startDaemon(Context context) {
        DashSdk.initDaemon(context);
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
    }

}
