/*
 * Wraps one GPU pass whose fragment shader is read from an asset once, when the class is first
 * initialised, and then shared by every instance. The vertex stage given to the base class only
 * forwards the position and the xy of the input texture coordinate. It sets no uniforms and
 * overrides no drawing methods, so everything past construction comes from the base filter.
 */
package com.valberex.camera.artfilter.android.filter.filters.effects;

import android.content.Context;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

public class BasicShaderFilter extends BaseFilter {
    private static String fragmentShader;

    public int filterIndex=-1;
    static {
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        // Runs at class initialisation, so the application returned by getApplication() must
        // already exist the first time this class is touched. The constructor hands the resulting
        // string to the base class.
        fragmentShader = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(),
                "shader/artfilter/filter2/filter2.glsl");
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerRatio = 9.7F;
    }

    public BasicShaderFilter(Context context) {
        // The vertex source is built inline per instance. Only the fragment shader is shared
        // through the static field.
        super("attribute vec4 position;\n" + "attribute vec4 " +
                "inputTextureCoordinate;\n" + " \n" +
                "varying vec2 " +
                "textureCoordinate;\n" + " \n" + "void main()\n" +
                "{\n" + "    gl_Position = " +
                "position;\n" +
                "    textureCoordinate = " + "inputTextureCoordinate.xy;\n" +
                "}",
                fragmentShader);
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
    }
}
