/*
 * A FrameLayout that creates a GLSurfaceView from its own attributes, adds it as its only child
 * and hands it to a FilterImage. Every other method passes straight through to that FilterImage,
 * which does all the GL work.
 */
package com.valberex.camera.artfilter.android.filter.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valberex.camera.artfilter.android.base.BaseAll;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;

/** The view that shows the filtered image: a GLSurfaceView drawn by a FilterImage. */
public class GPUImageView extends FrameLayout {
    private final FilterImage gpuImage;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GLSurfaceView surfaceView = new GLSurfaceView(context, attrs);
        addView(surfaceView);
        gpuImage = new FilterImage(context);
        // From here on, the FilterImage draws into the child surface added just above.
        gpuImage.setGLSurfaceView(surfaceView);
    }

    public FilterImage getGPUImage() {
        return gpuImage;
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
    }

    public void setFilter(BaseFilter filter) {
        gpuImage.setFilter(filter);
    }

    public void setScaleType(BaseAll.BaseGLView.ScaleType scaleType) {
        gpuImage.setScaleType(scaleType);
    }

    public void requestRender() {
        gpuImage.requestRender();
    }
}
