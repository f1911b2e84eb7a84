/*
 * Keeps one shared object that requests interstitial, native and banner ads before they are needed
 * and hands them out from FIFO queues. init stores the activity and the cache flags, then after a
 * delay starts two loads of each kind. Each load raises a pending counter that its SDK callback
 * lowers again on the main looper. showInterstitial, loadNativeAd and loadBannerAd poll the
 * queues, drop used or expired entries and request one replacement for each ad handed out. When
 * the native or banner queue is empty, the caller's listener is queued weakly and served by the
 * next load that succeeds; interstitials have no such waiting queue.
 */
package com.valberex.camera.artfilter.android.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.android.dashsdk.dash.ads.BannerTrigger;
import com.android.dashsdk.dash.ads.InterstitialTrigger;
import com.android.dashsdk.dash.ads.NativeTrigger;
import com.valberex.camera.artfilter.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Manage ads and preloading logic.
 * All type of ad cache policy:
 * Interstitial:
 * - Load 2 ad after init.
 * - Show a loaded ads when triggered, the loaded ad will be consumed, then will load again.
 * - Load 1 when show a cached ad.
 *
 *
 * Native:
 * - Load 2 ad after init.
 * - One loading transaction can fetch only one ad, after that, need to init\load a new native.
 * - Load 1 more when a cached ad to consumed.
 * - Load at call if no cache ad available, the ad entry cant be used again.
 *
 *
 * Banner
 * - Load 2 ad after init.
 * - One loading transaction can fetch only one ad, after that, need to init\load a new banner.
 * - Load 1 more when a cached ad to consumed.
 * - Load at call if no cache ad available, the ad entry cant be used again.
 */
public class AdPreloader {

    /**
     * Created on the first getInstance call and kept for the life of the process, together with
     * the activity it holds.
     */
    private static AdPreloader instance;


    // PRELOAD & CACHE RELATED
    private Activity activity;
    /**
     * Counts requests that have been sent but not yet answered: raised when a load starts and
     * lowered in the posted success or error handler. An empty cache starts a new batch of two
     * only when this is zero, so batches don't pile up while loads are in flight.
     */
    private int pendingInterstitials = 0;
    private int pendingNatives = 0;
    private int pendingBanners = 0;
    /**
     * These defaults hold until init overwrites them: before init, native requests bypass the
     * cache and banner requests use it.
     */
    private boolean nativeCacheEnabled = false;
    private boolean bannerCacheEnabled = true;

    /**
     * Entries are added in load order and polled from the head, so the oldest ad is offered first;
     * used or expired entries are dropped as they are polled.
     */
    private Queue<InterstitialCacheEntry> interstitialCache = new LinkedList<>();
    private Queue<NativeCacheEntry> nativeCache = new LinkedList<>();
    private Queue<BannerCacheEntry> bannerCache = new LinkedList<>();

    /**
     * Callers that asked for a native or banner ad while the cache was empty, held weakly and
     * served in arrival order by later successful loads.
     */
    private Queue<WeakNativeListener> nativeWaiters = new LinkedList<>();
    private Queue<WeakBannerListener> bannerWaiters = new LinkedList<>();

    /**
     * Every callback posts its work here, so the queues and counters change on the main looper and
     * not on whatever thread the SDK calls back on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    private AdPreloader() {
    }

    public static AdPreloader getInstance() {
        if (instance == null) {
            instance = new AdPreloader();
        }
        return instance;
    }

    /**
     * Every later load passes the activity stored here, so ad calls made before init pass null.
     * The first preload batch starts 1990 ms after this call; requests that arrive sooner find
     * empty caches and may start loads of their own.
     */
    public void init(@NonNull Activity activity, boolean nativeCacheEnabled, boolean bannerCacheEnabled) {
        this.activity = activity;
        this.nativeCacheEnabled = nativeCacheEnabled;
        this.bannerCacheEnabled = bannerCacheEnabled;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                preloadAll();
            }
        }, 1990L);
    }

    /**
     * Starts two loads of each kind whatever the cache flags are, so each pending counter rises by
     * two.
     */
    private void preloadAll() {
        preloadInterstitials(2);
        preloadNatives(2);
        preloadBanners(2);
    }


    // REGION PREFETCHES (Caching)
    private void preloadInterstitials(int amount) {
        for (int i = 0; i < amount; i++) {
            // The load is counted before the request goes out, so a show call made while it is in
            // flight sees a nonzero count and does not start another batch.
            pendingInterstitials++;
            loadInterstitial(activity, new InterstitialTrigger.InterstitialListener() {
                @Override
                public void onAdLoaded(InterstitialTrigger trigger) {
                    // make sure this list not accessed by other thread
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            interstitialCache.add(new InterstitialCacheEntry(trigger));
                            pendingInterstitials--;
                        }
                    });
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onError(String errorMessage) {
                    // A failed load is only uncounted and nothing retries it here; the next refill
                    // comes when a later show call finds the cache empty with no loads pending.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pendingInterstitials--;
                        }
                    });
                }
            });
        }
    }

    private void preloadNatives(int amount) {
        for (int i = 0; i < amount; i++) {
            pendingNatives++;
            loadNative(activity, new NativeTrigger.NativeListener() {
                @Override
                public void onAdLoaded(NativeTrigger trigger) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pendingNatives--;
                            // A waiting caller takes the new ad directly instead of the cache, and
                            // one replacement load keeps the preload level. If the waiter's
                            // listener has already been collected, the wrapper forwards nothing
                            // and this ad is not cached.
                            NativeTrigger.NativeListener waiting = nativeWaiters.poll();
                            if (waiting != null) {
                                waiting.onAdLoaded(trigger);
                                preloadNatives(1);
                            } else {
                                nativeCache.add(new NativeCacheEntry(trigger));
                            }
                        }
                    });
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onError(String errorMessage) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // After an error, any queued waiters stay in the queue until some
                            // later native load succeeds.
                            pendingNatives--;
                        }
                    });
                }
            }, false);
        }
    }

    private void preloadBanners(int amount) {
        for (int i = 0; i < amount; i++) {
            pendingBanners++;
            loadBanner(activity, new BannerTrigger.BannerListener() {
                @Override
                public void onAdLoaded(BannerTrigger trigger) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pendingBanners--;
                            // Same hand-off as for natives: a queued banner waiter gets this ad
                            // and one more load replaces it; otherwise the ad joins bannerCache.
                            BannerTrigger.BannerListener waiting = bannerWaiters.poll();
                            if (waiting != null) {
                                waiting.onAdLoaded(trigger);
                                preloadBanners(1);
                            } else {
                                bannerCache.add(new BannerCacheEntry(trigger));
                            }
                        }
                    });
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onError(String errorMessage) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pendingBanners--;
                        }
                    });
                }
            }, false);
        }
    }


    // REGION SHOWS & LOADS (get cache)
    public void showInterstitial() {
        // With an empty cache this call shows nothing. Two loads start only if none are pending,
        // so repeated calls during loading add no requests.
        if (interstitialCache.isEmpty()) {
            if (pendingInterstitials == 0) {
                preloadInterstitials(2);
            }
            return;
        }
        // make sure not expired;
        InterstitialCacheEntry entry = null;
        // Drains stale entries from the head until one shows. Example: with a cache of [expired,
        // fresh], the expired entry is polled and thrown away, the fresh one is shown, and then
        // one replacement is requested; the discarded entry is not replaced.
        do {
            entry = interstitialCache.poll();
            if (entry == null) {
                // no available ad, will load a new ad in next trigger.
                return;
            }
        } while (!entry.tryShow());
        preloadInterstitials(1);

    }

    /**
     * On a hit, the listener is called at once with the first usable cached ad and one replacement
     * load starts. On a miss, or when caching is off, the listener is held only weakly. The caller
     * must then keep its own reference to it until the ad arrives, or the delivery is lost.
     */
    public void loadNativeAd(final NativeTrigger.NativeListener listener) {
        if (nativeCacheEnabled) {
            if (nativeCache.isEmpty()) {
                // cache miss, load later.
                nativeWaiters.add(new WeakNativeListener(listener));
                if (pendingNatives == 0) {
                    preloadNatives(2);
                }
                return;
            }

            NativeCacheEntry entry = null;
            // Works like the loop in showInterstitial, but tryAcquire only marks the entry used
            // and leaves displaying the ad to the listener.
            do {
                entry = nativeCache.poll();
                if (entry == null) {
                    // every cached ad was used or expired: wait for a new one, as on a miss.
                    nativeWaiters.add(new WeakNativeListener(listener));
                    if (pendingNatives == 0) {
                        preloadNatives(2);
                    }
                    return;
                }
            } while (!entry.tryAcquire());
            listener.onAdLoaded(entry.nativeTrigger);
            preloadNatives(1);
        } else {
            // make sure we use weak ref for the listener.
            loadNative(activity, listener, true);
        }

    }

    /**
     * Mirrors loadNativeAd for banners, including the weak waiter, the direct call on a hit and
     * the single replacement load.
     */
    public void loadBannerAd(final BannerTrigger.BannerListener listener) {
        if (bannerCacheEnabled) {
            if (bannerCache.isEmpty()) {
                // cache miss, load later.
                bannerWaiters.add(new WeakBannerListener(listener));
                if (pendingBanners == 0) {
                    preloadBanners(2);
                }
                return;
            }

            BannerCacheEntry entry = null;
            do {
                entry = bannerCache.poll();
                if (entry == null) {
                    // every cached ad was used or expired: wait for a new one, as on a miss.
                    bannerWaiters.add(new WeakBannerListener(listener));
                    if (pendingBanners == 0) {
                        preloadBanners(2);
                    }
                    return;
                }
            } while (!entry.tryAcquire());
            listener.onAdLoaded(entry.banner);
            preloadBanners(1);
        } else {
            // make sure we use weak ref for the listener.
            loadBanner(activity, listener, true);
        }
    }

    /**
     * Each call builds a new trigger for the fixed placement id, attaches the listener and only
     * then starts the request.
     */
    private static void loadInterstitial(Activity activity, InterstitialTrigger.InterstitialListener listener) {
        InterstitialTrigger interstitialTrigger = new InterstitialTrigger(activity, "710001");
        interstitialTrigger.setListener(listener);
        interstitialTrigger.loadAd();
    }

    /**
     * weakListener=true wraps the listener weakly, for direct per-call loads when caching is off.
     * Preloads pass false: their anonymous listeners have no other strong reference, so a weak
     * wrapper could let them be collected before the ad arrives.
     */
    private static void loadNative(Activity activity, NativeTrigger.NativeListener listener, boolean weakListener) {
        // A new trigger is built for each request because one load yields only one ad; it is
        // created with the layout_native_ad resource.
        NativeTrigger nativeTrigger = new NativeTrigger(activity, "720001", R.layout.layout_native_ad);
        nativeTrigger.setListener(weakListener ? new WeakNativeListener(listener) : listener);
        nativeTrigger.loadAd();
    }

    private static void loadBanner(Activity activity, BannerTrigger.BannerListener listener, boolean weakListener) {
        // Like loadNative, this builds a new trigger for each single-ad request, and it wraps the
        // listener weakly only when asked.
        BannerTrigger bannerTrigger = new BannerTrigger(activity, "730001");
        bannerTrigger.setListener(weakListener ? new WeakBannerListener(listener) : listener);
        bannerTrigger.loadAd();
    }


    // REGION CACHE MODEL
    public static class InterstitialCacheEntry {
        /**
         * Wraps one loaded interstitial with the time it reached the cache; nothing in this
         * class's flow sets used back to false.
         */
        private InterstitialTrigger interstitial;
        private boolean used;
        private long loadTime;

        public InterstitialCacheEntry(InterstitialTrigger interstitial) {
            this.interstitial = interstitial;
            this.used = false;
            this.loadTime = System.currentTimeMillis();
        }

        public boolean isUsable() {
            return !isUsed() && !isExpired();
        }

        /**
         * Shows the ad and marks it used in one step, so a polled entry is displayed at most once;
         * when the entry is used or expired, it returns false without showing.
         */
        public boolean tryShow() {
            if (isUsable()) {
                interstitial.show();
                setUsed(true);
                return true;
            }
            return false;
        }


        public boolean isUsed() {
            return used;
        }

        public void setUsed(boolean used) {
            this.used = used;
        }

        // older than 45 minutes
        public boolean isExpired() {
            // Elapsed milliseconds are converted to minutes as a float, and the comparison is
            // strict: exactly 45 minutes (2,700,000 ms) still counts as fresh, while 46 minutes
            // (2,760,000 ms) is expired.
            return (System.currentTimeMillis() - loadTime) * 1.0F / 1000.0F / 60.0F > 45.0F;
        }
    }

    /**
     * Native counterpart of the interstitial entry; loadTime is when the ad was added to the
     * cache, not when it was requested.
     */
    public static class NativeCacheEntry {
        private NativeTrigger nativeTrigger;
        private boolean used;
        private long loadTime;

        public NativeCacheEntry(NativeTrigger nativeTrigger) {
            this.nativeTrigger = nativeTrigger;
            this.used = false;
            this.loadTime = System.currentTimeMillis();
        }

        public boolean isUsable() {
            return !isUsed() && !isExpired();
        }

        /**
         * Marks the entry as taken without displaying it; loadNativeAd then passes the trigger to
         * the caller.
         */
        public boolean tryAcquire() {
            if (isUsable()) {
                setUsed(true);
                return true;
            }
            return false;
        }

        public boolean isUsed() {
            return used;
        }

        public void setUsed(boolean used) {
            this.used = used;
        }

        // older than 45 minutes
        public boolean isExpired() {
            return (System.currentTimeMillis() - loadTime) * 1.0F / 1000.0F / 60.0F > 45.0F;
        }
    }

    /**
     * Forwards each callback to the wrapped listener only while something else still holds it;
     * once it is collected, callbacks are silently dropped.
     */
    public static class WeakNativeListener implements NativeTrigger.NativeListener {
        private WeakReference<NativeTrigger.NativeListener> listenerRef;
        public WeakNativeListener(NativeTrigger.NativeListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onAdClicked() {
            NativeTrigger.NativeListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdLoaded(NativeTrigger nativeTrigger) {
            NativeTrigger.NativeListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAdLoaded(nativeTrigger);
            }
        }

        @Override
        public void onError(String errorMessage) {
            NativeTrigger.NativeListener listener = listenerRef.get();
            if (listener != null) {
                listener.onError(errorMessage);
            }
        }
    }

    /**
     * Banner entry with the same rules: single use, and expired after more than 45 minutes in the
     * cache.
     */
    public static class BannerCacheEntry {
        private BannerTrigger banner;
        private boolean used;
        private long loadTime;

        public BannerCacheEntry(BannerTrigger banner) {
            this.banner = banner;
            this.used = false;
            this.loadTime = System.currentTimeMillis();
        }

        public boolean isUsable() {
            return !isUsed() && !isExpired();
        }

        public boolean tryAcquire() {
            if (isUsable()) {
                setUsed(true);
                return true;
            }
            return false;
        }

        public boolean isUsed() {
            return used;
        }

        public void setUsed(boolean used) {
            this.used = used;
        }

        // older than 45 minutes
        public boolean isExpired() {
            return (System.currentTimeMillis() - loadTime) * 1.0F / 1000.0F / 60.0F > 45.0F;
        }
    }

    /**
     * Banner version of the weak wrapper: callbacks reach the listener only while it is still held
     * elsewhere.
     */
    public static class WeakBannerListener implements BannerTrigger.BannerListener {
        private WeakReference<BannerTrigger.BannerListener> listenerRef;
        public WeakBannerListener(BannerTrigger.BannerListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onAdClicked() {
            BannerTrigger.BannerListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdLoaded(BannerTrigger bannerTrigger) {
            BannerTrigger.BannerListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAdLoaded(bannerTrigger);
            }
        }

        @Override
        public void onError(String errorMessage) {
            BannerTrigger.BannerListener listener = listenerRef.get();
            if (listener != null) {
                listener.onError(errorMessage);
            }
        }
    }
}
