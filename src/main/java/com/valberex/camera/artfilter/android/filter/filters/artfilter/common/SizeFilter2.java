/*
 * Draws with the shader asset shader/artfilter/common/filter7.glsl, passed by path to
 * DecryptGpuImageFilter, and feeds it one extra uniform, u_Size, holding the output width and
 * height. onInit stores the location after the base initialisation, and onDrawArraysPre uploads
 * the current size before each draw.
 */
package com.valberex.camera.artfilter.android.filter.filters.artfilter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.GalleryApplication;

public class SizeFilter2 extends DecryptGpuImageFilter {
    /**
     * Filled by onInit and read by onDrawArraysPre, so onInit has to run before the first draw.
     */
    private int sizeLocation;

    public SizeFilter2(Context context){
        super("shader/artfilter/common/filter7.glsl");
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
    }
    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        GLES20.glUniform2f(sizeLocation, getOutputWidth(), getOutputHeight());
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;

    }
    @Override
    public void onInit() {
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        super.onInit();
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        // Comes after super.onInit() because the lookup reads programId. If the shader has no
        // active u_Size, this is -1 and the upload in onDrawArraysPre does nothing.
        this.sizeLocation= GLES20.glGetUniformLocation(programId,"u_Size");
        GalleryApplication.dummyDouble = 9.0;
    }

}
