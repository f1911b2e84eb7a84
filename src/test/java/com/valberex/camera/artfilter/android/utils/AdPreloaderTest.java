/*
 * Drives AdPreloader through MainActivity and AdFacade. The SDK's triggers report successful loads
 * by posting to the main looper, so each test advances that looper to let loads and callbacks run.
 * A Robolectric shadow records every interstitial show(). Before each test, the private static
 * singleton is cleared by reflection, so cached ads and pending requests do not carry over from
 * earlier tests.
 */
package com.valberex.camera.artfilter.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dashsdk.dash.ads.BannerTrigger;
import com.android.dashsdk.dash.ads.InterstitialTrigger;
import com.android.dashsdk.dash.ads.NativeTrigger;
import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.activity.MainActivity;
import com.valberex.camera.artfilter.zerosdk.AdFacade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Robolectric applies shadows to non-framework classes only in instrumented packages, so listing
 * com.android.dashsdk lets ShownInterstitials replace InterstitialTrigger.show().
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdPreloaderTest.ShownInterstitials.class, instrumentedPackages = {"com.android.dashsdk", "com.valberex.camera.artfilter.android.utils"})
public class AdPreloaderTest {

    /** Records each show() of the ad SDK stand-in's interstitial. */
    @Implements(InterstitialTrigger.class)
    public static class ShownInterstitials {
        /**
         * The list is static because each trigger gets its own shadow instance, and it outlives a
         * single test; freshPreloader clears it.
         */
        static final List<InterstitialTrigger> shown = new ArrayList<>();
        /**
         * Robolectric injects the shadowed trigger, so the list records which ad was shown and the
         * tests can count distinct ones.
         */
        @RealObject
        InterstitialTrigger self;

        @Implementation
        protected void show() {
            // Repeated shows of one trigger are kept as duplicates; the HashSet comparison below
            // depends on that.
            shown.add(self);
        }
    }

    @Before
    public void freshPreloader() throws Exception {
        // The lookup depends on the private field being named "instance"; a rename makes this
        // throw NoSuchFieldException and fails every test.
        java.lang.reflect.Field instance = AdPreloader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null static makes the next getInstance() build a new preloader with an empty cache.
        instance.set(null, null);
        ShownInterstitials.shown.clear();
    }

    @Test
    public void eachLoadedInterstitialShowsOnceAndAUsedEntryIsSkipped() {
        Robolectric.setupActivity(MainActivity.class);
        // Two seconds lets the posted onAdLoaded callbacks run and any delayed preload start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AdFacade.showInterstitial();
        AdFacade.showInterstitial();
        AdFacade.showInterstitial();
        // Only two of the three calls showed an ad, so two interstitials were ready and the third
        // call found none to show.
        assertEquals(2, ShownInterstitials.shown.size());
        // Idling again lets the loads requested after those shows complete, so one more ad is
        // ready.
        shadowOf(Looper.getMainLooper()).idle();
        AdFacade.showInterstitial();
        // Three shows and three distinct triggers means no loaded interstitial was shown twice.
        assertEquals(3, new HashSet<>(ShownInterstitials.shown).size());
        assertEquals(3, ShownInterstitials.shown.size());

        AdPreloader.InterstitialCacheEntry entry = new AdPreloader.InterstitialCacheEntry(ShownInterstitials.shown.get(0));
        // The first tryShow succeeds and the second reports false, so an entry can be used only
        // once.
        assertTrue(entry.tryShow());
        assertFalse(entry.tryShow());
    }

    @Test
    public void galleryPagesShowTheirBannerInTheirAdLayout() {
        // The permission is granted before setup; with it, the activity is expected to hold
        // exactly two page fragments.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        assertEquals(2, pages.size());
        for (Fragment page : pages) {
            ViewGroup adLayout = page.getView().findViewById(R.id.ad_layout);
            // One child per ad layout means each page's banner was shown once; a second showAd
            // would add a second "Ad" view and fail the count.
            assertEquals(1, adLayout.getChildCount());
            assertEquals("Ad", ((TextView) adLayout.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void aCachedRequestFindingOnlyExpiredAdsIsAnsweredByANewLoad() {
        // A bare Activity is enough for init here; MainActivity is not needed.
        AdPreloader.getInstance().init(Robolectric.setupActivity(Activity.class), true, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The two preloaded ads of each kind are cached, then grow older than 45 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(46));
        // A screen asking for both; the preloader holds it weakly, the test strongly.
        class Screen implements NativeTrigger.NativeListener, BannerTrigger.BannerListener {
            /**
             * Both listener methods append here, so the size counts native and banner answers
             * together.
             */
            final List<Object> answered = new ArrayList<>();
            @Override public void onAdLoaded(NativeTrigger trigger) { answered.add(trigger); }
            @Override public void onAdLoaded(BannerTrigger trigger) { answered.add(trigger); }
            @Override public void onAdClicked() { }
            @Override public void onError(String errorMessage) { }
        }
        Screen screen = new Screen();
        AdFacade.loadNativeAd(screen);
        AdFacade.loadBannerAd(screen);
        // This runs the onAdLoaded callbacks posted by the loads that the expired cache forced.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two answers: one per request, with no second answer from a stale cached ad.
        assertEquals(2, screen.answered.size());
    }
}
