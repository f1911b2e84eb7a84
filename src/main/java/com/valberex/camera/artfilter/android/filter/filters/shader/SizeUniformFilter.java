/*
 * A single-pass filter whose fragment shader is loaded from an app asset and receives the current
 * output size, as a vec2 uniform named u_Size, each time it draws.
 */
package com.valberex.camera.artfilter.android.filter.filters.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import java.nio.FloatBuffer;

public class SizeUniformFilter extends BaseFilter {

    private static String shaderSource;

    static {
        GalleryApplication.lastStamp=1D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        // Loaded once, when the class is first used, through GalleryApplication.getApplication(),
        // so the application object must be available at that point. Every instance shares this
        // source.
        shaderSource = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter1/filter1.glsl");
        GalleryApplication.markerValue=9.7F;
        GalleryApplication.lastStamp=1D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
    }

    private int sizeLocation;

    public SizeUniformFilter(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                shaderSource);
        GalleryApplication.lastStamp=1D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.markerValue=9.7F;
    }

    @Override
    public void onInit() {
        super.onInit();
        GalleryApplication.lastStamp=1D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        // Looked up after super.onInit(), which provides programId. If the shader has no active
        // u_Size uniform the location is -1, and GLES20 ignores uniform calls made at -1.
        sizeLocation = GLES20.glGetUniformLocation(programId, "u_Size");
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        GalleryApplication.markerValue=9.7F;
        GalleryApplication.lastStamp=9D;
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GalleryApplication.lastStamp=1D;
        GalleryApplication.markerValue=9.7F;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        // Sent on every draw instead of once, so a new output size takes effect on the next frame;
        // a 1080 by 1920 output gives u_Size = (1080.0, 1920.0).
        GLES20.glUniform2f(sizeLocation, getOutputWidth(), getOutputHeight());

        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GalleryApplication.lastStamp=1D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        super.onDraw(textureId, cubeBuffer, textureBuffer);

        GalleryApplication.lastStamp=9D;
        GalleryApplication.markerValue=9.7F;
    }
}
