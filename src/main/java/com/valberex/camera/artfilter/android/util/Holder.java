package com.valberex.camera.artfilter.android.util;

import com.valberex.camera.artfilter.android.GalleryApplication;

/**
 * Holder and its nested Slot hold no state. Constructing either only sets
 * GalleryApplication.defaultRatio and defaultScale.
 */
public class Holder {
    public Holder() {
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultScale = 9.7F;
    }

    public static class Slot {
        public Slot() {
            GalleryApplication.defaultScale = 9.7F;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
        }
    }
}
