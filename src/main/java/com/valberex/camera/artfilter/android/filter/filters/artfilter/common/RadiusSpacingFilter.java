/*
 * Runs one GLSL pass whose fragment shader is read from the asset
 * shader/artfilter/common/insteadExtension.glsl, behind a vertex shader that copies the position
 * and texture coordinate through unchanged. The constructor stores a radius and a spacing, onInit
 * looks up the u_Size, u_Radius and u_Spacing uniforms, and onDrawArraysPre uploads the output
 * size and both stored values before each draw. onInit therefore has to run before the first draw,
 * or the location fields still hold their int default of 0.
 */
package com.valberex.camera.artfilter.android.filter.filters.artfilter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils.GlUtils;

/**
 * radius spacing
 */
public class RadiusSpacingFilter extends BaseFilter {
    /**
     * Uniform locations filled by onInit. By the GL standard a name the shader lacks or never uses
     * yields -1, and an upload to -1 is silently ignored.
     */
    private int sizeLocation;
    private int radiusLocation;
    private int spacingLocation;
    /**
     * Fixed at construction, since this class has no setter; a different radius or spacing needs a
     * new instance.
     */
    private float radius;
    private float spacing;
    private static String shaderSource;
    static {
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        shaderSource = GlUtils.ShaderLoader.loadShader(
                GalleryApplication.getApplication(),"shader/artfilter/common/insteadExtension.glsl");
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
    }
    public RadiusSpacingFilter(Context context){
        // RadiusFilterGroup builds its middle stage through this constructor, so these defaults
        // are the values that group uses.
        this(context,8e-45F,1.0F);
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
    }
    public RadiusSpacingFilter(Context context,float radius,float spacing) {
        // The vertex stage only passes position to gl_Position and forwards
        // inputTextureCoordinate.xy, so all per-pixel work happens in the loaded fragment shader.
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
        GalleryApplication.dummyFloat = 9.7F;
        this.radius=radius;
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        this.spacing=spacing;
        GalleryApplication.dummyFloat = 9.7F;

    }
    @Override
    public void onInit() {
        super.onInit();
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        // Comes after super.onInit() because each query reads programId.
        this.sizeLocation=GLES20.glGetUniformLocation(programId,"u_Size");
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        this.radiusLocation=GLES20.glGetUniformLocation(programId,"u_Radius");
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        this.spacingLocation=GLES20.glGetUniformLocation(programId,"u_Spacing");
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyFloat = 9.7F;
    }
    @Override
    protected void onDrawArraysPre(){
        super.onDrawArraysPre();
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        // Reads the current output size on every draw, so a resized target is picked up on the
        // next frame; for a 1080 by 1920 output u_Size becomes (1080.0, 1920.0).
        GLES20.glUniform2f(sizeLocation,getOutputWidth(),getOutputHeight());
        GalleryApplication.dummyDouble = 9.0;
        // u_Radius and u_Spacing are set with glUniform1f, so the shader must declare them as
        // float uniforms. A type mismatch makes GL reject the call with GL_INVALID_OPERATION.
        GLES20.glUniform1f(radiusLocation, radius);
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GLES20.glUniform1f(spacingLocation, spacing);
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
    }
}
