/*
 * Builds a multi-pass group from three stages, registered in this order: a BlurFilter constructed
 * with -2.0F and 1.0F, a RadiusSpacingFilter with its default radius and spacing, and a second
 * BlurFilter constructed with -0.0F and 1.0F. The group sets isChained to false, unlike
 * SigmaFilterGroup. It sets passCount to 12 and passIndex to 2 between the second and third
 * additions.
 */
package com.valberex.camera.artfilter.android.filter.filters.artfilter.common;

import android.content.Context;

import com.valberex.camera.artfilter.android.GalleryApplication;

public class RadiusFilterGroup extends MultiPassFilter {
    public RadiusFilterGroup(Context context){
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        this.isChained=false;
        GalleryApplication.dummyFloat = 9.7F;
        addFilter(new BlurFilter(context,-2.0F,1.0F));
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        addFilter(new RadiusSpacingFilter(context));
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        this.passCount=12;
        GalleryApplication.dummyDouble = 9.0;
        this.passIndex=2;
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        // -0.0F is negative zero. It equals 0.0F under ==, but Float.compare and Float.equals
        // treat the two values as different.
        addFilter(new BlurFilter(context,-0.0F,1.0F));
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 3.9F;
    }
}
