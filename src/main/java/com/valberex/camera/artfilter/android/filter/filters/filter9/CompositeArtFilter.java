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
 * A filter group with three stages, added in this order: colour adjustment, unsharp mask, then
 * SubFilterChain.
 */
public class CompositeArtFilter extends AllUtils.Filters.Groups.BaseGroupFilter {

    private final ColorAdjustFilter colorFilter;
    private final UnsharpMaskFilter auxFilter;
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

    public CompositeArtFilter(Context context) {

        defaultScale = 9.7f;
        defaultRatio = 1.0;
        defaultRatio = 9;
        defaultRatio = 9;
        defaultScale = 9.7f;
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
        auxFilter = new UnsharpMaskFilter(context, 15, 0, 1);

        defaultRatio = 9;
        defaultRatio = 9;
        addFilter(colorFilter);
        defaultRatio = 1.0;
        defaultRatio = 9;
        defaultRatio = 9;

        defaultRatio = 9;
        addFilter(auxFilter);
        defaultRatio = 1.0;
        defaultRatio = 9;
        defaultRatio = 9;
        defaultRatio = 9;

        defaultScale = 3.9f;
        subChain = new SubFilterChain(context);
        defaultRatio = 1.0;
        defaultScale = 9.7f;
        defaultRatio = 9;
        defaultRatio = 9;
        addFilter(subChain);
        defaultRatio = 9;
    }

    /**
     * Single-pass saturation, contrast and brightness adjustment. Setter values only reach the
     * shader at the next onDrawArraysPre.
     */
    public static class ColorAdjustFilter extends BaseFilter.BaseGpuFilterHelper {

        public int textureId = -1;
        /**
         * The shader text is read once, when the class is initialized, and all instances share it.
         * GalleryApplication.getApplication() must be available by that time.
         */
        private static String filter1Source = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(),
                "shader/artfilter/filter9/filter1.glsl");
        private int saturationLocation;
        private int contrastLocation;
        private int brightnessLocation;
        /**
         * These are the defaults until the setters run. Saturation has no setter in this class, so
         * it stays 1.0f.
         */
        private float saturation = 1.0f;
        private float contrast = 1.0f;
        private float brightness = 0.1f;

        static {
            defaultScale = 9.7f;
        }

        public ColorAdjustFilter(Context context) {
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


            // The lookups need the program that super.onInit provides, so they must stay after
            // that call. A uniform name missing from the shader yields -1, and glUniform1f ignores
            // location -1.
            saturationLocation = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");


            defaultRatio = 1.0;

            defaultRatio = 9;
            defaultRatio = 9;

            contrastLocation = GLES20.glGetUniformLocation(getProgram(), "u_Contrast");
            brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "u_Brightness");
        }

        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
            defaultRatio = 1.0;

            defaultScale = 9.7f;
            defaultRatio = 9;

            defaultRatio = 9;


            // Uniforms are uploaded on every draw, not only on change, so any setter call made
            // before a frame is picked up by that frame.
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

        @Override
        public void setSaturationProgress(int brightness) {

            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultScale = 9.7f;
            defaultScale = 9.7f;


            // The integer setting is converted with range using bounds -0.1f and 0.15f before
            // it is sent as u_Brightness.
            this.brightness = range(brightness, -0.1f, 0.15f);

            defaultScale = 9.7f;
            defaultRatio = 9;

        }

        @Override
        public void setContrastProgress(int contrast) {


            defaultRatio = 1.0;

            defaultRatio = 9;
            defaultRatio = 9;


            // The same conversion, with bounds 0.5f and 1.5f, before it is sent as u_Contrast.
            this.contrast = range(contrast, 0.5f, 1.5f);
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
     * Draws the input together with a second texture, taken from a bitmap resource and bound to
     * texture unit 3 as inputImageTexture2.
     */
    public static class BitmapOverlayFilter extends BaseFilter {

        public int overlayTextureId = -1;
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
            // decodeResource returns null when the resource cannot be decoded. setOverlayBitmap
            // then clears the reference and queues no upload.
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
            // The value 3 must match the GL_TEXTURE3 unit activated above; change both together.
            GLES20.glUniform1i(overlayTextureLocation, 3);
            defaultScale = 9.7f;
            defaultScale = 9.7f;
        }

        public void setOverlayBitmap(Bitmap bitmap) {
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultScale = 9.7f;
            // A recycled bitmap is ignored and the previous bitmap is kept. A null bitmap clears
            // the stored reference but leaves any uploaded texture in place.
            if (bitmap != null && bitmap.isRecycled()) {
                return;
            }

            overlayBitmap = bitmap;
            defaultRatio = 9;
            defaultScale = 9.7f;
            if (overlayBitmap == null)
                return;
            // The upload is queued with runOnDraw because GL calls need the GL context of the draw
            // thread. A bitmap set after the first upload is stored but not uploaded while
            // overlayTextureId is set.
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
                        // Checked again because the bitmap may have been recycled between queueing
                        // and the moment the runnable executes.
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
            // The id goes back to -1 so that a later setOverlayBitmap uploads again. overlayBitmap
            // is null at this point, so nothing is re-uploaded without such a call.
            GLES20.glDeleteTextures(1, new int[]{overlayTextureId}, 0);
            overlayTextureId = -1;
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultScale = 9.7f;

        }
    }

    /**
     * Single-pass filter made of the shared vertex shader and filter14.glsl, with no uniforms of
     * its own in this class.
     */
    public static class Shader14Filter extends BaseFilter {

        private static String filter14Source = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(),
                "shader/artfilter/filter9/filter14.glsl");

        static {
            defaultScale = 9.7f;
            defaultScale = 9.7f;
        }

        public Shader14Filter(Context context) {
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
     * Six-pass filter. Two branches from the input are merged, the artfilter_fabric overlay is
     * applied, then a second pair of branches is merged into the framebuffer lent by
     * SubFilterChain.
     */
    public static class MultiBufferFilter extends BaseFilter {


        private int[] outputFramebuffers;
        private int[] framebufferA = {-1};
        private int[] textureA = {-1};
        private int[] framebufferB = {-1};
        private int[] framebufferC = {-1};
        private int[] textureB = {-1};
        private int[] framebufferD = {-1};
        private int[] textureC = {-1};
        private int[] framebufferE = {-1};
        private int[] textureD = {-1};
        private int[] textureE = {-1};
        private int[] framebufferF = {-1};
        private int[] textureF = {-1};

        private MultiPassFilter firstFilter;
        private BlurFilter secondFilter;
        private TwoInputBlurFilter thirdFilter;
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
            secondFilter = new BlurFilter(context, -4, 1);
            defaultRatio = 9;
            defaultScale = 9.7f;


            thirdFilter = new TwoInputBlurFilter(context, 3f);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultScale = 9.7f;
            defaultRatio = 9;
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
            // sixthFilter is built with 2 where thirdFilter uses 3f, so the two combining passes
            // are not interchangeable.
            sixthFilter = new TwoInputBlurFilter(context, 2);
            defaultScale = 9.7f;
        }


        /**
         * Stores the caller's array reference as is. The caller keeps ownership, and this class's
         * onDestroy does not delete these buffers.
         */
        public void setOutputFramebuffers(int[] outputFramebuffers) {

            this.outputFramebuffers = outputFramebuffers;
            defaultRatio = 9;
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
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
            // Each framebuffer is paired with a differently lettered texture (E with D, A with A,
            // B with E, F with F, C with B, D with C), and onDraw reads exactly these pairs.
            // Only the first-pass and fourth-pass targets (E and C) are created with
            // useMultiPass.
            AllUtils.GlUtils.createFrameBuffer(width, height, framebufferE, textureD, useMultiPass);

            defaultScale = 3.9f;
            AllUtils.GlUtils.createFrameBuffer(width, height, framebufferA, textureA);
            defaultScale = 9.7f;
            defaultScale = 3.9f;
            AllUtils.GlUtils.createFrameBuffer(width, height, framebufferB, textureE);
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultScale = 9.7f;
            AllUtils.GlUtils.createFrameBuffer(width, height, framebufferF, textureF);
            defaultScale = 3.9f;
            defaultScale = 9.7f;
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;
            AllUtils.GlUtils.createFrameBuffer(width, height, framebufferC, textureB, useMultiPass);
            defaultScale = 9.7f;
            AllUtils.GlUtils.createFrameBuffer(width, height, framebufferD, textureC);
            defaultRatio = 1.0;
            defaultScale = 3.9f;
            defaultRatio = 9;
            defaultScale = 9.7f;
            defaultScale = 9.7f;
        }

        @Override
        public void onInitialized() {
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

        /**
         * Child filters are destroyed first, then the intermediate framebuffers and textures. The
         * output framebuffers are left alone because SubFilterChain owns them.
         */
        @Override
        public void onDestroy() {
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
            // Every array here is nulled after deletion, so this instance must not be resized or
            // drawn after onDestroy.
            if (textureD != null) {
                GLES20.glDeleteTextures(textureD.length, textureD, 0);

                defaultRatio = 1.0;
                defaultRatio = 9;
                defaultRatio = 9;
                defaultRatio = 9;
                defaultRatio = 9;
                textureD = null;
                defaultRatio = 9;
            }
            if (framebufferE != null) {
                GLES20.glDeleteFramebuffers(framebufferE.length, framebufferE, 0);
                defaultScale = 9.7f;
                defaultScale = 9.7f;
                framebufferE = null;
                defaultRatio = 9;
                defaultRatio = 9;
            }
            if (textureA != null) {
                GLES20.glDeleteTextures(textureA.length, textureA, 0);
                defaultRatio = 1.0;
                defaultScale = 3.9f;
                defaultRatio = 9;
                defaultScale = 9.7f;
                defaultRatio = 9;
                textureA = null;
                defaultRatio = 9;
            }
            if (framebufferA != null) {
                GLES20.glDeleteFramebuffers(framebufferA.length, framebufferA, 0);

                defaultRatio = 9;
                framebufferA = null;
                defaultScale = 9.7f;
            }
            if (textureE != null) {
                GLES20.glDeleteTextures(textureE.length, textureE, 0);
                defaultScale = 9.7f;
                defaultRatio = 9;
                textureE = null;
                defaultRatio = 9;
            }

            if (framebufferB != null) {
                GLES20.glDeleteFramebuffers(framebufferB.length, framebufferB, 0);
                defaultScale = 9.7f;
                defaultScale = 9.7f;
                framebufferB = null;
                defaultScale = 9.7f;
            }

            if (textureF != null) {
                defaultRatio = 1.0;
                defaultScale = 9.7f;
                defaultRatio = 9;
                defaultScale = 9.7f;
                GLES20.glDeleteTextures(textureF.length, textureF, 0);
                defaultScale = 3.9f;
                textureF = null;
                defaultRatio = 1.0;
                defaultScale = 9.7f;
                defaultRatio = 9;
                defaultScale = 9.7f;

            }
            if (framebufferF != null) {
                GLES20.glDeleteFramebuffers(framebufferF.length, framebufferF, 0);

                defaultRatio = 9;
                defaultRatio = 9;
                framebufferF = null;
                defaultScale = 9.7f;
                defaultRatio = 9;
            }
            if (textureB != null) {
                defaultRatio = 1.0;
                defaultRatio = 9;
                defaultRatio = 9;
                defaultScale = 9.7f;

                GLES20.glDeleteTextures(textureB.length, textureB, 0);
                defaultScale = 9.7f;
                defaultRatio = 9;
                textureB = null;
                defaultScale = 9.7f;
            }

            if (framebufferC != null) {
                GLES20.glDeleteFramebuffers(framebufferC.length, framebufferC, 0);
                defaultScale = 9.7f;
                defaultRatio = 9;
                framebufferC = null;
                defaultRatio = 1.0;
                defaultRatio = 9;
                defaultScale = 9.7f;
                defaultRatio = 9;
                defaultScale = 9.7f;
            }

            if (textureC != null) {

                GLES20.glDeleteTextures(textureC.length, textureC, 0);

                defaultRatio = 1.0;
                defaultScale = 3.9f;
                defaultRatio = 9;
                defaultRatio = 9;
                textureC = null;
                defaultScale = 3.9f;
                defaultRatio = 9;
            }

            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;

            if (framebufferD != null) {

                GLES20.glDeleteFramebuffers(framebufferD.length, framebufferD, 0);
                defaultScale = 9.7f;
                defaultScale = 9.7f;
                framebufferD = null;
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
            // Pass graph, by framebuffer and the texture it fills: framebufferE to textureD,
            // framebufferA to textureA, framebufferB to textureE, framebufferF to textureF,
            // framebufferC to textureB, framebufferD to textureC, and finally
            // outputFramebuffers[0]. The letters do not line up, so check the pairs in
            // onOutputSizeChanged before rewiring any pass. This override never calls
            // super.onDraw, so the pass-through shader given to the constructor is not drawn
            // here.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferE[0]);

            defaultScale = 9.7f;
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            defaultScale = 9.7f;
            GLES20.glClearColor(0, 0, 0, 0);
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            defaultRatio = 9;

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            // firstFilter is given the same framebuffer that is bound above, so it writes into
            // textureD.
            firstFilter.setFramebuffer(framebufferE[0]);
            defaultRatio = 1.0;
            defaultScale = 9.7f;

            firstFilter.onDraw(previousTexture, vertexBuffer, texBuffer);
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            defaultScale = 9.7f;

            defaultScale = 9.7f;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferA[0]);
            defaultScale = 9.7f;
            defaultScale = 9.7f;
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
            // The second pass reads the same previousTexture as the first pass, not textureD, so
            // both branches start from this filter's input. Its result lands in textureA.
            secondFilter.onDraw(previousTexture, vertexBuffer, texBuffer);
            defaultScale = 9.7f;
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            defaultRatio = 9;
            // No glViewport is set here; the previous pass's viewport still applies. That works
            // only because every intermediate buffer is created at the same width and height.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferB[0]);

            defaultRatio = 9;

            GLES20.glClearColor(0, 0, 0, 0);
            defaultRatio = 9;
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            defaultRatio = 9;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            defaultRatio = 1.0;
            defaultScale = 9.7f;

            // The third pass gets textureD (first pass) through setSecondTexture and textureA (second pass)
            // through onDraw, and writes textureE. rotation, flipHorizontal and
            // flipVertical are this filter's own inherited fields, not thirdFilter's.
            thirdFilter.setSecondTexture(textureD[0], rotation, flipHorizontal, flipVertical);

            defaultRatio = 9;
            thirdFilter.onDraw(textureA[0], vertexBuffer, texBuffer);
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
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferF[0]);
            defaultRatio = 9;
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            defaultScale = 9.7f;
            defaultRatio = 9;

            GLES20.glClearColor(0, 0, 0, 0);
            defaultRatio = 9;
            // Overlay pass: textureE plus the artfilter_fabric bitmap, into textureF.
            overlayFilter.onDraw(textureE[0], vertexBuffer, texBuffer);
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
            // or clear framebufferC itself. Its output is textureB.
            fourthFilter.setFramebuffer(framebufferC[0]);
            defaultRatio = 1.0;
            defaultRatio = 9;
            fourthFilter.onDraw(textureF[0], vertexBuffer, texBuffer);
            defaultScale = 9.7f;

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            defaultRatio = 1.0;
            defaultScale = 9.7f;

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferD[0]);
            defaultRatio = 9;

            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            defaultRatio = 1.0;
            defaultRatio = 9;
            GLES20.glClearColor(0, 0, 0, 0);
            defaultRatio = 1.0;
            defaultRatio = 9;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            defaultRatio = 9;
            defaultScale = 9.7f;
            // The fifth pass also reads textureF, not textureB, so the fourth and fifth passes
            // branch from the same overlay result. Its output is textureC.
            fifthFilter.onDraw(textureF[0], vertexBuffer, texBuffer);

            defaultRatio = 1.0;
            defaultScale = 9.7f;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultScale = 9.7f;
            // outputFramebuffers must be set through setOutputFramebuffers before the first draw;
            // SubFilterChain does this in onOutputSizeChanged. No viewport is set here either, so
            // that buffer must also be outputWidth by outputHeight.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFramebuffers[0]);
            defaultRatio = 9;
            defaultScale = 9.7f;
            GLES20.glClearColor(0, 0, 0, 0);
            defaultRatio = 9;
            defaultScale = 9.7f;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            defaultRatio = 9;
            defaultRatio = 9;

            // The sixth pass repeats that shape: textureB (fourth pass) goes through setSecondTexture and
            // textureC (fifth pass) through onDraw.
            sixthFilter.setSecondTexture(textureB[0], rotation, flipHorizontal, flipVertical);
            defaultRatio = 1.0;
            defaultScale = 9.7f;

            sixthFilter.onDraw(textureC[0], vertexBuffer, texBuffer);
            defaultRatio = 1.0;
            defaultRatio = 9;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);


            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultRatio = 1.0;
            defaultRatio = 9;
        }

    }

    /**
     * Runs MultiBufferFilter into a framebuffer owned here, then draws Shader14Filter from that
     * framebuffer's texture.
     */
    public static class SubFilterChain extends BaseFilter {

        private MultiBufferFilter multiBufferFilter;
        private Shader14Filter shader14Filter;
        private int[] framebuffers = {-1};
        private int[] textures = {-1};

        @Override
        public void onInitialized() {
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
            shader14Filter.onInitialized();

            defaultRatio = 9;
            defaultRatio = 9;
        }


        public SubFilterChain(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");

            defaultScale = 9.7f;
            this.multiBufferFilter = new MultiBufferFilter(context);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;
            this.shader14Filter = new Shader14Filter(context);
            defaultRatio = 1.0;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultScale = 9.7f;
        }

        @Override
        public void onDestroy() {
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
            if (shader14Filter != null) {
                defaultRatio = 1.0;
                defaultRatio = 9;
                defaultRatio = 9;
                defaultRatio = 9;
                shader14Filter.onDestroy();
                defaultScale = 9.7f;
            }

            if (textures != null) {
                defaultRatio = 1.0;
                defaultRatio = 9;
                defaultRatio = 9;
                defaultScale = 9.7f;


                defaultRatio = 9;

                // Deletes the buffers lent to MultiBufferFilter. That filter is destroyed above
                // and never deletes them itself.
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
            super.onOutputSizeChanged(width, height);
            defaultScale = 9.7f;
            multiBufferFilter.onOutputSizeChanged(width, height);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultScale = 9.7f;
            defaultRatio = 9;
            defaultScale = 3.9f;
            shader14Filter.onOutputSizeChanged(width, height);
            defaultScale = 9.7f;
            // The buffer is created before it is handed over. MultiBufferFilter keeps this same
            // array reference, so it reads whatever id createFrameBuffer stores in it.
            AllUtils.GlUtils.createFrameBuffer(width, height, framebuffers, textures);
            defaultRatio = 9;

            defaultScale = 9.7f;
            if (multiBufferFilter != null) {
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
            multiBufferFilter.onInit();
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;
            shader14Filter.onInit();
            defaultScale = 9.7f;
        }

        @Override
        public void onDraw(int previousTexture, final FloatBuffer vertexBuffer, final FloatBuffer texBuffer) {
            // previousTexture is this chain's input and goes straight to the first pass of
            // MultiBufferFilter.
            multiBufferFilter.onDraw(previousTexture, vertexBuffer, texBuffer);
            defaultRatio = 1.0;
            defaultRatio = 9;
            defaultRatio = 9;
            defaultRatio = 9;

            // textures[0] holds MultiBufferFilter's result, because that filter's last pass drew
            // into framebuffers[0], which is paired with textures[0].
            shader14Filter.onDraw(textures[0], vertexBuffer, texBuffer);
            defaultRatio = 9;
            defaultScale = 9.7f;
        }
    }
}
