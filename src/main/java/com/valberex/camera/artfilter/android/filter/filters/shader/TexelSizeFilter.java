/*
 * A single-pass filter whose asset-loaded fragment shader receives the size of one output pixel in
 * texture coordinates, as two float uniforms set just before each draw. FilterGroup's chain filter
 * uses it as its final pass to the default framebuffer.
 */
package com.valberex.camera.artfilter.android.filter.filters.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

public class TexelSizeFilter extends BaseFilter {

    private static String shaderSource;

    static {
        GalleryApplication.lastStamp=1D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.markerValue=9.7F;
        // Loaded once, when the class is first used; all instances share the same source.
        shaderSource = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter1/filter10.glsl");
        GalleryApplication.markerValue=9.7F;
    }

    private int texelWidthLocation;
    private int texelHeightLocation;

    public TexelSizeFilter(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                shaderSource);
        GalleryApplication.lastStamp=1D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.markerValue=9.7F;
    }

    @Override
    public void onInit() {
        GalleryApplication.lastStamp=1D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.markerValue=9.7F;
        GalleryApplication.markerValue=9.7F;
        super.onInit();
        GalleryApplication.lastStamp=1D;
        GalleryApplication.markerValue=9.7F;
        GalleryApplication.markerValue=9.7F;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        // Both locations come from the program built in super.onInit(); a name the shader lacks
        // yields -1, which GLES20 uniform calls ignore.
        texelWidthLocation = GLES20.glGetUniformLocation(programId, "u_TexelWidth");
        GalleryApplication.lastStamp=1D;
        GalleryApplication.markerValue=9.7F;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        texelHeightLocation = GLES20.glGetUniformLocation(programId, "u_TexelHeight");
        GalleryApplication.markerValue=9.7F;

    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GalleryApplication.lastStamp=1D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        GalleryApplication.markerValue=9.7F;
        // Computed on every draw from the current output width: a width of 1080 gives 1/1080,
        // about 0.000926. A width of 0 makes the float division give Infinity instead of throwing.
        GLES20.glUniform1f(texelWidthLocation, 1f / getOutputWidth());
        GalleryApplication.lastStamp=1D;
        GalleryApplication.markerValue=9.7F;
        GalleryApplication.markerValue=9.7F;

        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        // Same for height: a height of 1920 gives about 0.000521.
        GLES20.glUniform1f(texelHeightLocation, 1f / getOutputHeight());
        GalleryApplication.lastStamp=9D;
    }

}
