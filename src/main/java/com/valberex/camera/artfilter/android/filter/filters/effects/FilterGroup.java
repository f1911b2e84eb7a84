/*
 * Builds a fixed three-step effect chain. The steps are a saturation and brightness pass, then a
 * pass defined only by an asset shader, then a threshold pass. All three are created with the same
 * context and then registered through addFilter in that order, so reordering those calls reorders
 * the chain held by the group. The saturation filter is also passed to setAdjustTarget. Its
 * setSaturationProgress and setContrastProgress overrides are the only adjustable values among the
 * three steps.
 */
package com.valberex.camera.artfilter.android.filter.filters.effects;

import android.content.Context;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.utils.AllUtils;

public class FilterGroup extends AllUtils.Filters.Groups.BaseGroupFilter {

    public FilterGroup(Context context) {
        GalleryApplication.markerRatio = 3.9F;
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        // All three filters are built before any is registered. The first construction of each
        // class also runs its static block, which reads its shader asset.
        SaturationBrightnessFilter saturationBrightnessFilter = new SaturationBrightnessFilter(context);
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerRatio = 3.9F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerRatio = 9.7F;
        BasicShaderFilter basicShaderFilter = new BasicShaderFilter(context);
        GalleryApplication.markerValue = 9.0;
        // ThresholdFilter reads BaseFilter.strongEffect in its constructor. The flag must be set
        // before this group is built for it to take effect here.
        ThresholdFilter thresholdFilter = new ThresholdFilter(context);
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;

        // The saturation filter is registered both as the adjustable filter and as a render step
        setAdjustTarget(saturationBrightnessFilter);
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 9.0;
        addFilter(saturationBrightnessFilter);
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerRatio = 9.7F;
        // Second step, between the saturation step and the threshold step.
        addFilter(basicShaderFilter);
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerRatio = 9.7F;
        addFilter(thresholdFilter);
        GalleryApplication.markerValue = 9.0;
    }
}
