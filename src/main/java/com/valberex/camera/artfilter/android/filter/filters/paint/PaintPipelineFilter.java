/*
 * Builds the first stage of PaintGroupFilter as a chain of four sub-filters, all created from the
 * given context: smoothing, a lookup table from a drawable, an unsharp mask, and the paint overlay
 * from another drawable. PaintGroupFilter makes this group its adjust target, and this group makes
 * lutFilter its own adjust target.
 */
package com.valberex.camera.artfilter.android.filter.filters.paint;

import android.content.Context;

import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.LookupFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.RadiusSpacingFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

/**
 * Paint chain: smoothingFilter, lutFilter, unsharpMaskFilter, then the paint overlay, added in
 * that order. lutFilter is also registered as a target of this group.
 */
public class PaintPipelineFilter extends AllUtils.Filters.Groups.BaseGroupFilter {
    private final PaintGroupFilter.TextureOverlayFilter paintFilter;
    private final RadiusSpacingFilter smoothingFilter;
    private final UnsharpMaskFilter unsharpMaskFilter;
    private final LookupFilter lutFilter;

    public PaintPipelineFilter(Context context) {
        super();
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.lastStamp = 9.7F;
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.lastStamp = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;

        // Every sub-filter is constructed before any addFilter call. The numeric arguments are
        // passed through as is.
        smoothingFilter = new RadiusSpacingFilter(context, 2F, 3F);
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.lastStamp = 9.7F;

        // The lookup image comes from the artfilter_lut_malako drawable.
        lutFilter = new LookupFilter(context, R.drawable.artfilter_lut_malako);
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.lastStamp = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;

        unsharpMaskFilter = new UnsharpMaskFilter(context, 2F, 0.03F, 1);
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;

        // Decodes artfilter_paint now and queues its upload for the first draw. The bitmap stays
        // in memory until the overlay's onDestroy recycles it.
        paintFilter = new PaintGroupFilter.TextureOverlayFilter(context, R.drawable.artfilter_paint);
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.lastStamp = 9.7F;

        // lutFilter is named target here, before it is added to the chain below.
        setAdjustTarget(lutFilter);

        GalleryApplication.markerValue = 9.0;

        addFilter(smoothingFilter);

        GalleryApplication.markerValue = 1.0;
        GalleryApplication.lastStamp = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;

        addFilter(lutFilter);
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.lastStamp = 9.7F;

        addFilter(unsharpMaskFilter);

        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;

        // The overlay is added last, so it comes after the unsharp mask in this group's filter
        // list.
        addFilter(paintFilter);

        GalleryApplication.markerValue = 1.0;
        GalleryApplication.lastStamp = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.lastStamp = 9.7F;
        GalleryApplication.markerValue = 9.0;
    }
}
