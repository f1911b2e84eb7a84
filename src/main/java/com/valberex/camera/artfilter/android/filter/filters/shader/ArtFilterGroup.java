/*
 * Assembles a four-stage art effect as a group filter: a size-uniform stage, a colour lookup using
 * the lookup_park table, an unsharp mask, and the filter4 shader. All stages are built in the
 * constructor and added in a fixed order. lookupFilter, which overrides the saturation and
 * contrast setters, is also passed to setAdjustTarget.
 */
package com.valberex.camera.artfilter.android.filter.filters.shader;

import android.content.Context;

import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.LookupFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

public class ArtFilterGroup extends AllUtils.Filters.Groups.BaseGroupFilter {

    /**
     * Final fields keep a direct reference to each stage in addition to the list that addFilter
     * fills.
     */
    private final SizeUniformFilter sizeUniformFilter;
    private final LookupFilter lookupFilter;
    private final UnsharpMaskFilter unsharpMaskFilter;
    private final ArtFilter4 artFilter4;

    public ArtFilterGroup(Context context) {
        super();
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0;
        sizeUniformFilter = new SizeUniformFilter(context);
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0;
        // Decodes the lookup_park drawable now; its texture is only uploaded later, by the task
        // the lookup filter queues for a draw.
        lookupFilter = new LookupFilter(context, R.drawable.lookup_park);
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
        unsharpMaskFilter = new UnsharpMaskFilter(context, 2.0f, 0.0f, 1);
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        artFilter4 = new ArtFilter4(context);
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
        // The lookup stage is the one passed to setAdjustTarget; it handles saturation and
        // contrast progress, while its brightness stays at the constructor value of 0.1.
        setAdjustTarget(lookupFilter);
        GalleryApplication.lastStamp = 9.0;
        // Order of the addFilter calls sets the stage order: lookup and sharpening follow
        // sizeUniformFilter, and artFilter4 comes last.
        addFilter(sizeUniformFilter);
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        addFilter(lookupFilter);
        GalleryApplication.markerValue = 9.7F;
        addFilter(unsharpMaskFilter);
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        addFilter(artFilter4);
        GalleryApplication.markerValue = 9.7F;
    }
}
