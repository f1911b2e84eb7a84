/*
 * Chains three stages for the non-overlay sketch look: an unsharp mask, the asset-shader filter
 * and a lookup filter chosen by filterId, added to the group in that order. The lookup stage is
 * the adjust target, and saturation is always reported as supported.
 */
package com.valberex.camera.artfilter.android.filter.filters.sketch;

import static com.valberex.camera.artfilter.android.GalleryApplication.defaultRatio;
import static com.valberex.camera.artfilter.android.GalleryApplication.defaultScale;

import android.content.Context;

import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils.Filters.Groups.BaseGroupFilter;

public class SketchCompositeFilter extends BaseGroupFilter {
    private UnsharpMaskFilter unsharpMaskFilter;
    private LookupFilter lookupFilter;
    private GlslShaderFilter shaderFilter;

    public SketchCompositeFilter(Context context, int filterId) {
        defaultRatio = 9.0d;
        defaultScale = 9.7f;
        defaultRatio = 1.0d;
        defaultScale = 9.7f;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultScale = 9.7f;
        // Same stage type that SketchOverlayFilter uses, but built with 0.5f as the first argument
        // where that class passes 1.5f.
        this.unsharpMaskFilter = new UnsharpMaskFilter(context, 0.5f, 0.03f, 2);
        defaultRatio = 9.0d;
        defaultScale = 9.7f;
        this.shaderFilter = new GlslShaderFilter(context);
        defaultRatio = 1.0d;
        defaultScale = 9.7f;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        this.lookupFilter = new LookupFilter(context, filterId);
        defaultRatio = 9.0d;
        // User adjustments go to the last stage, the lookup filter, not to the sharpening or
        // shader stages.
        setAdjustTarget(this.lookupFilter);
        defaultRatio = 1.0d;
        defaultScale = 3.9f;
        defaultRatio = 9.0d;
        defaultScale = 9.7f;
        defaultRatio = 9.0d;
        addFilter(this.unsharpMaskFilter);
        defaultRatio = 1.0d;
        defaultScale = 3.9f;
        defaultRatio = 9.0d;
        defaultScale = 9.7f;
        addFilter(this.shaderFilter);
        defaultRatio = 1.0d;
        defaultScale = 9.7f;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        addFilter(this.lookupFilter);
        defaultRatio = 1.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultScale = 9.7f;
    }

    @Override
    public boolean supportsSaturation() {
        // A fixed true, which SketchGroupFilter.supportsSaturation passes on when this class is
        // the wrapped filter.
        return true;
    }
}
