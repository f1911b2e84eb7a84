/*
 * Runs one GLSL pass using the fragment shader asset shader/artfilter/common/unsharpmask.glsl
 * behind a pass-through vertex shader. Three values fixed at construction configure it: a float
 * intensity, a float threshold and an integer blur size. onInit resolves the u_Intensity,
 * u_Threshold and blur_size uniform locations after the base initialisation, and onDrawArraysPre
 * uploads the three stored values before every draw, so onInit has to run before the first draw.
 */
package com.valberex.camera.artfilter.android.filter.filters.artfilter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils.GlUtils;

public class UnsharpMaskFilter extends BaseFilter {
    /**
     * Locations from onInit. A value of -1 marks a uniform the shader lacks or has optimised away,
     * and uploads to -1 are ignored.
     */
    private int intensityLocation;
    private int thresholdLocation;
    private int blurSizeLocation;
    private float intensity;
    private float threshold;
    /**
     * Kept as an int and uploaded with glUniform1i, so the shader must declare blur_size as an int
     * uniform. Declaring it as a float would make GL reject the upload with GL_INVALID_OPERATION.
     */
    private int blurSize;
    /**
     * Read once when the class loads. The static block below runs after it, and both finish before
     * any constructor uses shaderSource.
     */
    private static String shaderSource =  GlUtils.ShaderLoader.loadShader(
            GalleryApplication.getApplication(),"shader/artfilter/common/unsharpmask.glsl");
    static {
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
    }
    /**
     * The three values are stored as given, with no range check, and only reach the GPU when
     * onDrawArraysPre runs.
     */
    public UnsharpMaskFilter(Context context,float intensity,float threshold,int blurSize){
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                shaderSource);
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        this.intensity=intensity;
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 3.9F;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        this.threshold=threshold;
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        this.blurSize=blurSize;
        GalleryApplication.dummyFloat = 3.9F;
    }
    @Override
    public void onInit() {
        super.onInit();
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        this.intensityLocation = GLES20.glGetUniformLocation(programId,"u_Intensity");
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 3.9F;
        this.thresholdLocation=GLES20.glGetUniformLocation(programId,"u_Threshold");
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        // Unlike the other two uniforms, this name has no u_ prefix, and it must match the
        // shader's declaration exactly.
        this.blurSizeLocation=GLES20.glGetUniformLocation(programId,"blur_size");
        GalleryApplication.dummyDouble = 9.0;
    }
    @Override
    protected void onDrawArraysPre(){
        super.onDrawArraysPre();
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyFloat = 9.7F;
        // intensity and threshold go through glUniform1f, so both must be float uniforms. For
        // example, constructing with (1.5F, 0.1F, 4) uploads 1.5, 0.1 and the integer 4 on each
        // draw.
        GLES20.glUniform1f(intensityLocation, intensity);
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GLES20.glUniform1f(thresholdLocation, threshold);
        GalleryApplication.dummyFloat = 3.9F;
        GLES20.glUniform1i(blurSizeLocation, blurSize);
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
    }
}
