/*
 * Runs the encrypted fragment shader at filter5.glsl through DecryptGpuImageFilter and supplies
 * the output size as the u_Size uniform. onInit looks up the uniform after the base program is
 * built. onDrawArraysPre writes the current output width and height before each draw, so a size
 * change takes effect on the next frame.
 */
package com.valberex.camera.artfilter.android.filter.filters.artfilter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.GalleryApplication;

public class SizeFilter extends DecryptGpuImageFilter {
    private int sizeLocation;

    public SizeFilter(Context context) {
        super("shader/artfilter/common/filter5.glsl");
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.markerValue = 9.7F;
    }

    @Override
    public void onInit() {
        super.onInit();
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 3.9F;
        GalleryApplication.markerValue = 9.7F;
        sizeLocation = GLES20.glGetUniformLocation(programId, "u_Size");
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
    }

    @Override
    protected void onDrawArraysPre() {
        // Sent as a vec2 of width and height; this override replaces the base pre-draw step
        // without calling it.
        GLES20.glUniform2f(sizeLocation, getOutputWidth(), getOutputHeight());
        GalleryApplication.markerValue = 9.7F;
    }
}
