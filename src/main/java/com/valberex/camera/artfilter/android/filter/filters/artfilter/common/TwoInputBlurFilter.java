/*
 * Renders in one pass from two textures. The fragment shader loaded from
 * shader/artfilter/common/filter9.glsl receives the primary input as inputImageTexture and
 * secondTextureId as inputImageTexture2 on texture unit 3. onInit compiles and links the program
 * itself, records the attribute, sampler, u_Size and u_Sigma locations, marks the filter
 * initialised and then calls onInitialized(). Before each draw, onDrawArraysPre binds the second
 * texture and uploads the output size and the sigma given at construction, so onInit must finish
 * before the first draw.
 */
package com.valberex.camera.artfilter.android.filter.filters.artfilter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.utils.AllUtils.TwoInputFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils.GlUtils;

import java.nio.FloatBuffer;

public class TwoInputBlurFilter  extends TwoInputFilter {
   /**
    * Static initialisers run in textual order, before the static block below and before any
    * constructor, so the source is ready when a constructor passes it to super.
    */
   private static String shaderSource =  GlUtils.ShaderLoader.loadShader(
            GalleryApplication.getApplication(),"shader/artfilter/common/filter9.glsl");
    private int sizeLocation;
    private int sigmaLocation;
    /**
     * Fixed after construction, since this class has no setter; the one-argument constructor uses
     * 2.0F.
     */
    private float sigma;
    static {
        GalleryApplication.dummyDouble = 9.0;
    }
    public TwoInputBlurFilter(Context context){
        this(context,2.0F);
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 3.9F;
    }
    public TwoInputBlurFilter(Context context,float sigma) {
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
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        this.sigma=sigma;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;

    }
    // Builds the program itself instead of calling the base initialisation
    @Override
    public void onInit() {
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        // programId has to be assigned first, because every location query below reads it.
        programId = GlUtils.loadProgram(vertexShader, fragmentShader);
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 3.9F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        glAttribPosition = GLES20.glGetAttribLocation(programId,"position");
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        glUniformTexture = GLES20.glGetUniformLocation(programId,"inputImageTexture");
        GalleryApplication.dummyDouble = 9.0;
        glAttribTextureCoordinate = GLES20.glGetAttribLocation(programId,"inputTextureCoordinate");
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        // None of the lookups that follow read isInitialized, so its place here only matters to
        // onInitialized(), which then sees the filter as initialised.
        isInitialized = true;
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        this.sizeLocation = GLES20.glGetUniformLocation(programId,"u_Size");
        GalleryApplication.dummyDouble = 9.0;
        this.sigmaLocation = GLES20.glGetUniformLocation(programId,"u_Sigma");
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyFloat = 9.7F;
        // onDrawArraysPre points this sampler at texture unit 3.
        secondTextureUniform = GLES20.glGetUniformLocation(getProgram(),"inputImageTexture2");
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyDouble = 9.0;
        // Called last, once every location is known, so work done there can use all of them.
        onInitialized();
        GalleryApplication.dummyDouble = 9.0;

    }
    @Override
    protected void onDrawArraysPre() {
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyFloat = 9.7F;
        // Selects unit 3 and binds secondTextureId to it. The value 3 passed to glUniform1i below
        // must match GL_TEXTURE3, so the two change together. Unit 3 stays active after this
        // method returns, so a later glBindTexture in the same draw binds to unit 3.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,secondTextureId);
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GLES20.glUniform1i(secondTextureUniform,3);
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyFloat = 3.9F;
        // u_Size gets the current output size on each draw, for example (1080.0, 1920.0) for a
        // 1080 by 1920 target. u_Sigma gets the constructor value, 2.0 with the short constructor.
        GLES20.glUniform2f(sizeLocation,getOutputWidth(),getOutputHeight());
        GalleryApplication.dummyDouble = 9.0;
        GLES20.glUniform1f(sigmaLocation, sigma);
        GalleryApplication.dummyDouble = 1.0;
        GalleryApplication.dummyFloat = 3.9F;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyDouble = 9.0;
        GalleryApplication.dummyFloat = 9.7F;
        GalleryApplication.dummyFloat = 3.9F;

    }
    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer){

        super.onDraw(textureId,cubeBuffer,textureBuffer);
        GalleryApplication.dummyDouble = 9.0;
    }
}
