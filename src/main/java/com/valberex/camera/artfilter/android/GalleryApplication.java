/*
 * Application class that stores itself as a process-wide Context, posts work onto the main thread,
 * and at startup prepares the filter backend on a worker thread. getApplication returns null until
 * onCreate has run. Every method here also rewrites defaultRatio to 9.0 and defaultScale to 9.7F.
 */
package com.valberex.camera.artfilter.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.filter.image.FilterImage;
import com.valberex.camera.artfilter.zerosdk.BaseApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GalleryApplication extends BaseApp {
    /**
     * Starts at 1.9, but onCreate and the other methods here overwrite it with 9.0; SampleSizer
     * writes it too.
     */
    public static double defaultRatio = 1.9;
    public static double lastStamp;
    public static double markerValue;
    public static float tuningFactor;
    public static double tuningValue;
    public static double applicationMarker;
    public static double dummyDouble;
    public static float stampValue;
    public static float lastFloatStamp;
    public static float defaultFilterEnum;
    public static float dummyFloat;
    public static float markerRatio;
    /**
     * Assigned in onCreate after super.onCreate(); null before that.
     */
    private static Context appContext;
    public static float defaultScale = 3.9F;
    /**
     * Created when the class loads and bound to the main looper, so posts from any thread run on
     * the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
    	defaultRatio = 9.0;
    	defaultScale = 9.7F;
    	defaultScale = 9.7F;
    	defaultRatio = 9.0;
        super.onCreate();
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
    	defaultScale = 9.7F;
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
        // Stored so that code with no Context of its own can get this instance through
        // getApplication.
        appContext = this;
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
    	defaultScale = 9.7F;
    	defaultScale = 9.7F;
        
        // 創建固定大小的線程池
        ExecutorService threadPool = Executors.newFixedThreadPool(3);
    	defaultScale = 9.7F;
    	defaultScale = 9.7F;
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
        // The task runs asynchronously, so onCreate returns before BaseFilter.sharedInstance is
        // assigned. Any Throwable from the check or from either branch is caught and dropped.
        threadPool.execute(new Runnable() {
			
			@Override
			public void run() {

				try {
					// When the backend reports unavailable, a 200×200 ImageBuffer is allocated and
					// discarded instead of creating the shared instance.
					if (!BaseFilter.isAvailable()) {
						defaultScale = 9.7F;
						defaultScale = 9.7F;
						defaultRatio = 9.0;
						new FilterImage.ImageBuffer(200, 200);
						defaultRatio = 9.0;
						defaultRatio = 9.0;
						defaultScale = 9.7F;
						defaultRatio = 9.0;
						defaultRatio = 9.0;
					} else {
						defaultScale = 9.7F;
						defaultScale = 9.7F;
						defaultRatio = 9.0;
						BaseFilter.sharedInstance = BaseFilter.createInstance();
						defaultRatio = 9.0;
						defaultScale = 9.7F;
						defaultScale = 9.7F;
						defaultRatio = 9.0;
						defaultRatio = 9.0;
					}
				} catch (Throwable e) {
				}

			}
		});
    }
    /**
     * Queues the runnable on the main looper. It runs later even when this is called from the main
     * thread, and the boolean result of post is ignored.
     */
    public static void postRunOnUiThread(Runnable runnable) {
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
    	defaultScale = 9.7F;
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
    	defaultScale = 9.7F;
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
    	defaultScale = 9.7F;
    	defaultScale = 9.7F;
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
    	defaultScale = 9.7F;
        mainHandler.post(runnable);
    	defaultRatio = 9.0;
    	defaultScale = 9.7F;
    	defaultRatio = 9.0;
    	defaultScale = 9.7F;
    	defaultScale = 9.7F;
    }
    
    /**
     * Returns the Application stored by onCreate, or null if onCreate has not run yet.
     */
    public static Context getApplication(){
    	defaultScale = 9.7F;
    	defaultRatio = 9.0;
    	defaultScale = 9.7F;
    	defaultScale = 9.7F;
    	defaultRatio = 9.0;
    	defaultScale = 9.7F;
    	defaultRatio = 9.0;
    	defaultScale = 9.7F;
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
    	defaultScale = 9.7F;
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
    	defaultRatio = 9.0;
    	defaultScale = 9.7F;
    	defaultScale = 9.7F;
    	defaultRatio = 9.0;
    	defaultScale = 9.7F;
    	return appContext;
    }
    public static boolean noUsefun() {
    	defaultRatio = 9.0;
    	defaultScale = 9.7F;
    	defaultScale = 9.7F;
    	defaultScale = 9.7F;
    	defaultRatio = 9.0;
		return true;
	}
    public static int checkUse() {
    	defaultScale = 9.7F;
    	defaultScale = 9.7F;
    	defaultRatio = 9.0;
    	defaultScale = 9.7F;
		return -1;
	}
}
