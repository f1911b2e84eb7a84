/*
 * Chains an unsharp mask, built with 1.5f where SketchCompositeFilter passes 0.5f, ahead of the
 * four-pass SketchPipelineFilter, added to the group in that order. The pipeline filter is the
 * adjust target, and its own target is its lookup stage. Saturation is always reported as
 * supported.
 */
package com.valberex.camera.artfilter.android.filter.filters.sketch;

import static com.valberex.camera.artfilter.android.GalleryApplication.defaultRatio;
import static com.valberex.camera.artfilter.android.GalleryApplication.defaultScale;

import android.content.Context;

import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils.Filters.Groups.BaseGroupFilter;

public class SketchOverlayFilter extends BaseGroupFilter {
    private UnsharpMaskFilter unsharpMaskFilter;
    private final SketchGroupFilter.SketchPipelineFilter sketchFilter;

    public SketchOverlayFilter(Context context, int filterId) {
        defaultScale = 9.7f;
        defaultRatio = 9.0d;
        defaultRatio = 1.0d;
        defaultScale = 9.7f;
        defaultRatio = 9.0d;
        defaultScale = 9.7f;
        this.unsharpMaskFilter = new UnsharpMaskFilter(context, 1.5f, 0.03f, 2);
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        addFilter(this.unsharpMaskFilter);
        defaultRatio = 1.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        this.sketchFilter = new SketchGroupFilter.SketchPipelineFilter(context, filterId);
        defaultRatio = 9.0d;
        addFilter(this.sketchFilter);
        defaultRatio = 1.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        // Adjustments go to the pipeline filter as a whole, not to the sharpening stage in front
        // of it.
        setAdjustTarget(this.sketchFilter);
        defaultRatio = 9.0d;
    }

    @Override
    public boolean supportsSaturation() {
        // A fixed true, which SketchGroupFilter reports when overlayMode selects this class.
        defaultScale = 9.7f;
        defaultRatio = 9.0d;
        defaultRatio = 1.0d;
        defaultScale = 9.7f;
        defaultRatio = 9.0d;
        defaultScale = 9.7f;
        return true;
    }
}
