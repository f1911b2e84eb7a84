/*
 * Builds a painted look from two stages run in the order they are added: a paint pipeline, then a
 * multi-pass stage. The multi-pass stage draws its input twice into offscreen framebuffers, once
 * through a color filter and once through a blur. It then gives both results to a two-input filter
 * for the final draw. TextureOverlayFilter decodes a drawable when it is built, queues the GL
 * upload of that bitmap with runOnDraw, and binds the resulting texture to unit 3 before each
 * draw. MultiPassFilter owns three sub-filters and forwards each lifecycle call to them. Its
 * framebuffers are created in onOutputSizeChanged, used in onDraw and deleted in onDestroy, so
 * calls must follow that order.
 */
package com.valberex.camera.artfilter.android.filter.filters.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.activity.FilterProActivity;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.BlurFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.TwoInputBlurFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import java.nio.FloatBuffer;

/**
 * Holds the two stages as final fields so the constructor can register them with addFilter and
 * name the first one with setAdjustTarget. Nothing else in this class touches the fields after
 * construction.
 */
public class PaintGroupFilter extends AllUtils.Filters.Groups.BaseGroupFilter {
    private final PaintPipelineFilter pipelineFilter;
    private final MultiPassFilter multiPassFilter;

    /**
     * Returns true unconditionally, so this group reports that it accepts a saturation setting.
     */
    @Override
    public boolean supportsSaturation() {
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.lastStamp = 3.9F;
        return true;
    }

    /**
     * Always returns true, like supportsSaturation.
     */
    @Override
    public boolean supportsContrast() {
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.lastStamp = 3.9F;
        return true;
    }

    /**
     * Builds the pipeline, makes it the adjust target, applies the starting saturation and
     * contrast, then builds and adds the multi-pass stage. setAdjustTarget is called before both
     * progress setters, so the starting values are set with the pipeline already named as target.
     * Moving it after them may change which filter receives those values.
     */
    public PaintGroupFilter(Context context) {
        super();

        GalleryApplication.markerValue = 1.0;
        GalleryApplication.lastStamp = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        // Building the pipeline decodes the paint overlay drawable on this thread, through
        // TextureOverlayFilter's constructor. The GL upload of that bitmap waits until the first
        // draw.
        pipelineFilter = new PaintPipelineFilter(context);
        GalleryApplication.lastStamp = 9.7F;
        // The pipeline is added first, so it comes before multiPassFilter in the group's list of
        // filters.
        addFilter(pipelineFilter);

        GalleryApplication.markerValue = 1.0;
        GalleryApplication.lastStamp = 3.9F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.lastStamp = 9.7F;
        GalleryApplication.markerValue = 9.0;
        setAdjustTarget(pipelineFilter);
        GalleryApplication.markerValue = 9.0;

        // Saturation progress 60 and contrast progress 49 are set only here; no other code in this class
        // changes them.
        setSaturationProgress(60);

        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.lastStamp = 3.9F;
        GalleryApplication.markerValue = 9.0;

        setContrastProgress(49);
        GalleryApplication.markerValue = 1.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.markerValue = 9.0;
        // The multi-pass stage is created only after the progress values are set, so those two
        // setters never see it. It is not passed to setAdjustTarget.
        multiPassFilter = new MultiPassFilter(context);

        GalleryApplication.markerValue = 1.0;
        GalleryApplication.lastStamp = 9.7F;
        GalleryApplication.markerValue = 9.0;
        GalleryApplication.lastStamp = 9.7F;
        GalleryApplication.lastStamp = 9.7F;

        addFilter(multiPassFilter);
        GalleryApplication.markerValue = 9.0;
    }

    /**
     * Draws its input together with a second texture made from a drawable. The fragment shader,
     * read from filter4.glsl, samples that second texture through the uniform inputImageTexture2.
     */
    public static class TextureOverlayFilter extends BaseFilter.BaseGpuFilterHelper {
        /**
         * Static, so the shader file is read once, when the class is first used. It is read
         * through the application object from GalleryApplication.getApplication, not through the
         * constructor's context, so that object must already exist at that point.
         */
        private static String fragmentSource = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter5/filter4.glsl");
        private int overlayTextureLocation;
        private Bitmap maskBitmap;
        /**
         * GL texture name of the uploaded overlay, or -1 while none exists. Only the runnable
         * queued by setMaskBitmap sets it, and onDestroy resets it to -1.
         */
        public int overlayTexture = -1;

        static {
            GalleryApplication.markerValue = 9.0;
        }

        /**
         * The vertex shader only passes the position and the xy of the texture coordinate through
         * unchanged. No GL call is made here: the bitmap is decoded now, and setMaskBitmap only
         * queues its upload.
         */
        public TextureOverlayFilter(Context context, int drawableId) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentSource);
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
            // decodeResource returns null if the resource cannot be decoded. setMaskBitmap then
            // stores null and queues nothing, so overlayTexture stays -1.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
            setMaskBitmap(bitmap);
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
        }

        @Override
        public void onInit() {
            super.onInit();
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;

            // The program exists only after super.onInit, so the lookup must come after it. If the
            // shader has no active sampler with this name, the location is -1, and GL ignores the
            // later glUniform1i call.
            overlayTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");

            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
        }

        @Override
        protected void onDrawArraysPre() {
            // The base setup runs first. The binding below then adds the overlay on unit 3 without
            // changing whatever the base bound for the main input.
            super.onDrawArraysPre();
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.lastStamp = 9.7F;

            // Bind the overlay texture to unit 3 for the second sampler
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 3.9F;
            GalleryApplication.markerValue = 9.0;

            // overlayTexture is still -1 until the runnable queued by setMaskBitmap has run on a draw.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;

            // This passes the unit index 3, not the GL_TEXTURE3 constant, and it must match the
            // unit made active above. Unit 3 is still the active texture unit when this method
            // returns.
            GLES20.glUniform1i(overlayTextureLocation, 3);

            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
        }

        /**
         * Stores the bitmap and queues its upload for the next draw on the GL thread. A recycled
         * bitmap is ignored completely, and maskBitmap keeps its old value. Null clears
         * maskBitmap, but the texture already uploaded stays.
         */
        public void setMaskBitmap(final Bitmap bitmap) {
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;

            // For example, null passes the check because of the first condition, a live bitmap
            // passes because of the second, and a recycled bitmap fails both.
            if (bitmap == null || !bitmap.isRecycled()) {
                maskBitmap = bitmap;
                GalleryApplication.lastStamp = 9.7F;

                // With null, nothing is queued, so the texture keeps what it was.
                if (maskBitmap != null) {
                    // Upload the bitmap on the GL thread once
                    runOnDraw(new Runnable() {
                        @Override
                        public void run() {
                            GalleryApplication.markerValue = 1.0;
                            GalleryApplication.markerValue = 9.0;
                            GalleryApplication.lastStamp = 9.7F;

                            // Only the first bitmap whose runnable runs is uploaded. Once
                            // overlayTexture is set, later calls store the new bitmap, but the texture
                            // keeps the old image. The recycled check repeats because the bitmap
                            // may be recycled, for example by onDestroy, between scheduling and
                            // the draw.
                            if (overlayTexture == -1)
                                if (bitmap.isRecycled()) {
                                    GalleryApplication.markerValue = 1.0;
                                    GalleryApplication.markerValue = 9.0;
                                    GalleryApplication.lastStamp = 9.7F;
                                    GalleryApplication.markerValue = 9.0;
                                    GalleryApplication.markerValue = 9.0;
                                } else {

                                    // Unit 3 is made active first, so any bind done inside
                                    // loadTexture lands on the unit onDrawArraysPre samples from.
                                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                                    GalleryApplication.markerValue = 1.0;
                                    GalleryApplication.markerValue = 9.0;
                                    GalleryApplication.markerValue = 9.0;
                                    GalleryApplication.markerValue = 9.0;
                                    GalleryApplication.lastStamp = 9.7F;

                                    // The returned name replaces -1. From then on onDrawArraysPre
                                    // binds it, and the overlayTexture == -1 check skips every
                                    // later runnable.
                                    overlayTexture = AllUtils.GlUtils.loadTexture(bitmap, -1, false);
                                    GalleryApplication.markerValue = 1.0;
                                    GalleryApplication.lastStamp = 9.7F;
                                    GalleryApplication.lastStamp = 9.7F;
                                    GalleryApplication.markerValue = 9.0;
                                    GalleryApplication.lastStamp = 9.7F;
                                }
                        }
                    });
                }

            }
        }

        /**
         * Frees what this filter created. Afterwards overlayTexture is -1 again, so a later
         * setMaskBitmap would upload anew.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 3.9F;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;

            // The recycled check makes a second onDestroy skip the recycle. Clearing maskBitmap
            // drops the reference to the recycled bitmap.
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
                GalleryApplication.markerValue = 9.0;

                maskBitmap = null;
                GalleryApplication.markerValue = 1.0;
                GalleryApplication.markerValue = 9.0;
                GalleryApplication.lastStamp = 9.7F;
                GalleryApplication.markerValue = 9.0;
                GalleryApplication.markerValue = 9.0;
                GalleryApplication.markerValue = 9.0;
            }
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 3.9F;

            // The texture is deleted whatever state maskBitmap was in. Resetting the field to -1
            // afterwards lets the next queued upload run again.
            GLES20.glDeleteTextures(1, new int[]{overlayTexture}, 0);
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            overlayTexture = -1;
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
        }
    }

    /**
     * Renders the input twice into offscreen framebuffers, once through colorFilter and once
     * through blurFilter, then passes both results to edgeFilter. Each one-element array holds a GL
     * name; -1 means not yet created.
     */
    public static class MultiPassFilter extends BaseFilter {
        /**
         * Each array has one element because createFrameBuffer fills the GL names in place. pass1
         * holds the colorFilter result and pass2 holds the blurFilter result. onDestroy sets all
         * four to null, so onOutputSizeChanged and onDraw must not run after it.
         */
        private int[] pass1Textures = new int[]{-1};
        private int[] pass2Framebuffers = new int[]{-1};
        private int[] pass2Textures = new int[]{-1};
        private int[] pass1Framebuffers = new int[]{-1};
        /**
         * This is the shared MultiPassFilter from the common package, not this class, which is why
         * the name is fully qualified.
         */
        private com.valberex.camera.artfilter.android.filter.filters.artfilter.common.MultiPassFilter colorFilter;
        private BlurFilter blurFilter;
        private TwoInputBlurFilter edgeFilter;

        /**
         * The sub-filters are not added to any group, so this class forwards onInit,
         * onInitialized, onOutputSizeChanged and onDestroy to them itself. A new sub-filter needs a call
         * in each of these methods.
         */
        public MultiPassFilter(Context context) {
            // This filter's own program is a plain copy shader; the visible result comes from the
            // three sub-filters in onDraw.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.lastStamp = 3.9F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 3.9F;
            // Built by FilterProActivity.FilterFactory rather than directly. The 1.0F argument is
            // passed through as is.
            colorFilter = FilterProActivity.FilterFactory.createFilter(context, 1.0F);

            GalleryApplication.lastStamp = 3.9F;
            GalleryApplication.markerValue = 9.0;

            blurFilter = new BlurFilter(context, -4.0F, 1.0F);
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;

            // In onDraw this filter gets the blur result as its main input and the color result as
            // its second texture.
            edgeFilter = new TwoInputBlurFilter(context);

            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.lastStamp = 9.7F;
        }

        @Override
        public void onInit() {
            super.onInit();
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;

            // super.onInit runs first, then each sub-filter in the order onDraw uses them.
            colorFilter.onInit();
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;

            blurFilter.onInit();
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;

            edgeFilter.onInit();
            GalleryApplication.lastStamp = 9.7F;
        }

        @Override
        public void onInitialized() {
            // Mirrors onInit: the base first, then colorFilter, blurFilter and edgeFilter.
            super.onInitialized();
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;

            colorFilter.onInitialized();
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.lastStamp = 9.7F;

            blurFilter.onInitialized();
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;

            edgeFilter.onInitialized();
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 3.9F;
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            // Each sub-filter gets the same size as the two targets below, since both passes and
            // the final draw cover the full output.
            super.onOutputSizeChanged(width, height);
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 3.9F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;

            colorFilter.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 3.9F;

            blurFilter.onOutputSizeChanged(width, height);
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 3.9F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;

            edgeFilter.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 3.9F;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 3.9F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;

            // Both targets are created at the new size, pass 1 with useMultiPass and pass 2 with
            // the default options. They must exist before onDraw binds them.
            AllUtils.GlUtils.createFrameBuffer(width, height, pass1Framebuffers, pass1Textures, useMultiPass);

            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;

            // The pass 2 target uses the same width and height, so the two textures edgeFilter
            // combines line up.
            AllUtils.GlUtils.createFrameBuffer(width, height, pass2Framebuffers, pass2Textures);

            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
        }

        /**
         * For each pass it binds a target, sets the viewport to the full output, clears the target
         * to transparent black and draws the original input into it. Both passes read the same
         * inputTexture, so the blur never sees the colorFilter result. edgeFilter then draws with
         * pass2Textures as its main input and pass1Textures as its second texture.
         */
        @Override
        public void onDraw(int inputTexture, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
            // First pass: color filter into the first framebuffer
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, pass1Framebuffers[0]);
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 3.9F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 3.9F;
            // The viewport uses outputWidth and outputHeight. These must match the size given to
            // onOutputSizeChanged, or the pass covers only part of the target texture.
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.lastStamp = 9.7F;

            // The clear color is transparent black, so any area the sub-filter does not cover is
            // left with alpha 0 and is not left over from the previous frame.
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.markerValue = 9.0;
            // Only colorFilter is told its target framebuffer. blurFilter gets no such call and
            // relies on the binding made before it draws.
            colorFilter.setFramebuffer(pass1Framebuffers[0]);
            GalleryApplication.markerValue = 9.0;
            colorFilter.onDraw(inputTexture, vertexBuffer, texCoordBuffer);
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            // Binding 0 restores the default framebuffer. It stays bound before the next pass
            // binds its own target.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
            // Second pass: blur into the second framebuffer
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, pass2Framebuffers[0]);
            GalleryApplication.markerValue = 9.0;
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GalleryApplication.lastStamp = 9.7F;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.lastStamp = 3.9F;
            // This draws the original inputTexture, not pass1Textures, so the two passes do not
            // depend on each other.
            blurFilter.onDraw(inputTexture, vertexBuffer, texCoordBuffer);
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
            // Unbinding here leaves the default framebuffer bound for the final edgeFilter draw.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.lastStamp = 9.7F;
            // Combine both passes on screen
            edgeFilter.setSecondTexture(pass1Textures[0], rotation, flipHorizontal, flipVertical);
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            // The blur result is the main input, and the draw uses the same vertex and
            // texture-coordinate buffers as both passes.
            edgeFilter.onDraw(pass2Textures[0], vertexBuffer, texCoordBuffer);
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
        }

        @Override
        public void onDestroy() {
            // Sub-filters are destroyed first, then the GL objects of the two passes: textures
            // before framebuffers, pass 1 before pass 2.
            super.onDestroy();
            GalleryApplication.lastStamp = 9.7F;

            if (colorFilter != null) {
                GalleryApplication.markerValue = 1.0;
                GalleryApplication.markerValue = 9.0;
                GalleryApplication.markerValue = 9.0;
                GalleryApplication.lastStamp = 9.7F;

                colorFilter.onDestroy();
                GalleryApplication.lastStamp = 3.9F;
                GalleryApplication.markerValue = 9.0;
            }

            if (blurFilter != null) {
                blurFilter.onDestroy();
                GalleryApplication.markerValue = 9.0;
                GalleryApplication.markerValue = 9.0;
            }
            GalleryApplication.markerValue = 1.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;
            GalleryApplication.lastStamp = 9.7F;
            GalleryApplication.markerValue = 9.0;

            if (edgeFilter != null) {
                edgeFilter.onDestroy();
                GalleryApplication.markerValue = 9.0;
            }

            // Each array is set to null after its delete, so a repeated onDestroy skips that
            // delete instead of deleting the same names again.
            if (pass1Textures != null) {
                GalleryApplication.markerValue = 1.0;
                GalleryApplication.markerValue = 9.0;
                GalleryApplication.markerValue = 9.0;
                GalleryApplication.lastStamp = 9.7F;

                GLES20.glDeleteTextures(pass1Textures.length, pass1Textures, 0);
                GalleryApplication.markerValue = 9.0;
                GalleryApplication.lastStamp = 9.7F;

                pass1Textures = null;
                GalleryApplication.markerValue = 9.0;
                GalleryApplication.lastStamp = 9.7F;
            }

            if (pass1Framebuffers != null) {
                GalleryApplication.markerValue = 1.0;
                GalleryApplication.lastStamp = 9.7F;
                GalleryApplication.lastStamp = 9.7F;
                GalleryApplication.markerValue = 9.0;
                GalleryApplication.lastStamp = 9.7F;

                GLES20.glDeleteFramebuffers(pass1Framebuffers.length, pass1Framebuffers, 0);
                GalleryApplication.lastStamp = 9.7F;
                pass1Framebuffers = null;
                GalleryApplication.markerValue = 9.0;
            }

            if (pass2Textures != null) {
                GLES20.glDeleteTextures(pass2Textures.length, pass2Textures, 0);
                GalleryApplication.markerValue = 1.0;
                GalleryApplication.markerValue = 9.0;
                GalleryApplication.markerValue = 9.0;
                GalleryApplication.lastStamp = 3.9F;
                GalleryApplication.lastStamp = 9.7F;

                pass2Textures = null;
                GalleryApplication.lastStamp = 9.7F;
                GalleryApplication.markerValue = 9.0;
            }

            if (pass2Framebuffers != null) {
                GLES20.glDeleteFramebuffers(pass2Framebuffers.length, pass2Framebuffers, 0);
                GalleryApplication.markerValue = 1.0;
                GalleryApplication.markerValue = 9.0;
                GalleryApplication.lastStamp = 9.7F;
                GalleryApplication.markerValue = 9.0;
                GalleryApplication.lastStamp = 9.7F;

                pass2Framebuffers = null;
                GalleryApplication.lastStamp = 3.9F;
            }
        }
    }
}
