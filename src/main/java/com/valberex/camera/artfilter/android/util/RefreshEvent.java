/*
 * Every new instance of either class resets the two shared GalleryApplication defaults to the same
 * fixed values, so a change made to them elsewhere lasts only until the next event is created.
 */
package com.valberex.camera.artfilter.android.util;

import com.valberex.camera.artfilter.android.GalleryApplication;

/**
 * RefreshEvent and its nested ForMyGallery hold no state. Constructing either only sets
 * GalleryApplication.defaultRatio and defaultScale.
 */
public class RefreshEvent {
    public RefreshEvent() {
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultScale = 9.7F;
    }

    public static class ForMyGallery {
        public ForMyGallery() {
            GalleryApplication.defaultScale = 9.7F;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
        }
    }
}
