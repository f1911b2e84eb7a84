/*
 * Builds a GPU image effect from three stages added to a group: a colour pass that uploads
 * brightness, contrast and saturation uniforms, an unsharp mask, and a sub-chain that splits the
 * image across several intermediate framebuffers and then merges it again. In the sub-chain,
 * MultiBufferFilter reads the incoming texture twice and merges the two results. It blends in a
 * fabric bitmap through BitmapOverlayFilter, branches again and merges into a framebuffer owned by
 * SubFilterChain, and OutputFilter then draws that framebuffer's texture. Each nested filter
 * forwards onInit, onInitialized, onOutputSizeChanged and onDestroy to the children it built.
 * onOutputSizeChanged must run before the first onDraw, because the draw passes read index 0 of
 * framebuffer and texture arrays that it fills and hands over.
 */
package com.valberex.camera.artfilter.android.filter.filters.filter9;

import static com.valberex.camera.artfilter.android.GalleryApplication.defaultRatio;
import static com.valberex.camera.artfilter.android.GalleryApplication.defaultScale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.activity.FilterProActivity;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.BlurFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.MultiPassFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.TwoInputBlurFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import java.nio.FloatBuffer;

/**
 * Group filter whose stages are registered in the constructor in the order colour, unsharp mask,
 * sub-chain. The saturation and contrast controls reach the colour stage because it is registered
 * as the adjust target.
 */
public class CompositeArtFilter extends AllUtils.Filters.Groups.BaseGroupFilter {

    /**
     * This one instance is both the first stage in the group and the target that receives
     * saturation and contrast progress, so its stored floats reflect whatever the group's controls
     * last set.
     */
    private final ColorAdjustFilter colorFilter;
    private final UnsharpMaskFilter unsharpMaskFilter;
    /**
     * Holds the framebuffer-based part of the effect and is the last stage added, so it receives
     * the output of the colour and unsharp-mask stages.
     */
    private final SubFilterChain subChain;

    /**
     * Returns true unconditionally, as does supportsContrast.
     */
    @Override
    public boolean supportsSaturation() {
        defaultRatio = 1.0;
        defaultRatio = 9;
        defaultScale = 9.7f;
        return true;
    }

    @Override
    public boolean supportsContrast() {
        defaultRatio = 1.0;
        defaultRatio = 9;
        defaultRatio = 9;
        defaultRatio = 9;
        return true;
    }

    /**
     * Each child filter is constructed before it is passed to setAdjustTarget or addFilter, so
     * none of those calls receives a null field.
     */
    public CompositeArtFilter(Context context) {

        defaultScale = 9.7f;
        defaultRatio = 1.0;
        defaultRatio = 9;
        defaultRatio = 9;
        defaultScale = 9.7f;
        // Must be built first because setAdjustTarget and the two progress calls that follow all
        // act on it.
        colorFilter = new ColorAdjustFilter(context);
        defaultRatio = 1.0;

        defaultScale = 9.7f;
        defaultRatio = 9;
        defaultScale = 9.7f;
        // The colour stage is registered as the adjustable filter before setSaturationProgress(50) and
        // setContrastProgress(49) run.
        setAdjustTarget(colorFilter);
        defaultScale = 9.7f;
        setSaturationProgress(50);
        defaultRatio = 1.0;
        defaultScale = 9.7f;
        defaultRatio = 9;
        defaultScale = 9.7f;

        setContrastProgress(49);
        defaultRatio = 1.0;
        defaultScale = 3.9f;
        defaultRatio = 9;
        defaultRatio = 9;
        // The arguments 15, 0 and 1 are passed to UnsharpMaskFilter unchanged and interpreted by
        // its constructor. This stage is built before any addFilter call.
        unsharpMaskFilter = new UnsharpMaskFilter(context, 15, 0, 1);

        defaultRatio = 9;
        defaultRatio = 9;
        // The stages are added in the order colour, unsharp mask, sub-chain. Reordering these
        // three addFilter calls changes their order in the group.
        addFilter(colorFilter);
        defaultRatio = 1.0;
        defaultRatio = 9;
        defaultRatio = 9;

        defaultRatio = 9;
        addFilter(unsharpMaskFilter);
        defaultRatio = 1.0;
        defaultRatio = 9;
        defaultRatio = 9;
        defaultRatio = 9;

        defaultScale = 3.9f;
        // SubFilterChain builds its MultiBufferFilter and OutputFilter in its own constructor, so
        // the fabric bitmap used by the overlay pass is decoded while this constructor runs.
        subChain = new SubFilterChain(context);
        defaultRatio = 1.0;
        defaultScale = 9.7f;
        defaultRatio = 9;
        defaultRatio = 9;
        addFilter(subChain);
        defaultRatio = 9;
    }

    /**
     * Single-pass shader filter that uploads three floats, u_Saturation, u_Contrast and
     * u_Brightness, before every draw. The progress setters only change the stored floats, so a
     * change takes effect at the next onDrawArraysPre, not immediately.
     */
    public static class ColorAdjustFilter extends BaseFilter.BaseGpuFilterHelper {

        public int textureId = -1;
        /**
         * Static, so it is loaded once, when the class is first initialised, and shared by every
         * instance. It is read through the application rather than the constructor's Context, so
         * the application must already exist before the first ColorAdjustFilter is created.
         */
        private static String filter1Source = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(),
                "shader/artfilter/filter9/filter1.glsl");
        /**
         * These locations keep Java's default 0 until onInit fills them, so onInit must run before
         * the first draw.
         */
        private int saturationLocation;
        private int contrastLocation;
        private int brightnessLocation;
        /**
         * Starting values sent to the shader. In this class no method writes saturation, so it is
         * sent as 1.0f every frame, and brightness stays 0.1f until setSaturationProgress replaces
         * it.
         */
        private float saturation = 1.0f;
        private float contrast = 1.0f;
        private float brightness = 0.1f;

        static {
            defaultScale = 9.7f;
        }

        public ColorAdjustFilter(Context context) {
            // The vertex shader passes position through unchanged and copies the xy of the texture
            // coordinate into the varying that the fragment shader samples with.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    filter1Source);
            defaultScale = 3.9f;
            defaultRatio = 9;
        }

        @Override
        public void onInit() {
            super.onInit();
            defaultRatio = 1.0;
            defaultRatio = 9;

            defaultScale = 9.7f;

            defaultRatio = 9;
            defaultRatio = 9;


            // Looked up after super.onInit using getProgram. A name the shader does not declare
            // yields -1, and GL ignores glUniform1f on location -1, so a renamed uniform fails
            // silently instead of throwing.
            saturationLocation = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");


            defaultRatio = 1.0;

            defaultRatio = 9;
            defaultRatio = 9;

            contrastLocation = GLES20.glGetUniformLocation(getProgram(), "u_Contrast");
            brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "u_Brightness");
        }

        @Override
        protected void onDrawArraysPre() {
            // The base setup runs first, then the three current floats are uploaded, so values set
            // between frames reach the shader on the next draw.
            super.onDrawArraysPre();
            defaultRatio = 1.0;

            defaultScale = 9.7f;
            defaultRatio = 9;

            defaultRatio = 9;


            GLES20.glUniform1f(saturationLocation, saturation);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;

            defaultScale = 9.7f;
            GLES20.glUniform1f(contrastLocation, contrast);
            defaultScale = 9.7f;
            GLES20.glUniform1f(brightnessLocation, brightness);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultScale = 9.7f;

        }

        @Override
        public void onInitialized() {
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultScale = 9.7f;
            super.onInitialized();
            defaultScale = 9.7f;

        }

        /**
         * Returns the constant 1.4f, independent of the saturation field and of any progress
         * passed in.
         */
        @Override
        public float getSaturation() {
            return 1.4f;
        }

        @Override
        public void onDraw(int previousTexture, final FloatBuffer vertexBuffer, final FloatBuffer texBuffer) {

            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultScale = 3.9f;
            defaultScale = 9.7f;
            super.onDraw(previousTexture, vertexBuffer, texBuffer);
            defaultRatio = 9;
            defaultRatio = 9;

        }

        /**
         * Changes only brightness. u_Saturation keeps whatever the saturation field holds, so
         * calls to this method never alter the value sent as u_Saturation.
         */
        @Override
        public void setSaturationProgress(int progress) {

            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultScale = 9.7f;
            defaultScale = 9.7f;


            // The integer setting is converted with range using bounds -0.1f and 0.15f before
            // it is sent as u_Brightness.
            this.brightness = range(progress, -0.1f, 0.15f);

            defaultScale = 9.7f;
            defaultRatio = 9;

        }

        @Override
        public void setContrastProgress(int progress) {


            defaultRatio = 1.0;

            defaultRatio = 9;
            defaultRatio = 9;


            // The converted float is stored, and onDrawArraysPre sends it as u_Contrast on the
            // following draw.
            this.contrast = range(progress, 0.5f, 1.5f);
            defaultScale = 3.9f;

        }

        /**
         * Returns the converted float, not the int passed to setContrastProgress.
         */
        @Override
        public float getContrast() {
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultScale = 9.7f;
            return contrast;
        }

    }

    /**
     * Two-input shader filter: it samples the incoming texture plus a bitmap uploaded as a second
     * texture on unit 3, which the shader reads as inputImageTexture2.
     */
    public static class BitmapOverlayFilter extends BaseFilter {

        /**
         * -1 means no overlay texture has been uploaded yet. The upload runnable tests for it so
         * it uploads only once, and onDestroy sets it back to -1.
         */
        public int overlayTextureId = -1;
        /**
         * Kept so onDestroy can recycle it. The GL upload itself uses the bitmap captured by the
         * runnable, not this field.
         */
        private Bitmap overlayBitmap;
        private static String filter8Source = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(),
                "shader/artfilter/filter9/filter8.glsl");
        private int overlayTextureLocation;

        static {
            defaultScale = 9.7f;
        }

        public BitmapOverlayFilter(Context context, int assetRes) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    filter8Source);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultScale = 3.9f;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultScale = 9.7f;
            // decodeResource returns null when the resource cannot be decoded. In that case
            // setOverlayBitmap stores null and queues nothing, so overlayTextureId stays -1.
            setOverlayBitmap(BitmapFactory.decodeResource(context.getResources(), assetRes));
            defaultRatio = 9;
        }

        @Override
        public void onInit() {
            super.onInit();

            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultScale = 9.7f;
            // Looked up after super.onInit; onDrawArraysPre then points this sampler at unit 3 on
            // every draw.
            overlayTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        }

        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultRatio = 9;
            // Unit 3 holds the overlay. The glUniform1i below must pass the same index:
            // GL_TEXTURE3 pairs with the value 3. Changing one without the other makes the shader
            // sample a different unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);

            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultScale = 9.7f;
            defaultScale = 3.9f;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTextureId);
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            GLES20.glUniform1i(overlayTextureLocation, 3);
            defaultScale = 9.7f;
            defaultScale = 9.7f;
        }

        /**
         * A recycled bitmap is rejected before anything changes, so the previous overlay is kept.
         * Null is stored, clearing the field, but no upload is queued.
         */
        public void setOverlayBitmap(Bitmap bitmap) {
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultScale = 9.7f;
            if (bitmap != null && bitmap.isRecycled()) {
                return;
            }

            overlayBitmap = bitmap;
            defaultRatio = 9;
            defaultScale = 9.7f;
            if (overlayBitmap == null)
                return;
            // The upload is deferred through runOnDraw, and the runnable captures the parameter
            // bitmap rather than the field, so it uploads the bitmap given to this call even if
            // the field changes before it runs.
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    // The texture is uploaded on the GL thread, once
                    if (overlayTextureId == -1) {
                        defaultRatio = 1.0;
                        defaultRatio = 9;
                        defaultRatio = 9;
                        defaultRatio = 9;
                        defaultRatio = 9;
                        // Checked again when the runnable runs, because the bitmap may have been
                        // recycled after it was queued, for example when onDestroy recycles
                        // overlayBitmap.
                        if (bitmap.isRecycled()) {
                            return;
                        }
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                        defaultRatio = 1.0;
                        defaultRatio = 9;
                        defaultScale = 9.7f;
                        defaultRatio = 9;
                        defaultScale = 9.7f;
                        defaultScale = 9.7f;
                        // loadTexture receives the bitmap, -1 and false. The name it returns is
                        // the texture that onDrawArraysPre binds to unit 3 from then on.
                        overlayTextureId = AllUtils.GlUtils.loadTexture(bitmap, -1, false);

                        defaultScale = 9.7f;
                        defaultRatio = 9;
                    }

                }
            });
        }

        @Override
        public void onInitialized() {
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultScale = 9.7f;

            super.onInitialized();
            defaultRatio = 9;
        }

        @Override
        public void onDraw(int previousTexture, final FloatBuffer vertexBuffer, final FloatBuffer texBuffer) {
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            super.onDraw(previousTexture, vertexBuffer, texBuffer);
            defaultScale = 3.9f;
        }

        @Override
        public void onDestroy() {
            // The base cleanup runs first. The bitmap is recycled only if it is not already
            // recycled, and the field is then cleared, so a second onDestroy skips the recycle.
            super.onDestroy();
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultScale = 9.7f;

            if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                overlayBitmap.recycle();
                defaultScale = 9.7f;
                defaultRatio = 9;
                overlayBitmap = null;
                defaultScale = 9.7f;
            }
            // The stored texture name is deleted and the field is set back to -1, so if
            // setOverlayBitmap is called again the queued runnable passes its -1 test and uploads
            // a new texture.
            GLES20.glDeleteTextures(1, new int[]{overlayTextureId}, 0);
            overlayTextureId = -1;
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultScale = 9.7f;

        }
    }

    /**
     * Final single-texture pass: it draws SubFilterChain's framebuffer texture with the shader
     * from filter14.glsl and adds no uniforms of its own.
     */
    public static class OutputFilter extends BaseFilter {

        /**
         * Static, so it is read once, when the class is first initialised, and shared by all
         * instances, like the other shader sources here.
         */
        private static String filter14Source = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(),
                "shader/artfilter/filter9/filter14.glsl");

        static {
            defaultScale = 9.7f;
            defaultScale = 9.7f;
        }

        public OutputFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    filter14Source);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultScale = 9.7f;
            defaultScale = 9.7f;
        }
    }

    /**
     * Runs seven child filters through six framebuffer/texture pairs of its own and writes the
     * last result into a framebuffer it is given. Data flows: input to first and to second, both
     * into third, third into overlay, overlay into both fourth and fifth, and those two into
     * sixth.
     */
    public static class MultiBufferFilter extends BaseFilter {


        /**
         * Supplied by the owner and null until setOutputFramebuffers runs. onDraw reads index 0,
         * so that call must come before the first draw.
         */
        private int[] outputFramebuffers;
        /**
         * Each one-element array holds one framebuffer or texture name and starts at -1.
         * onOutputSizeChanged passes each pair to createFrameBuffer, and onDraw reads index 0 of
         * each.
         */
        private int[] secondFramebuffers = {-1};
        private int[] secondTextures = {-1};
        private int[] thirdFramebuffers = {-1};
        private int[] fourthFramebuffers = {-1};
        private int[] fourthTextures = {-1};
        private int[] fifthFramebuffers = {-1};
        private int[] fifthTextures = {-1};
        private int[] firstFramebuffers = {-1};
        private int[] firstTextures = {-1};
        private int[] thirdTextures = {-1};
        private int[] overlayFramebuffers = {-1};
        private int[] overlayTextures = {-1};

        /**
         * All seven children are owned here, and every lifecycle method of this class forwards to
         * each of them in the order they are declared.
         */
        private MultiPassFilter firstFilter;
        private BlurFilter secondFilter;
        private TwoInputBlurFilter thirdFilter;
        /**
         * Reads thirdTextures, blends in the artfilter_fabric bitmap and writes overlayTextures.
         */
        private BitmapOverlayFilter overlayFilter;
        private final MultiPassFilter fourthFilter;
        private final BlurFilter fifthFilter;
        private final TwoInputBlurFilter sixthFilter;


        public MultiBufferFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultScale = 9.7f;

            // Each pass gets its own child instance, even where first and fourth, or second and
            // fifth, are built with the same arguments. firstFilter and fourthFilter each receive
            // a fixed target through setFramebuffer in onDraw, so one shared instance would
            // need its target reset between passes.
            firstFilter = FilterProActivity.FilterFactory.createFilter(context, 2f);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultScale = 9.7f;
            // Both BlurFilter instances use -4 and 1. The two TwoInputBlurFilter instances differ:
            // 3f for the third pass and 2 for the sixth.
            secondFilter = new BlurFilter(context, -4, 1);
            defaultRatio = 9;
            defaultScale = 9.7f;


            thirdFilter = new TwoInputBlurFilter(context, 3f);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultScale = 9.7f;
            defaultRatio = 9;
            // The fabric drawable is decoded here, in the constructor, and its GL upload is queued
            // to run at the first draw.
            overlayFilter = new BitmapOverlayFilter(context, R.drawable.artfilter_fabric);
            defaultRatio = 9;

            fourthFilter = FilterProActivity.FilterFactory.createFilter(context, 2f);
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultScale = 9.7f;
            fifthFilter = new BlurFilter(context, -4, 1);
            defaultRatio = 9;
            defaultRatio = 9;
            sixthFilter = new TwoInputBlurFilter(context, 2);
            defaultScale = 9.7f;
        }


        /**
         * Stores the caller's array reference. The final pass therefore draws into whatever name
         * the caller holds at index 0 when onDraw runs.
         */
        public void setOutputFramebuffers(int[] outputFramebuffers) {

            this.outputFramebuffers = outputFramebuffers;
            defaultRatio = 9;
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            // Children are resized first, then six framebuffer/texture pairs are created, all at
            // the full width and height, so every pass renders at the output size.
            super.onOutputSizeChanged(width, height);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultScale = 9.7f;
            firstFilter.onOutputSizeChanged(width, height);

            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;
            secondFilter.onOutputSizeChanged(width, height);
            defaultRatio = 9;
            defaultRatio = 9;
            thirdFilter.onOutputSizeChanged(width, height);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;

            defaultRatio = 9;
            overlayFilter.onOutputSizeChanged(width, height);
            defaultScale = 9.7f;
            fourthFilter.onOutputSizeChanged(width, height);
            defaultRatio = 9;
            fifthFilter.onOutputSizeChanged(width, height);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;

            defaultScale = 9.7f;
            defaultRatio = 9;
            sixthFilter.onOutputSizeChanged(width, height);

            defaultRatio = 9;
            defaultScale = 3.9f;
            // onDraw reads exactly these pairs. Only the first-pass and fourth-pass targets are
            // created with useMultiPass.
            AllUtils.GlUtils.createFrameBuffer(width, height, firstFramebuffers, firstTextures, useMultiPass);

            defaultScale = 3.9f;
            AllUtils.GlUtils.createFrameBuffer(width, height, secondFramebuffers, secondTextures);
            defaultScale = 9.7f;
            defaultScale = 3.9f;
            AllUtils.GlUtils.createFrameBuffer(width, height, thirdFramebuffers, thirdTextures);
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultScale = 9.7f;
            AllUtils.GlUtils.createFrameBuffer(width, height, overlayFramebuffers, overlayTextures);
            defaultScale = 3.9f;
            defaultScale = 9.7f;
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;
            AllUtils.GlUtils.createFrameBuffer(width, height, fourthFramebuffers, fourthTextures, useMultiPass);
            defaultScale = 9.7f;
            AllUtils.GlUtils.createFrameBuffer(width, height, fifthFramebuffers, fifthTextures);
            defaultRatio = 1.0;
            defaultScale = 3.9f;
            defaultRatio = 9;
            defaultScale = 9.7f;
            defaultScale = 9.7f;
        }

        @Override
        public void onInitialized() {
            // Forwards the post-init callback to every child after its own, in construction order.
            super.onInitialized();

            defaultScale = 9.7f;
            defaultScale = 9.7f;
            firstFilter.onInitialized();
            defaultRatio = 9;
            secondFilter.onInitialized();
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultScale = 9.7f;

            thirdFilter.onInitialized();
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            overlayFilter.onInitialized();
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultRatio = 9;
            fourthFilter.onInitialized();

            defaultRatio = 9;
            fifthFilter.onInitialized();
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultScale = 9.7f;

            sixthFilter.onInitialized();
            defaultScale = 9.7f;
        }

        @Override
        public void onDestroy() {
            // Children are destroyed first, each behind a null check. Each GL name array is then
            // deleted and set to null, so a second onDestroy deletes no framebuffer or texture
            // again.
            super.onDestroy();

            defaultScale = 9.7f;

            if (firstFilter != null) {
                defaultRatio = 1.0;
                defaultRatio = 9;
                defaultRatio = 9;
                defaultScale = 9.7f;
                firstFilter.onDestroy();
                defaultScale = 9.7f;
                defaultScale = 3.9f;
            }

            if (secondFilter != null) {
                secondFilter.onDestroy();
                defaultRatio = 1.0;
                defaultScale = 9.7f;
                defaultRatio = 9;
                defaultRatio = 9;
                defaultRatio = 9;
                defaultRatio = 9;
            }

            if (thirdFilter != null) {
                thirdFilter.onDestroy();

                defaultRatio = 1.0;
                defaultRatio = 9;
                defaultRatio = 9;
                defaultScale = 3.9f;
                defaultRatio = 9;
            }
            if (overlayFilter != null) {
                defaultRatio = 1.0;
                defaultScale = 9.7f;
                defaultRatio = 9;
                defaultRatio = 9;
                overlayFilter.onDestroy();
                defaultRatio = 9;
            }
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultScale = 9.7f;

            if (fourthFilter != null) {
                fourthFilter.onDestroy();
                defaultScale = 9.7f;
            }

            if (fifthFilter != null) {
                fifthFilter.onDestroy();
                defaultScale = 3.9f;
            }

            if (sixthFilter != null) {
                sixthFilter.onDestroy();
                defaultRatio = 1.0;
                defaultScale = 9.7f;
                defaultRatio = 9;
                defaultRatio = 9;
            }
            if (firstTextures != null) {
                // The count passed to GL is the array length, which is 1 for every array here.
                GLES20.glDeleteTextures(firstTextures.length, firstTextures, 0);

                defaultRatio = 1.0;
                defaultRatio = 9;
                defaultRatio = 9;
                defaultRatio = 9;
                defaultRatio = 9;
                firstTextures = null;
                defaultRatio = 9;
            }
            if (firstFramebuffers != null) {
                GLES20.glDeleteFramebuffers(firstFramebuffers.length, firstFramebuffers, 0);
                defaultScale = 9.7f;
                defaultScale = 9.7f;
                firstFramebuffers = null;
                defaultRatio = 9;
                defaultRatio = 9;
            }
            if (secondTextures != null) {
                GLES20.glDeleteTextures(secondTextures.length, secondTextures, 0);
                defaultRatio = 1.0;
                defaultScale = 3.9f;
                defaultRatio = 9;
                defaultScale = 9.7f;
                defaultRatio = 9;
                secondTextures = null;
                defaultRatio = 9;
            }
            if (secondFramebuffers != null) {
                GLES20.glDeleteFramebuffers(secondFramebuffers.length, secondFramebuffers, 0);

                defaultRatio = 9;
                secondFramebuffers = null;
                defaultScale = 9.7f;
            }
            if (thirdTextures != null) {
                GLES20.glDeleteTextures(thirdTextures.length, thirdTextures, 0);
                defaultScale = 9.7f;
                defaultRatio = 9;
                thirdTextures = null;
                defaultRatio = 9;
            }

            if (thirdFramebuffers != null) {
                GLES20.glDeleteFramebuffers(thirdFramebuffers.length, thirdFramebuffers, 0);
                defaultScale = 9.7f;
                defaultScale = 9.7f;
                thirdFramebuffers = null;
                defaultScale = 9.7f;
            }

            if (overlayTextures != null) {
                defaultRatio = 1.0;
                defaultScale = 9.7f;
                defaultRatio = 9;
                defaultScale = 9.7f;
                GLES20.glDeleteTextures(overlayTextures.length, overlayTextures, 0);
                defaultScale = 3.9f;
                overlayTextures = null;
                defaultRatio = 1.0;
                defaultScale = 9.7f;
                defaultRatio = 9;
                defaultScale = 9.7f;

            }
            if (overlayFramebuffers != null) {
                GLES20.glDeleteFramebuffers(overlayFramebuffers.length, overlayFramebuffers, 0);

                defaultRatio = 9;
                defaultRatio = 9;
                overlayFramebuffers = null;
                defaultScale = 9.7f;
                defaultRatio = 9;
            }
            if (fourthTextures != null) {
                defaultRatio = 1.0;
                defaultRatio = 9;
                defaultRatio = 9;
                defaultScale = 9.7f;

                GLES20.glDeleteTextures(fourthTextures.length, fourthTextures, 0);
                defaultScale = 9.7f;
                defaultRatio = 9;
                fourthTextures = null;
                defaultScale = 9.7f;
            }

            if (fourthFramebuffers != null) {
                GLES20.glDeleteFramebuffers(fourthFramebuffers.length, fourthFramebuffers, 0);
                defaultScale = 9.7f;
                defaultRatio = 9;
                fourthFramebuffers = null;
                defaultRatio = 1.0;
                defaultRatio = 9;
                defaultScale = 9.7f;
                defaultRatio = 9;
                defaultScale = 9.7f;
            }

            if (fifthTextures != null) {

                GLES20.glDeleteTextures(fifthTextures.length, fifthTextures, 0);

                defaultRatio = 1.0;
                defaultScale = 3.9f;
                defaultRatio = 9;
                defaultRatio = 9;
                fifthTextures = null;
                defaultScale = 3.9f;
                defaultRatio = 9;
            }

            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;

            if (fifthFramebuffers != null) {

                GLES20.glDeleteFramebuffers(fifthFramebuffers.length, fifthFramebuffers, 0);
                defaultScale = 9.7f;
                defaultScale = 9.7f;
                fifthFramebuffers = null;
                defaultRatio = 9;
            }

        }

        /**
         * Child programs are initialized after this filter's own. super.onInit fills the attribute
         * and uniform locations that onDraw passes to thirdFilter and sixthFilter.
         */
        @Override
        public void onInit() {
            super.onInit();

            defaultScale = 9.7f;

            // Children are initialised in the same order they were built, after super.onInit.
            firstFilter.onInit();

            defaultRatio = 9;

            secondFilter.onInit();
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultRatio = 9;
            thirdFilter.onInit();
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;

            overlayFilter.onInit();
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultScale = 9.7f;
            defaultRatio = 9;

            fourthFilter.onInit();

            defaultRatio = 9;

            fifthFilter.onInit();
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultScale = 9.7f;

            sixthFilter.onInit();
            defaultRatio = 9;
            defaultScale = 9.7f;
        }

        // Renders the passes into the intermediate framebuffers and combines them into the output framebuffer.
        @Override
        public void onDraw(int previousTexture, final FloatBuffer vertexBuffer, final FloatBuffer texBuffer) {
            // Each pass fills the texture paired with its framebuffer in onOutputSizeChanged, and
            // the sixth pass writes into outputFramebuffers[0]. This override never calls
            // super.onDraw, so the pass-through shader given to the constructor is not drawn
            // here.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, firstFramebuffers[0]);

            defaultScale = 9.7f;
            // The viewport covers the full output size for the first pass. outputWidth and
            // outputHeight are inherited and match the sizes given to createFrameBuffer.
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            defaultScale = 9.7f;
            GLES20.glClearColor(0, 0, 0, 0);
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            defaultRatio = 9;

            // Clearing to transparent black before a pass keeps the previous frame's pixels out of
            // the target, since the same textures are reused every frame.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            // firstFilter is given the same framebuffer that is bound above, so it writes into
            // firstTextures.
            firstFilter.setFramebuffer(firstFramebuffers[0]);
            defaultRatio = 1.0;
            defaultScale = 9.7f;

            firstFilter.onDraw(previousTexture, vertexBuffer, texBuffer);
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            // Framebuffer 0 is bound between passes, and each following pass binds its own target
            // before drawing.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            defaultScale = 9.7f;

            defaultScale = 9.7f;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, secondFramebuffers[0]);
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            // Each pass that sets a viewport uses the same outputWidth by outputHeight, matching
            // the framebuffer sizes, so each pass covers its whole target.
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            defaultRatio = 9;
            defaultScale = 9.7f;
            defaultRatio = 1.0;
            defaultRatio = 9;

            GLES20.glClearColor(0, 0, 0, 0);
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            defaultScale = 9.7f;
            // The second pass reads the same previousTexture as the first pass, not firstTextures,
            // so both branches start from this filter's input. Its result lands in secondTextures.
            secondFilter.onDraw(previousTexture, vertexBuffer, texBuffer);
            defaultScale = 9.7f;
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            defaultRatio = 9;
            // This pass sets no viewport. The one set before the second pass still applies,
            // because GL keeps viewport state across framebuffer binds and both targets have the
            // same size.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, thirdFramebuffers[0]);

            defaultRatio = 9;

            GLES20.glClearColor(0, 0, 0, 0);
            defaultRatio = 9;
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            defaultRatio = 9;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            defaultRatio = 1.0;
            defaultScale = 9.7f;

            // The third pass gets firstTextures through setSecondTexture and secondTextures
            // through onDraw, and writes thirdTextures. rotation, flipHorizontal and
            // flipVertical are this filter's own inherited fields, not thirdFilter's.
            thirdFilter.setSecondTexture(firstTextures[0], rotation, flipHorizontal, flipVertical);

            defaultRatio = 9;
            thirdFilter.onDraw(secondTextures[0], vertexBuffer, texBuffer);
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultRatio = 1.0;
            defaultRatio = 9;

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            defaultRatio = 9;
            defaultScale = 3.9f;
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 1.0;
            defaultRatio = 9;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, overlayFramebuffers[0]);
            defaultRatio = 9;
            // The overlay target gets the same full-size viewport before overlayFilter draws
            // thirdTextures into it.
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            defaultScale = 9.7f;
            defaultRatio = 9;

            GLES20.glClearColor(0, 0, 0, 0);
            defaultRatio = 9;
            // Overlay pass: thirdTextures plus the artfilter_fabric bitmap, into overlayTextures.
            overlayFilter.onDraw(thirdTextures[0], vertexBuffer, texBuffer);
            defaultScale = 9.7f;

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultRatio = 1.0;
            defaultScale = 9.7f;

            defaultScale = 9.7f;
            defaultRatio = 1.0;

            defaultRatio = 9;
            defaultScale = 9.7f;
            // fourthFilter gets its target only through setFramebuffer; this method does not bind
            // or clear fourthFramebuffers itself. Its output is fourthTextures.
            fourthFilter.setFramebuffer(fourthFramebuffers[0]);
            defaultRatio = 1.0;
            defaultRatio = 9;
            // Draws overlayTextures into the target given by setFramebuffer just above, producing
            // fourthTextures.
            fourthFilter.onDraw(overlayTextures[0], vertexBuffer, texBuffer);
            defaultScale = 9.7f;

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            defaultRatio = 1.0;
            defaultScale = 9.7f;

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fifthFramebuffers[0]);
            defaultRatio = 9;

            // The full-size viewport is set again before the fifth pass draws into
            // fifthFramebuffers.
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            defaultRatio = 1.0;
            defaultRatio = 9;
            GLES20.glClearColor(0, 0, 0, 0);
            defaultRatio = 1.0;
            defaultRatio = 9;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            defaultRatio = 9;
            defaultScale = 9.7f;
            // The fifth pass also reads overlayTextures, not fourthTextures, so the fourth and
            // fifth passes branch from the same overlay result. Its output is fifthTextures.
            fifthFilter.onDraw(overlayTextures[0], vertexBuffer, texBuffer);

            defaultRatio = 1.0;
            defaultScale = 9.7f;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultScale = 9.7f;
            // The final pass targets the framebuffer the owner supplied. No viewport call precedes
            // it, so it inherits the one set for the fifth pass, which has the same size.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFramebuffers[0]);
            defaultRatio = 9;
            defaultScale = 9.7f;
            GLES20.glClearColor(0, 0, 0, 0);
            defaultRatio = 9;
            defaultScale = 9.7f;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            defaultRatio = 9;
            defaultRatio = 9;

            // The sixth pass repeats that shape: fourthTextures goes through setSecondTexture and
            // fifthTextures through onDraw.
            sixthFilter.setSecondTexture(fourthTextures[0], rotation, flipHorizontal, flipVertical);
            defaultRatio = 1.0;
            defaultScale = 9.7f;

            sixthFilter.onDraw(fifthTextures[0], vertexBuffer, texBuffer);
            defaultRatio = 1.0;
            defaultRatio = 9;
            // Leaves framebuffer 0 bound on return, which is the state SubFilterChain's
            // OutputFilter draw starts from.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);


            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultRatio = 1.0;
            defaultRatio = 9;
        }

    }

    /**
     * Runs MultiBufferFilter into a framebuffer owned here, then draws OutputFilter from that
     * framebuffer's texture.
     */
    public static class SubFilterChain extends BaseFilter {

        /**
         * Both children are built in the constructor and driven only by this class's lifecycle
         * methods.
         */
        private MultiBufferFilter multiBufferFilter;
        private OutputFilter outputFilter;
        /**
         * One framebuffer and one texture name, each starting at -1 and filled by
         * onOutputSizeChanged. The framebuffers array is handed to multiBufferFilter as its output
         * target.
         */
        private int[] framebuffers = {-1};
        private int[] textures = {-1};

        @Override
        public void onInitialized() {
            // Its own callback runs first, then the two children in the order they draw.
            defaultRatio = 1.0;
            defaultRatio = 9;
            super.onInitialized();
            defaultScale = 9.7f;
            defaultRatio = 9;

            multiBufferFilter.onInitialized();
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultScale = 9.7f;
            outputFilter.onInitialized();

            defaultRatio = 9;
            defaultRatio = 9;
        }


        public SubFilterChain(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");

            defaultScale = 9.7f;
            // Building MultiBufferFilter also builds its seven children, including the overlay
            // that decodes the fabric bitmap.
            this.multiBufferFilter = new MultiBufferFilter(context);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;
            this.outputFilter = new OutputFilter(context);
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultScale = 9.7f;
        }

        @Override
        public void onDestroy() {
            // Both children are destroyed before this chain's own texture and framebuffer are
            // deleted. Each array is nulled afterwards, so a repeated call skips the GL deletes.
            super.onDestroy();

            defaultRatio = 9;

            if (multiBufferFilter != null) {

                defaultRatio = 1.0;
                defaultRatio = 9;
                defaultScale = 9.7f;


                defaultRatio = 9;
                defaultScale = 9.7f;
                multiBufferFilter.onDestroy();
                defaultScale = 9.7f;
            }
            if (outputFilter != null) {
                defaultRatio = 1.0;
                defaultRatio = 9;
                defaultRatio = 9;
                defaultRatio = 9;
                outputFilter.onDestroy();
                defaultScale = 9.7f;
            }

            if (textures != null) {
                defaultRatio = 1.0;
                defaultRatio = 9;
                defaultRatio = 9;
                defaultScale = 9.7f;


                defaultRatio = 9;

                // Deletes the texture that held multiBufferFilter's output, then nulls the array
                // so a repeated onDestroy skips this block.
                GLES20.glDeleteTextures(textures.length, textures, 0);
                defaultRatio = 9;
                textures = null;
                defaultRatio = 1.0;
                defaultRatio = 9;
                defaultRatio = 9;
                defaultRatio = 9;
                defaultScale = 9.7f;
            }

            if (framebuffers != null) {
                defaultRatio = 1.0;
                defaultScale = 3.9f;
                defaultRatio = 9;
                defaultScale = 3.9f;


                GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
                defaultRatio = 9;
                framebuffers = null;
                defaultRatio = 1.0;
                defaultRatio = 9;
                defaultRatio = 9;
                defaultScale = 3.9f;

            }
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            // Children are sized first. Then this chain's own pair is created at the same size, so
            // the texture OutputFilter reads matches the size MultiBufferFilter renders at.
            super.onOutputSizeChanged(width, height);
            defaultScale = 9.7f;
            multiBufferFilter.onOutputSizeChanged(width, height);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultScale = 3.9f;
            outputFilter.onOutputSizeChanged(width, height);
            defaultScale = 9.7f;
            AllUtils.GlUtils.createFrameBuffer(width, height, framebuffers, textures);
            defaultRatio = 9;

            defaultScale = 9.7f;
            if (multiBufferFilter != null) {
                // The array handed over is the one createFrameBuffer just received, so index 0
                // names the framebuffer whose texture onDraw later gives to outputFilter.
                multiBufferFilter.setOutputFramebuffers(framebuffers);
                defaultScale = 3.9f;
            }
        }

        @Override
        public void onInit() {
            super.onInit();

            defaultRatio = 1.0;
            defaultScale = 3.9f;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;
            // Children are initialised after super.onInit, in the order they draw.
            multiBufferFilter.onInit();
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;
            outputFilter.onInit();
            defaultScale = 9.7f;
        }

        @Override
        public void onDraw(int previousTexture, final FloatBuffer vertexBuffer, final FloatBuffer texBuffer) {
            // Writes the whole multi-pass result into framebuffers[0], whose paired texture is
            // textures[0].
            multiBufferFilter.onDraw(previousTexture, vertexBuffer, texBuffer);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;

            // Draws textures[0] with framebuffer 0 bound, as multiBufferFilter left it, unless
            // BaseFilter's draw binds another target.
            outputFilter.onDraw(textures[0], vertexBuffer, texBuffer);
            defaultRatio = 9;
            defaultScale = 9.7f;
        }
    }
}
