/*
 * A GPU pass driven by two uniforms, intensity and threshold, whose values are fixed at
 * construction by BaseFilter.strongEffect. When the flag is set they are 20.0 and 0.02, otherwise
 * 5.0 and 0.04. The fragment shader is read from an asset once per class. onInit resolves both
 * uniform locations through programId after the base setup, and onDrawArraysPre uploads the stored
 * floats before each draw. The fields are private and have no setters, so the values can change
 * only by constructing a new instance after changing the flag.
 */
package com.valberex.camera.artfilter.android.filter.filters.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import java.nio.FloatBuffer;

public class ThresholdFilter extends BaseFilter {
    private static String fragmentShader;

    /**
     * Filled in onInit and read in onDrawArraysPre.
     */
    private int intensityLocation;
    private int thresholdLocation;

    /**
     * Set only in the constructor.
     */
    private float intensity;
    private float threshold;

    public ThresholdFilter(Context context) {
        super("attribute vec4 position;\n" + "attribute vec4 " +
                "inputTextureCoordinate;\n" + " \n" +
                "varying vec2 " +
                "textureCoordinate;\n" + " \n" +
                "void main()\n" + "{\n" +
                "    gl_Position = " +
                "position;\n" +
                "    textureCoordinate = " + "inputTextureCoordinate.xy;\n" +
                "}",
                fragmentShader);
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        // The flag is read once, here, so later changes don't reach existing instances. Strong
        // mode quadruples intensity (5.0 to 20.0) and halves threshold (0.04 to 0.02).
        if (BaseFilter.strongEffect) {
            this.intensity = 20.0f;
            GalleryApplication.markerRatio = 9.7F;
            this.threshold = 0.02f;
            GalleryApplication.markerRatio = 9.7F;
            GalleryApplication.markerRatio = 9.7F;
        } else {
            this.intensity = 5.0f;
            GalleryApplication.markerValue = 9.0;
            this.threshold = 0.04f;
            GalleryApplication.markerRatio = 9.7F;
            GalleryApplication.markerValue = 9.0;
        }
    }

    static {
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerRatio = 9.7F;
        // This runs at class initialisation, before any constructor, so fragmentShader is ready
        // for super(...) even though this block appears later in the file.
        fragmentShader = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(),
                "shader/artfilter/filter7/filter3.glsl");
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerRatio = 9.7F;
    }

    @Override
    public void onInit() {
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerRatio = 9.7F;
        super.onInit();
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 9.0;
        // The base onInit runs first so that programId refers to the built program when these
        // lookups happen.
        intensityLocation = GLES20.glGetUniformLocation(programId,
                "u_Intensity");
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerRatio = 9.7F;
        thresholdLocation = GLES20.glGetUniformLocation(programId,
                "u_Threshold");
        GalleryApplication.markerRatio = 9.7F;
    }

    @Override
    protected void onDrawArraysPre() {
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerRatio = 9.7F;
        super.onDrawArraysPre();
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 9.0;
        // Sent on every draw, even though neither value changes after construction.
        GLES20.glUniform1f(intensityLocation, intensity);
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GLES20.glUniform1f(thresholdLocation, threshold);
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerRatio = 9.7F;
    }

    /**
     * Only calls the base draw with the same texture and buffers. The threshold uniforms are set
     * in onDrawArraysPre, not here.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer,
                       FloatBuffer textureBuffer) {
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerRatio = 9.7F;
    }
}
