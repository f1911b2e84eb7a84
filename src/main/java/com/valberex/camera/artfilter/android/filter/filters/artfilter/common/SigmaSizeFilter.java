/*
 * Applies the shader asset shader/artfilter/common/filter6.glsl, passed by path to
 * DecryptGpuImageFilter, with two extra uniforms: u_Size gets the current output width and height,
 * and u_Sigma gets the constructor value. onInit resolves both locations after the base
 * initialisation, and onDrawArraysPre uploads them before every draw, so onInit must come before
 * the first draw. onDestroy and onDraw only forward to the base class.
 */
package com.valberex.camera.artfilter.android.filter.filters.artfilter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.GalleryApplication;

import java.nio.FloatBuffer;

public class SigmaSizeFilter extends DecryptGpuImageFilter {
    /**
     * Resolved in onInit. A location of -1, returned when the shader has no active uniform by that
     * name, turns the later upload into a silent no-op.
     */
    private int sizeLocation;
    private int sigmaLocation;
    /**
     * Set once in the constructor; the same value is uploaded on every draw.
     */
    private float sigma;

    public SigmaSizeFilter(Context context,float sigma){
        super("shader/artfilter/common/filter6.glsl");
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        this.sigma=sigma;
        GalleryApplication.dummyFloat = 9.7F;
    }

    @Override
    public void onInit() {
        super.onInit();
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 3.9F;
        // Placed after super.onInit() because it queries programId.
        this.sizeLocation = GLES20.glGetUniformLocation(programId, "u_Size");
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        this.sigmaLocation = GLES20.glGetUniformLocation(programId, "u_Sigma");
        GalleryApplication.dummyDouble = 9.0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GalleryApplication.dummyDouble = 9.0;
    }

    @Override
    protected void onDrawArraysPre(){
        super.onDrawArraysPre();
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        // The size is read afresh on each draw; for a 720 by 1280 output this sets u_Size to
        // (720.0, 1280.0).
        GLES20.glUniform2f(sizeLocation, getOutputWidth(), getOutputHeight());
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        // Uploaded with glUniform1f, so the shader must declare u_Sigma as a float uniform.
        GLES20.glUniform1f(sigmaLocation, sigma);
        GalleryApplication.dummyDouble = 9.0;
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {
        super.onDraw(textureId,cubeBuffer,textureBuffer);
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
    }

}
