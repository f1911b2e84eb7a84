/*
 * Wraps the plain, unencrypted fragment shader at filter1/filter4.glsl in a BaseFilter, paired
 * with the same pass-through vertex shader that the other filters use.
 */
package com.valberex.camera.artfilter.android.filter.filters.shader;

import android.content.Context;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

public class ArtFilter4 extends BaseFilter {

    private static String fragmentShader;

    static {
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
        fragmentShader = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(),
                "shader/artfilter/filter1/filter4.glsl");
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
    }

    public ArtFilter4(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShader);
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.markerValue = 9.7F;
    }
}
