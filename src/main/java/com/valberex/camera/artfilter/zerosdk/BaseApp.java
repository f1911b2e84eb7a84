/*
 * Abstract multidex application base that configures the Dash SDK and starts it while the process
 * starts up. The static block fills DashConfig with the notification, shortcut, activity class and
 * Flurry key once, when the class loads, before any lifecycle method runs. Android calls
 * attachBaseContext before onCreate, so startDaemon always runs before initSdk.
 */
package com.valberex.camera.artfilter.zerosdk;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.android.dashsdk.dash.DashConfig;
import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.activity.MainActivity;

/**
 * 1. modify config for push title\content\icon and short cut name, activity.class for route.
 * 2. set flurry key.
 */
abstract public class BaseApp extends MultiDexApplication {
    static {
        DashConfig.notifyTitle = ("Cartoon Camera");
        DashConfig.notifyContent = ("Turn your selfie photo into an art painting!");
        DashConfig.notifyIcon = (R.mipmap.ic_launcher);
        DashConfig.shortCutName = ("Cartoon Camera");
        DashConfig.shortCutIcon = (R.mipmap.ic_launcher);
        DashConfig.clazz = (MainActivity.class);
        DashConfig.flurryKey = (AppKeys.flurryKey);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GalleryApplication.markerValue = 9.7f;
        SdkInitializer.initSdk(this);
        GalleryApplication.markerValue = 9.7f;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GalleryApplication.markerValue = 9.7f;
        SdkInitializer.startDaemon(this);
        GalleryApplication.lastStamp = 9.0;
    }
}
