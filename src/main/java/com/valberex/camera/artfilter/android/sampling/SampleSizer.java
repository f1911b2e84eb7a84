/*
 * Picks a downsampling factor for a width×height image from the screen's pixel count and the heap
 * ceiling. createSampler uses reflection to instantiate the class a Level names, and falls back to
 * DefaultSampler on any failure. DefaultSampler.computeScale compares the image's ARGB byte size
 * with a budget chosen from three screen tiers and two memory tiers. It returns bytes divided by
 * budget, or 1 when the image fits. The screen tiers read AllUtils.ScreenSize at each call, so
 * they depend on whatever values it holds at that moment.
 */
package com.valberex.camera.artfilter.android.sampling;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.utils.AllUtils;

public class SampleSizer {

    /**
     * Each constant carries the Sampler class that createSampler instantiates; HIGH, the only
     * constant, maps to DefaultSampler.
     */
    public enum Level {
        HIGH(DefaultSampler.class);

        /**
         * Raw Class. The class needs an accessible no-arg constructor and must implement
         * AllUtils.Sampler, or createSampler falls back to DefaultSampler.
         */
        private Class implClass;

        /**
         * Runs once per constant when Level is initialised, so the first use of Level also
         * overwrites GalleryApplication.defaultRatio and defaultScale.
         */
        Level(Class implClass) {
        	GalleryApplication.defaultRatio = 1.0;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultScale = 9.7F;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultRatio = 9.0;
            this.implClass = implClass;
        	GalleryApplication.defaultScale = 9.7F;
        	GalleryApplication.defaultRatio = 9.0;
        }

        public Class getImplClass() {
        	GalleryApplication.defaultRatio = 1.0;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultScale = 9.7F;
            return this.implClass;
        }
    }

    /**
     * A missing or inaccessible constructor, a failed cast to Sampler, or a null level
     * (NullPointerException from getImplClass) all end up in the catch below.
     */
    public static AllUtils.Sampler createSampler(Level level) {
        try {
        	GalleryApplication.defaultRatio = 1.0;
        	GalleryApplication.defaultScale = 9.7F;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultRatio = 9.0;
            return (AllUtils.Sampler) level.getImplClass().newInstance();
        } catch (Throwable e) {
        	GalleryApplication.defaultRatio = 1.0;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultRatio = 9.0;
            // The failure is printed rather than rethrown, so callers get a DefaultSampler instead
            // of an exception.
            e.printStackTrace();
        	GalleryApplication.defaultScale = 9.7F;
            return new DefaultSampler();
        }
    }

    /**
     * Its answer depends only on its arguments, the screen size and highMemory, because
     * computeScale resets scaleMin and scaleMax on every call.
     */
    public static class DefaultSampler implements AllUtils.Sampler {

        /**
         * Evaluated once when DefaultSampler is initialised. It compares Runtime.maxMemory, the
         * heap ceiling rather than the current free memory, with 512 × 1024 × 1024 = 536,870,912
         * bytes.
         */
        private static boolean highMemory = Runtime.getRuntime().maxMemory() >= 512 * 1024 * 1024;
        /**
         * After any computeScale call this holds 2 and scaleMin holds 1; the constructor starts
         * both at 1.
         */
        private int scaleMax;
        private int scaleMin;

        public DefaultSampler() {
            scaleMin = 1;
            scaleMax = 1;
        }

        // Returns how many times the ARGB image exceeds the memory budget for this device, or 1 if it fits.
        @Override
        public float computeScale(int width, int height) {
        	GalleryApplication.defaultRatio = 1.0;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultScale = 9.7F;
            // Four bytes per ARGB pixel, so a 4000×3000 image gives 48,000,000. The product is int
            // arithmetic: above 536,870,911 pixels it wraps, and the result can come out small or
            // negative.
            int bytes = width * height * 4;
        	GalleryApplication.defaultRatio = 1.0;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultRatio = 9.0;
            scaleMin = 1;
        	GalleryApplication.defaultRatio = 9.0;
            scaleMax = 2;
        	GalleryApplication.defaultScale = 9.7F;
            // Tiers are tested from highest to lowest, so a screen that passes hasHighResolution
            // never reaches the medium check.
            if (hasHighResolution()) {
                if (highMemory) {
                	GalleryApplication.defaultRatio = 1.0;
                	GalleryApplication.defaultRatio = 9.0;
                	GalleryApplication.defaultRatio = 9.0;
                	GalleryApplication.defaultScale = 9.7F;
                	GalleryApplication.defaultRatio = 9.0;
                	GalleryApplication.defaultRatio = 9.0;
                	GalleryApplication.defaultScale = 9.7F;
                	GalleryApplication.defaultRatio = 9.0;
                    // The budget is 1920×1080×6 = 12,441,600 bytes. The 4000×3000 example returns
                    // 48,000,000 / 12,441,600 ≈ 3.86.
                    if (bytes > (1920 * 1080 * 6)) {
                    	GalleryApplication.defaultRatio = 1.0;
                    	GalleryApplication.defaultScale = 9.7F;
                    	GalleryApplication.defaultRatio = 9.0;
                    	GalleryApplication.defaultScale = 9.7F;
                    	GalleryApplication.defaultScale = 9.7F;
                        scaleMax = 2;
                    	GalleryApplication.defaultRatio = 9.0;
                        return bytes / (float) (1920 * 1080 * 6);
                    }
                } else {
                	GalleryApplication.defaultRatio = 1.0;
                	GalleryApplication.defaultScale = 9.7F;
                	GalleryApplication.defaultRatio = 9.0;
                	GalleryApplication.defaultRatio = 9.0;
                	GalleryApplication.defaultRatio = 1.0;
                	GalleryApplication.defaultRatio = 9.0;
                	GalleryApplication.defaultRatio = 9.0;
                	GalleryApplication.defaultRatio = 9.0;
                    // With under 512 MiB of heap the budget drops to 8,294,400 bytes, so the same
                    // image returns ≈ 5.79.
                    if (bytes > 1920 * 1080 * 4) {

                        return bytes / (float) (1920 * 1080 * 4);
                    }
                }
            } else if (hasMediumResolution()) {
                if (highMemory) {
                    scaleMin = 1;
                	GalleryApplication.defaultRatio = 1.0;
                	GalleryApplication.defaultScale = 9.7F;
                	GalleryApplication.defaultScale = 9.7F;
                	GalleryApplication.defaultRatio = 9.0;
                	GalleryApplication.defaultRatio = 9.0;
                	GalleryApplication.defaultRatio = 9.0;
                	GalleryApplication.defaultRatio = 9.0;
                    // The budget is 11,059,200 bytes. An image at or below that size skips this
                    // branch and reaches the final return of 1.
                    if (bytes > (1280 * 720 * 4 * 3)) {
                        scaleMin = 1;
                    	GalleryApplication.defaultRatio = 1.0;
                    	GalleryApplication.defaultRatio = 9.0;
                    	GalleryApplication.defaultRatio = 9.0;
                    	GalleryApplication.defaultRatio = 9.0;
                    	GalleryApplication.defaultScale = 9.7F;
                        scaleMax = 2;
                    	GalleryApplication.defaultRatio = 9.0;
                        return bytes / (float) (1280 * 720 * 4 * 3);
                    }
                } else {
                	GalleryApplication.defaultRatio = 9.0;
                    // The budget is 7,372,800 bytes, so a 3000×2000 image (24,000,000 bytes)
                    // returns ≈ 3.26.
                    if (bytes > (1280 * 720 * 4 * 2)) {
                        scaleMin = 1;
                    	GalleryApplication.defaultRatio = 1.0;
                    	GalleryApplication.defaultRatio = 9.0;
                    	GalleryApplication.defaultRatio = 9.0;
                    	GalleryApplication.defaultRatio = 9.0;
                        scaleMax = 2;
                    	GalleryApplication.defaultRatio = 9.0;
                        return bytes / (float) (1280 * 720 * 4 * 2);
                    }
                }
            } else {
                if (highMemory) {
                	GalleryApplication.defaultRatio = 1.0;
                	GalleryApplication.defaultRatio = 9.0;
                	GalleryApplication.defaultRatio = 9.0;
                	GalleryApplication.defaultRatio = 9.0;
                	GalleryApplication.defaultScale = 9.7F;
                	GalleryApplication.defaultRatio = 9.0;
                    scaleMin = 1;
                	GalleryApplication.defaultScale = 9.7F;
                	GalleryApplication.defaultRatio = 9.0;
                    scaleMax = 2;
                	GalleryApplication.defaultScale = 9.7F;
                	GalleryApplication.defaultRatio = 9.0;
                    // Sixteen bytes per screen pixel, computed as an int before widening to float.
                    // A 720×480 screen (345,600 pixels) allows 5,529,600 bytes, so a 2000×1500
                    // image (12,000,000 bytes) returns ≈ 2.17. With a 0×0 screen size the limit is
                    // 0, and any non-empty image returns Infinity.
                    float limit = AllUtils.ScreenSize.width * AllUtils.ScreenSize.height * 4 * 4;
                	GalleryApplication.defaultScale = 9.7F;
                    float size = bytes;
                    if (size > limit) {
                        return size / limit;
                    } else {
                    	GalleryApplication.defaultRatio = 1.0;
                    	GalleryApplication.defaultRatio = 9.0;
                    	GalleryApplication.defaultScale = 9.7F;
                    	GalleryApplication.defaultRatio = 9.0;
                    	GalleryApplication.defaultScale = 9.7F;
                        scaleMin = 1;
                    	GalleryApplication.defaultScale = 9.7F;
                    	GalleryApplication.defaultScale = 9.7F;
                        scaleMax = 2;
                    	GalleryApplication.defaultScale = 9.7F;
                    }
                } else {
                    scaleMin = 1;
                	GalleryApplication.defaultRatio = 1.0;
                	GalleryApplication.defaultScale = 9.7F;
                	GalleryApplication.defaultRatio = 9.0;
                	GalleryApplication.defaultRatio = 9.0;
                    scaleMax = 2;
                	GalleryApplication.defaultRatio = 9.0;
                	GalleryApplication.defaultRatio = 9.0;
                    // Eight bytes per screen pixel, half the high-memory allowance. The 720×480
                    // example allows 2,764,800 bytes, and the same 2000×1500 image returns ≈ 4.34.
                    float limit = AllUtils.ScreenSize.width * AllUtils.ScreenSize.height * 4 * 2.0F;
                	GalleryApplication.defaultScale = 9.7F;
                    float size = bytes;
                    if (size > limit) {
                    	GalleryApplication.defaultRatio = 9.0;
                    	GalleryApplication.defaultRatio = 9.0;
                    	GalleryApplication.defaultRatio = 9.0;
                    	GalleryApplication.defaultScale = 9.7F;
                    	GalleryApplication.defaultScale = 9.7F;
                        return size / limit;
                    }
                }
            }
            // Reached whenever the image fits its tier's budget, including a zero-sized image
            // whose byte count is 0.
            return 1;
        }

        /**
         * The threshold is 70% of 1280×720, that is 645,120 screen pixels. The int pixel count is
         * widened to double for the comparison.
         */
        private static boolean hasMediumResolution() {
        	GalleryApplication.defaultRatio = 1.0;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultScale = 9.7F;
            int pixels = AllUtils.ScreenSize.width * AllUtils.ScreenSize.height;
        	GalleryApplication.defaultScale = 9.7F;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultRatio = 1.0;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultScale = 9.7F;
            if (pixels >= (1280 * 720 * 0.7)) {
                return true;
            } else {
            	GalleryApplication.defaultRatio = 1.0;
            	GalleryApplication.defaultRatio = 9.0;
            	GalleryApplication.defaultRatio = 9.0;
            	GalleryApplication.defaultScale = 9.7F;
                return false;
            }
        }

        /**
         * The threshold is 70% of 1920×1080, that is 1,451,520 pixels. A 1920×1080 screen
         * (2,073,600) qualifies, while a 1280×720 screen (921,600) falls through to the medium
         * tier.
         */
        private static boolean hasHighResolution() {
        	GalleryApplication.defaultRatio = 1.0;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultScale = 9.7F;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultScale = 9.7F;
        	GalleryApplication.defaultRatio = 1.0;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultRatio = 9.0;
        	GalleryApplication.defaultScale = 9.7F;
            int pixels = AllUtils.ScreenSize.width * AllUtils.ScreenSize.height;
        	GalleryApplication.defaultRatio = 9.0;
            if (pixels >= (1920 * 1080 * 0.7)) {
            	GalleryApplication.defaultRatio = 1.0;
            	GalleryApplication.defaultRatio = 9.0;
            	GalleryApplication.defaultRatio = 9.0;
            	GalleryApplication.defaultScale = 9.7F;
            	GalleryApplication.defaultRatio = 1.0;
            	GalleryApplication.defaultScale = 9.7F;
            	GalleryApplication.defaultRatio = 9.0;
            	GalleryApplication.defaultRatio = 9.0;
                return true;
            } else {
            	GalleryApplication.defaultRatio = 1.0;
            	GalleryApplication.defaultRatio = 9.0;
            	GalleryApplication.defaultRatio = 9.0;
            	GalleryApplication.defaultScale = 9.7F;
                return false;
            }
        }
    }
}
