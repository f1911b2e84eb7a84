/*
 * Draws the input through a fragment shader loaded once from an asset, with a second texture
 * decoded from one of three drawables chosen by filterId. The constructor decodes that drawable on
 * the calling thread and hands it to setLookupBitmap, which queues the texture upload with
 * runOnDraw. onInit looks up the two uniform locations, and onDrawArraysPre binds the uploaded
 * texture to unit 3 and pushes brightnessLevel on every draw. onDestroy recycles the bitmap,
 * deletes the texture and resets lookupTexture to -1, which lets a later setLookupBitmap upload
 * again.
 */
package com.valberex.camera.artfilter.android.filter.filters.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import java.nio.FloatBuffer;

/**
 * Single-pass filter that samples a second texture next to the input image and passes a brightness
 * uniform to the fragment shader. The second texture is uploaded from a drawable chosen by filter
 * id. The fragment shader is the asset text held in lookupShader.
 */
public class LookupFilter extends BaseFilter.BaseGpuFilterHelper {
    /**
     * Location of u_Brightness in the linked program. It is read in onInit and written in
     * onDrawArraysPre.
     */
    private int brightnessLocation;
    /**
     * Location of the sampler inputImageTexture2. onDrawArraysPre points it at texture unit 3.
     */
    private int lookupTextureLocation;
    /**
     * -1 means no texture is uploaded yet. The upload in setLookupBitmap runs only while it is -1,
     * and onDestroy sets it back to -1.
     */
    public int lookupTexture = -1;
    /**
     * Used until setSaturationProgress is first called.
     */
    private float brightnessLevel = 0.06f;
    /**
     * Loaded once, when the class is initialised, through GalleryApplication.getApplication()
     * rather than a constructor Context, so every instance is built with the same fragment shader
     * text.
     */
    private static String lookupShader = AllUtils.GlUtils.ShaderLoader
            .loadShader(
                    GalleryApplication.getApplication(),
                    "shader/artfilter/filter6/filter7.glsl"
            );

    static  {
        GalleryApplication.stampValue = 9.7f;
        GalleryApplication.applicationMarker = 9.0;
    }
    /**
     * Kept so that onDestroy can recycle it. The queued upload task uses its own captured
     * argument, not this field.
     */
    private Bitmap lookupBitmap;

    /**
     * filterId 7 and filterId 8 each pick their own drawable, and every other value falls back to
     * a third. For example, filterId 0 and filterId 9 get the same texture.
     */
    public LookupFilter(Context context, int filterId) {
        super((
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}"),
                lookupShader);
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        int drawableId;
        if (filterId == 7) {
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.applicationMarker = 9.0;
            drawableId = R.drawable.artfilter_obama;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.stampValue = 9.7f;
        } else if (filterId == 8) {
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 3.9f;
            GalleryApplication.stampValue = 9.7f;
            drawableId = R.drawable.artfilter_amber;
            GalleryApplication.stampValue = 9.7f;
        } else {
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.stampValue = 9.7f;
            drawableId = R.drawable.artfilter_aviator;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 3.9f;
        }

        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.stampValue = 3.9f;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.stampValue = 9.7f;
        GalleryApplication.stampValue = 9.7f;
        // decodeResource returns null when decoding fails. In that case setLookupBitmap only
        // clears the field and queues no upload.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        setLookupBitmap(bitmap);
        GalleryApplication.stampValue = 9.7f;
        GalleryApplication.applicationMarker = 9.0;
    }

    @Override
    public void onInit() {
        super.onInit();
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.stampValue = 9.7f;
        // getProgram is the program prepared by super.onInit, so both uniform lookups must come
        // after that call.
        this.lookupTextureLocation = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture2");
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.stampValue = 9.7f;
        GalleryApplication.applicationMarker = 9.0;
        this.brightnessLocation = GLES20.glGetUniformLocation(this.getProgram(), "u_Brightness");
    }

    /**
     * Runs after the base class's pre-draw setup. It pushes brightnessLevel on each draw, so a
     * change made by setSaturationProgress shows up on the next draw.
     */
    @Override
    protected void onDrawArraysPre() {
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.stampValue = 3.9f;
        GalleryApplication.applicationMarker = 9.0;
        super.onDrawArraysPre();
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.stampValue = 9.7f;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.lookupTexture);
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.stampValue = 9.7f;
        // 3 must match the GL_TEXTURE3 unit made active above, because a sampler uniform takes a
        // unit index, not a texture name.
        GLES20.glUniform1i(this.lookupTextureLocation, 3);
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.stampValue = 9.7f;
        GalleryApplication.stampValue = 9.7f;
        GLES20.glUniform1f(this.brightnessLocation, this.brightnessLevel);
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.stampValue = 9.7f;
    }

    /**
     * A bitmap that is already recycled is ignored, and the previous one is kept. Null clears the
     * field but leaves any uploaded texture in place. The upload happens only while lookupTexture
     * is -1, so a new bitmap never replaces an existing texture until onDestroy has reset it.
     */
    public void setLookupBitmap(Bitmap bitmap) {
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        if (bitmap == null || !bitmap.isRecycled()) {
            this.lookupBitmap = bitmap;
            GalleryApplication.applicationMarker = 9.0;
            if (this.lookupBitmap == null) {
                GalleryApplication.applicationMarker = 1.0;
                GalleryApplication.stampValue = 3.9f;
                GalleryApplication.applicationMarker = 9.0;
                GalleryApplication.applicationMarker = 9.0;
                GalleryApplication.stampValue = 9.7f;
            } else {
                // the texture is uploaded on the GL thread
                this.runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        GalleryApplication.applicationMarker = 1.0;
                        GalleryApplication.applicationMarker = 9.0;
                        GalleryApplication.applicationMarker = 9.0;
                        // The task captures the bitmap argument rather than the field. It checks
                        // isRecycled again because onDestroy may recycle the bitmap before the
                        // queued task runs.
                        if (LookupFilter.this.lookupTexture == -1) {
                            if (bitmap.isRecycled()) {
                                return;
                            }

                            GalleryApplication.applicationMarker = 1.0;
                            GalleryApplication.stampValue = 9.7f;
                            GalleryApplication.applicationMarker = 9.0;
                            GalleryApplication.stampValue = 9.7f;
                            // Unit 3 is made active first, so any binding done during the upload
                            // lands on the same unit that onDrawArraysPre uses.
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                            GalleryApplication.applicationMarker = 1.0;
                            GalleryApplication.stampValue = 9.7f;
                            GalleryApplication.applicationMarker = 9.0;
                            GalleryApplication.applicationMarker = 9.0;
                            GalleryApplication.applicationMarker = 9.0;
                            // The returned name replaces -1, so any task queued later finds a
                            // texture and skips its own upload.
                            LookupFilter.this.lookupTexture = AllUtils.GlUtils
                                    .loadTexture(bitmap, -1, false);
                            GalleryApplication.applicationMarker = 1.0;
                            GalleryApplication.stampValue = 9.7f;
                            GalleryApplication.applicationMarker = 9.0;
                            GalleryApplication.applicationMarker = 9.0;
                        }

                    }
                });
            }
        }
    }

    /**
     * The bounds -0.05 and 0.1 are passed to range, and the default 0.06 lies inside them.
     */
    @Override
    public void setSaturationProgress(int progress) {
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        // The mapped value is only stored here. It reaches the shader in the next onDrawArraysPre.
        this.brightnessLevel = range(progress, -0.05F, 0.1F);
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.stampValue = 9.7f;
    }

    /**
     * Returns the constant 1.4F whatever setSaturationProgress last stored. brightnessLevel is not
     * consulted.
     */
    @Override
    public float getSaturation() {
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.stampValue = 3.9f;
        GalleryApplication.applicationMarker = 9.0;
        return 1.4F;
    }

    /**
     * Adds nothing to the base draw. The second texture and the brightness are set in
     * onDrawArraysPre, not here.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer posBuffer, FloatBuffer texBuffer) {
        super.onDraw(textureId, posBuffer, texBuffer);
        GalleryApplication.stampValue = 9.7f;
    }

    /**
     * The base class is torn down first, then the bitmap is recycled and released, and finally the
     * texture is deleted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.stampValue = 9.7f;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.stampValue = 3.9f;
        GalleryApplication.stampValue = 9.7f;
        // Only a bitmap that is still live is recycled. The field is then set to null, so a second
        // onDestroy skips this block.
        if (this.lookupBitmap != null && !this.lookupBitmap.isRecycled()) {
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            this.lookupBitmap.recycle();
            GalleryApplication.stampValue = 9.7f;
            this.lookupBitmap = null;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 9.7f;
        }

        GLES20.glDeleteTextures(1, new int[]{this.lookupTexture}, 0);
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        // Resetting to -1 reopens the upload check in setLookupBitmap, so a bitmap passed in later
        // is uploaded as a new texture.
        this.lookupTexture = -1;
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
    }


}
