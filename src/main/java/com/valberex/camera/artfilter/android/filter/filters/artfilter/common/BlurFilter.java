/*
 * Builds the blur program from the pass-through vertex shader and a fragment shader read from
 * assets. Before every draw it feeds the program two uniforms: the tap step, derived from spacing
 * and the current output size, and the reciprocal of falloff.
 */
package com.valberex.camera.artfilter.android.filter.filters.artfilter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

/**
 * Single-pass, single-input blur (shader/artfilter/common/blur.glsl) over a 5x5 grid of taps.
 * falloff is the denominator of the tap weight exp(d * d / falloff), d in taps: negative values
 * blur (-4 wider than -2), and -0.0 makes the division give -Infinity, so only the centre tap
 * counts and the pass copies its input. spacing is the distance between taps in output pixels.
 */
public class BlurFilter extends BaseFilter {
    private final float falloff;
    private final float spacing;
    private int texelStepLocation;
    private int falloffLocation;

    public BlurFilter(Context context, float falloff, float spacing) {
        // Same text as BaseFilter.NO_FILTER_VERTEX_SHADER. The fragment shader asset is read right
        // here, so a missing asset fails construction with IllegalStateException.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                AllUtils.GlUtils.ShaderLoader.loadShader(context, "shader/artfilter/common/blur.glsl"));
        this.falloff = falloff;
        this.spacing = spacing;
    }

    @Override
    public void onInit() {
        super.onInit();
        texelStepLocation = GLES20.glGetUniformLocation(getProgram(), "u_TexelStep");
        falloffLocation = GLES20.glGetUniformLocation(getProgram(), "u_Falloff");
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // The step is in texture units and follows any later size change: spacing 2 over a
        // 1000-pixel-wide output gives 0.002 across.
        GLES20.glUniform2f(texelStepLocation, spacing / getOutputWidth(), spacing / getOutputHeight());
        // Divided here, in Java, where 1 / -0.0F is a defined -Infinity.
        GLES20.glUniform1f(falloffLocation, 1.0F / falloff);
    }
}
