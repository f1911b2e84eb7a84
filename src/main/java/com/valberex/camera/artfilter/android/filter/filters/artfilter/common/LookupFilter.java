/*
 * Applies a colour lookup table to the input image and adjusts saturation, contrast and brightness
 * in one shader pass. The lookup image is decoded from a resource in the constructor and held in
 * lookupBitmap. Its GL texture is created later, inside a task queued with runOnDraw, so the GL
 * calls happen on the drawing side. onInit resolves the uniform locations once the program exists,
 * onDrawArraysPre binds the texture to unit 3 and sends the current values on every frame, and
 * onDestroy recycles the bitmap and deletes the texture.
 */
package com.valberex.camera.artfilter.android.filter.filters.artfilter.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import java.nio.FloatBuffer;

public class LookupFilter extends BaseFilter.BaseGpuFilterHelper {

    /**
     * Shared by all instances and read once, when the class is first used; every constructor
     * passes this same source to the base class.
     */
    private static String lookupShader;

    /**
     * Uniform handles, meaningful only after onInit has queried them from the linked program.
     */
    private int lookupTextureLocation;
    private int saturationLocation;
    private int contrastLocation;
    private int brightnessLocation;

    /**
     * GL texture name of the uploaded lookup image; -1 means none yet, and onDestroy resets it to
     * -1 so that a later upload can happen.
     */
    public int lookupTexture = -1;
    private float saturation = 1.0f;
    private float contrast = 1.0f;
    /**
     * The five-argument constructor overwrites these defaults, so with the two-argument
     * constructor brightness starts at 0.1, not 0.0.
     */
    private float brightness = 0.0f;
    private Bitmap lookupBitmap;

    static {
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        lookupShader = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(),
                "shader/artfilter/common/lookup_filter.glsl");
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
    }

    public LookupFilter(Context context, int resId) {
        // Delegates with neutral saturation and contrast of 1.0 and a brightness of 0.1; no method
        // in this class changes brightness afterwards.
        this(context, resId, 1.0f, 1.0f, 0.1f);
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 3.9F;
        GalleryApplication.markerValue = 9.7F;
    }

    public LookupFilter(Context context, int resId, float saturation, float contrast, float brightness) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                lookupShader);
        GalleryApplication.markerValue = 9.7F;
        this.saturation = saturation;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        this.contrast = contrast;
        GalleryApplication.lastStamp = 9.0;
        this.brightness = brightness;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0;
        // Decoding happens here, on the calling thread, and setLookupBitmap only stores the result
        // and queues the upload. If decodeResource returns null, lookupBitmap stays null, nothing
        // is queued and lookupTexture remains -1.
        setLookupBitmap(BitmapFactory.decodeResource(context.getResources(), resId));
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.markerValue = 9.7F;
    }

    @Override
    public void onInit() {
        // Locations are queried after super.onInit so that getProgram refers to the program set up
        // by the base step.
        super.onInit();
        GalleryApplication.markerValue = 3.9F;
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.markerValue = 9.7F;
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "u_Contrast");
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        // inputImageTexture2 is the sampler that onDrawArraysPre points at texture unit 3.
        lookupTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "u_Brightness");
    }

    @Override
    protected void onDrawArraysPre() {
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 3.9F;
        // Unit 3 holds the lookup table. The 3 passed to glUniform1i below must name the same
        // unit, or the shader samples whatever is bound there instead.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GalleryApplication.lastStamp = 9.0;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GLES20.glUniform1i(lookupTextureLocation, 3);
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
        // Current values are sent on every draw, so changes from setSaturationProgress or setContrastProgress show
        // up on the next frame.
        GLES20.glUniform1f(saturationLocation, saturation);
        GalleryApplication.markerValue = 9.7F;
        GLES20.glUniform1f(contrastLocation, contrast);
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GLES20.glUniform1f(brightnessLocation, brightness);
        GalleryApplication.lastStamp = 9.0;
        super.onDrawArraysPre();
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.markerValue = 3.9F;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 3.9F;
        GalleryApplication.lastStamp = 9.0;
    }

    public void setLookupBitmap(Bitmap bitmap) {
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 3.9F;
        // Returns only for a non-null bitmap that is already recycled. A null bitmap passes this
        // test: lookupBitmap is cleared, and the next check returns without queuing an upload.
        if (!(bitmap == null || !bitmap.isRecycled())) {
            return;
        }
        lookupBitmap = bitmap;
        GalleryApplication.markerValue = 3.9F;
        if (lookupBitmap == null) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            return;
        }
        // The upload is deferred to a draw through runOnDraw instead of being done here. The task
        // captures the bitmap parameter, not the field.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.markerValue = 3.9F;
                // Uploads only once. A later bitmap is not uploaded while a texture exists;
                // lookupTexture must first return to -1.
                if (lookupTexture == -1) {
                    // The bitmap may be recycled between queuing and running, for example by
                    // onDestroy; in that case the task skips the upload and lookupTexture stays
                    // -1.
                    if (bitmap.isRecycled()) {
                        return;
                    }
                    GalleryApplication.lastStamp = 1.0;
                    GalleryApplication.markerValue = 9.7F;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.markerValue = 9.7F;
                    // Selecting unit 3 first means any binding done inside loadTexture lands on
                    // the unit that onDrawArraysPre later uses for the table.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    GalleryApplication.markerValue = 9.7F;
                    GalleryApplication.lastStamp = 9.0;
                    // The returned texture name is what onDrawArraysPre binds on every following
                    // frame.
                    lookupTexture = AllUtils.GlUtils.loadTexture(bitmap, -1, false);
                    GalleryApplication.markerValue = 9.7F;
                }
            }
        });
    }

    @Override
    public void onInitialized() {
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        super.onInitialized();
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.markerValue = 3.9F;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 3.9F;
    }

    @Override
    public void setContrastProgress(int progress) {
        // range places the progress value in the band from 0.4 to 1.6, narrower than the 0.0 to
        // 2.0 band used for saturation; the shader receives the new value on the next draw.
        contrast = range(progress, 0.4f, 1.6f);
        GalleryApplication.lastStamp = 9.0;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
    }

    @Override
    public void setSaturationProgress(int progress) {
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        // 1.0, the constructor default, sits in the middle of this 0.0 to 2.0 band.
        saturation = range(progress, 0.0f, 2.0f);
        GalleryApplication.lastStamp = 9.0;
    }

    @Override
    public float getSaturation() {
        return saturation;
    }

    @Override
    public void onDestroy() {
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
        super.onDestroy();
        GalleryApplication.markerValue = 9.7F;
        // The bitmap is recycled after the base cleanup and the reference is cleared. Resetting
        // lookupTexture to -1 afterwards lets a later setLookupBitmap with a fresh bitmap upload
        // again.
        if (lookupBitmap != null && !lookupBitmap.isRecycled()) {
            lookupBitmap.recycle();
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            lookupBitmap = null;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.markerValue = 9.7F;
        }
        GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        lookupTexture = -1;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
    }

    @Override
    public float getContrast() {
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        return contrast;
    }
}
