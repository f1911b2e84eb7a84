/*
 * Assembles a chained multi-pass group of three stages, added in order: a SizeFilter, a
 * SigmaSizeFilter that receives the caller's sigma, and a SizeFilter2. Only the middle stage uses
 * sigma; the outer two take just the context. isChained is set to true here, whereas
 * RadiusFilterGroup sets it to false.
 */
package com.valberex.camera.artfilter.android.filter.filters.artfilter.common;

import android.content.Context;

import com.valberex.camera.artfilter.android.GalleryApplication;

public class SigmaFilterGroup extends MultiPassFilter {
    public SigmaFilterGroup(Context context,float sigma){
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        this.isChained = true;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        addFilter(new SizeFilter(context));
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyFloat = 9.7F;
        // Sigma is handed to this stage once, at construction. Using a different value means
        // building a new group.
        addFilter(new SigmaSizeFilter(context,sigma));
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 3.9F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        addFilter(new SizeFilter2(context));
        GalleryApplication.dummyFloat = 9.7F;
    }
}
