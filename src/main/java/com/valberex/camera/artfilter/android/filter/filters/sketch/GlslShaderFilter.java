/*
 * Builds a one-pass GPU filter from a fragment shader that is read once from a bundled asset and a
 * vertex shader that passes position and texture coordinates straight through. The source sits in
 * a static field, so every instance shares one loaded copy.
 */
package com.valberex.camera.artfilter.android.filter.filters.sketch;

import static com.valberex.camera.artfilter.android.GalleryApplication.defaultRatio;

import android.content.Context;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

public class GlslShaderFilter extends BaseFilter {
    private static String shaderSource;

    static {
        defaultRatio = 1.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        // The static block runs at class load, before any constructor, so shaderSource is already
        // set when super receives it; the asset is read through the context from
        // GalleryApplication.getApplication().
        shaderSource = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter1/filter4.glsl");
        defaultRatio = 1.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
    }

    public GlslShaderFilter(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", shaderSource);
        defaultRatio = 1.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
    }
}
