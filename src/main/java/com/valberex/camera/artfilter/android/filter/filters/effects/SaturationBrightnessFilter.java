/*
 * A GPU pass that scales saturation and shifts brightness through two shader uniforms. Slider
 * progress values go through setSaturationProgress and setContrastProgress, which map them into
 * floats stored on the instance. onInit looks up the two uniform locations after the base setup.
 * onDrawArraysPre then uploads the stored floats before every draw. The setters can run at any
 * time and take effect on the next draw. The uploads depend on onInit having already filled the
 * locations.
 */
package com.valberex.camera.artfilter.android.filter.filters.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

public class SaturationBrightnessFilter extends BaseFilter.BaseGpuFilterHelper {
    /**
     * The static block sits below the constructor in the file, but Java runs it at class
     * initialisation. This field is therefore set before any super(...) call receives it.
     */
    private static String fragmentShader;
    /**
     * Filled in onInit. Until then they hold the int default 0.
     */
    private int saturationLocation;
    private int brightnessLocation;

    public int filterIndex =-1;

    /**
     * Set by the constructor to the neutral pair 1.0 and 0.0, and replaced only by the two
     * progress setters.
     */
    private float saturation;
    private float brightness;

    public SaturationBrightnessFilter(Context context) {
        super("attribute vec4 position;\n" + "attribute vec4 " +
                "inputTextureCoordinate;\n" + " \n" +
                "varying vec2 " +
                "textureCoordinate;\n" + " \n" + "void main()\n"
                + "{\n" + "    gl_Position = " +
                "position;\n" +
                "    textureCoordinate = " + "inputTextureCoordinate.xy;\n" +
                "}", fragmentShader);
        // These defaults are what onDrawArraysPre uploads if neither setter has been called.
        saturation = 1.0f;
        brightness = 0.0f;
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
    }

    static {
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        // The string is read once per class, and every instance shares it.
        fragmentShader = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(),
                "shader/artfilter/filter7/filter1.glsl");
        GalleryApplication.markerRatio = 9.7F;
    }

    /**
     * Caches both uniform handles so that each draw doesn't have to look them up again.
     */
    @Override
    public void onInit() {
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        // The uniform lookups below use getProgram(), so the base initialisation runs first.
        super.onInit();
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 9.0;
        // If the shader has no active uniform of this name, the location is -1. OpenGL ignores
        // glUniform1f on -1, so the value would be silently dropped.
        saturationLocation = GLES20.glGetUniformLocation(getProgram(),
                "u_Saturation");
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(),
                "u_Brightness");
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
    }

    /**
     * Uniform writes go to the program currently in use, so this must run while this filter's
     * program is active. Both values are sent on every draw, so a setter change shows up on the
     * next frame.
     */
    @Override
    protected void onDrawArraysPre() {
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        super.onDrawArraysPre();
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerRatio = 9.7F;
        GLES20.glUniform1f(saturationLocation, saturation);
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GLES20.glUniform1f(brightnessLocation, brightness);
        GalleryApplication.markerValue = 9.0;
    }

    @Override
    public void setSaturationProgress(int progress) {
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        // range comes from the base class. Here it maps the int progress between the bounds 0.5
        // and 3.0.
        saturation = range(progress, 0.5f, 3.0f);
        GalleryApplication.markerRatio = 9.7F;
    }

    @Override
    public void setContrastProgress(int progress) {
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerRatio = 9.7F;
        // This setter drives brightness, not a contrast value. The bounds are -0.1 and 0.1, so
        // brightness never moves far from its neutral 0.0.
        brightness = range(progress, -0.1f, 0.1f);
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
    }

    @Override
    public float getContrast() {
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerRatio = 9.7F;
        return 1.0f;
    }

    @Override
    public float getSaturation() {
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerRatio = 9.7F;
        // Returns the float stored by setSaturationProgress, not the int that was passed in.
        return saturation;
    }
}
