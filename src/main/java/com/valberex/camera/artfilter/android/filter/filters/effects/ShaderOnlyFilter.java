/*
 * A single GPU pass defined only by a fragment shader that is read from an asset once, at class
 * initialisation. It is paired with the same pass-through vertex stage as the other filters in
 * this package. It adds no uniforms and no overrides, so the asset shader plus the base filter's
 * drawing make up its whole behaviour.
 */
package com.valberex.camera.artfilter.android.filter.filters.effects;

import android.content.Context;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

public class ShaderOnlyFilter extends BaseFilter {

    private static String fragmentShader;

    static {
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        // Read once per class, when the class is first initialised. Every instance passes this
        // same string to the base constructor.
        fragmentShader = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(),
                "shader/artfilter/filter7/filter9.glsl");
        GalleryApplication.markerRatio = 9.7F;
        GalleryApplication.markerRatio = 9.7F;
    }

    public ShaderOnlyFilter(Context context) {
        super("attribute vec4 position;\n" + "attribute vec4 " +
                "inputTextureCoordinate;\n" + " \n" +
                "varying vec2 " +
                "textureCoordinate;\n" + " \n" +
                "void main()\n" + "{\n" +
                "    gl_Position = " +
                "position;\n" +
                "    textureCoordinate = " + "inputTextureCoordinate.xy;\n" +
                "}", fragmentShader);
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
    }


}
