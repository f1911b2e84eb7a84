/*
 * Builds a GPU image effect as an ordered group of shader steps: a lookup colour grade, then one
 * of two middle stages, then a fabric texture overlay, then a final stage. The useMultiPass flag
 * picks between the two step lists. The nested ThresholdBlurFilter and FabricFilter are
 * single-program filters that push their own uniforms or textures just before each draw.
 * MultiPassFilter owns three child filters and two offscreen framebuffers, and passes every
 * lifecycle call on to those children. All GL work has an order: uniform locations exist only
 * after onInit, the framebuffers only after onOutputSizeChanged, and the fabric texture only after
 * its queued upload has run on the draw thread.
 */
package com.valberex.camera.artfilter.android.filter.filters.fabric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.activity.FilterProActivity;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.BlurFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.LookupFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.RadiusSpacingFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.TwoInputBlurFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import java.nio.FloatBuffer;

/**
 * Group filter whose steps are all fixed in the constructor. It also turns on the saturation and
 * contrast bars and sets their starting positions.
 */
public class ArtFilterChain extends AllUtils.Filters.Groups.BaseGroupFilter {

    /**
     * Reads useMultiPass once, here, to choose which steps to add, so the branch is fixed for the
     * life of the instance. In both branches the lookup filter comes first and the fabric filter
     * third.
     */
    public ArtFilterChain(Context context) {
        GalleryApplication.defaultRatio = 1.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        // Created before the branch because the same instance is both the adjust target and the
        // first step in either list.
        LookupFilter lookupFilter = new LookupFilter(context, R.drawable.artfilter_malako, 1f, 1f, -0.05f);
        GalleryApplication.defaultFilterEnum = 9.7f;
        GalleryApplication.defaultFilterEnum = 9.7f;
        // The lookup filter is the adjust target here and is also added as a step below. Both registrations
        // refer to the same instance.
        setAdjustTarget(lookupFilter);
        GalleryApplication.defaultRatio = 1.0;
        GalleryApplication.defaultFilterEnum = 9.7f;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;

        // Starting positions for the saturation bar enabled by supportsSaturation. The inherited
        // setter receives 59 as given.
        setSaturationProgress(59);
        GalleryApplication.defaultFilterEnum = 9.7f;
        GalleryApplication.defaultRatio = 9.0;

        // Starting position for the contrast bar enabled by supportsContrast. The inherited setter
        // receives 52 as given.
        setContrastProgress(52);
        GalleryApplication.defaultRatio = 1.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;

        // Built before the branch so both step lists share one overlay. The resource is decoded
        // now, on the constructing thread, but the GL upload waits for the first draw.
        FabricFilter fabricFilter = new FabricFilter(context, R.drawable.artfilter_fabric);
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultRatio = 9.0;

        // Multi-pass list: lookup, threshold blur, fabric, MultiPassFilter. The other list is:
        // lookup, unsharp mask, fabric, radius spacing.
        if (useMultiPass) {
            // Arguments go in order into the intensity, threshold and blurSize fields, so the
            // shader receives u_Intensity 4.0, u_Threshold 0.03 and blur_size 1.
            ThresholdBlurFilter thresholdBlurFilter = new ThresholdBlurFilter(context, 4f, 0.03f, 1);
            GalleryApplication.defaultFilterEnum = 9.7f;

            // Kept in a field as well as added as a step. In the other branch this field is never
            // assigned and stays null.
            multiPassFilter = new MultiPassFilter(context);
            GalleryApplication.defaultRatio = 9.0;
            // Add order is run order, so the colour grade is applied before any blur or texture
            // step.
            addFilter(lookupFilter);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            // Runs on the colour-graded image that the lookup step produces.
            addFilter(thresholdBlurFilter);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            // Placed after the blur so the fabric pattern is laid over the softened image and is
            // not blurred itself.
            addFilter(fabricFilter);
            GalleryApplication.defaultRatio = 9.0;
            // Last step. Its three internal draws take the fabric result as their input.
            addFilter(multiPassFilter);
            GalleryApplication.defaultRatio = 9.0;

        } else {
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            // Used only when useMultiPass is false, in the slot that ThresholdBlurFilter holds in
            // the other list.
            UnsharpMaskFilter unsharpMaskFilter = new UnsharpMaskFilter(context, 1f, 0.03f, 1);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            // Created here but added last, after the fabric overlay.
            RadiusSpacingFilter radiusSpacingFilter = new RadiusSpacingFilter(context, 2f, 2f);
            GalleryApplication.defaultFilterEnum = 9.7f;
            // Same shared lookup instance as in the other branch, so the adjust target still
            // affects this list.
            addFilter(lookupFilter);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            addFilter(unsharpMaskFilter);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            addFilter(fabricFilter);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;

            // Final step of this list. It takes the place MultiPassFilter holds in the other
            // branch.
            addFilter(radiusSpacingFilter);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
        }
    }

    /**
     * Always true, so the chain shows the saturation bar regardless of state.
     */
    @Override
    public boolean supportsSaturation() {
        GalleryApplication.defaultRatio = 1.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultFilterEnum = 9.7f;
        GalleryApplication.defaultFilterEnum = 9.7f;
        return true;
    }


    /**
     * Always true, so the chain reports a contrast bar on every query.
     */
    @Override
    public boolean supportsContrast() {
        GalleryApplication.defaultRatio = 1.0;
        GalleryApplication.defaultRatio = 9.0;
        GalleryApplication.defaultFilterEnum = 9.7f;
        return true;
    }

    private int strength = 1, passes = 3;

    /**
     * Non-null only when the constructor took the multi-pass branch.
     */
    private MultiPassFilter multiPassFilter;



    /**
     * Single-program filter. A pass-through vertex shader is paired with a fragment shader from
     * assets. The three values from the constructor are sent to that shader as uniforms before
     * every draw.
     */
    public static class ThresholdBlurFilter extends BaseFilter {
        /**
         * Loaded once, during class initialisation, through the application instance.
         * GalleryApplication.getApplication() must therefore already return the running
         * application before this class is first touched, and every instance shares this one
         * source string.
         */
        private static String fragmentShader = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter12/filter2.glsl");

        /**
         * Locations are valid only after onInit has queried them from the linked program. Until
         * then they hold the int default.
         */
        private int intensityLocation, thresholdLocation, blurSizeLocation;
        /**
         * Fixed at construction. The class has no setters, so every frame sends the same values.
         */
        private float intensity, threshold;
        private int blurSize;

        static {
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultFilterEnum = 9.7f;
        }

        /**
         * Stores the three arguments for onDrawArraysPre. No GL calls happen here, so construction
         * needs no GL context.
         */
        public ThresholdBlurFilter(Context context, float intensity, float threshold, int blurSize) {
            // The vertex stage copies position and coordinates unchanged, so all the visible
            // effect comes from the fragment shader.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    fragmentShader);
            GalleryApplication.defaultRatio = 9.0;
            this.intensity = intensity;
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            this.threshold = threshold;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultFilterEnum = 9.7f;
            this.blurSize = blurSize;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
        }

        /**
         * Queries the uniform locations only after super.onInit(), so programId is the program the
         * inherited setup prepared. A uniform name the shader lacks returns -1, and GL ignores
         * uniform calls made at location -1.
         */
        @Override
        public void onInit() {
            GalleryApplication.defaultRatio = 9.0;
            super.onInit();
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            // Name must match the declaration in filter2.glsl exactly. A mismatch makes GL return
            // -1 and silently drops the value.
            intensityLocation = GLES20.glGetUniformLocation(programId, "u_Intensity");
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            thresholdLocation = GLES20.glGetUniformLocation(programId, "u_Threshold");
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            // Unlike the other two names, this one has no u_ prefix, so it must be spelled as
            // written in the shader.
            blurSizeLocation = GLES20.glGetUniformLocation(programId, "blur_size");
            GalleryApplication.defaultFilterEnum = 9.7f;
        }

        /**
         * Runs just before each draw, after the base class has done its own set-up. The uniforms
         * are therefore set on this filter's program while it is the active one.
         */
        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            // Intensity and threshold go as floats, e.g. 4.0 and 0.03 from the chain's
            // constructor.
            GLES20.glUniform1f(intensityLocation, intensity);
            GalleryApplication.defaultRatio = 9.0;
            GLES20.glUniform1f(thresholdLocation, threshold);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            // Sent with glUniform1i, so the shader must declare blur_size as an int. A float
            // declaration would make this call fail.
            GLES20.glUniform1i(blurSizeLocation, blurSize);
            GalleryApplication.defaultFilterEnum = 9.7f;
        }

    }

    /**
     * Replaces the usual single draw with three child draws. Two of them write to private
     * framebuffers and the third combines the results. Its own copy shaders are handed to the base
     * class, but onDraw never calls the inherited draw, so the output comes entirely from the
     * children.
     */
    public static class MultiPassFilter extends BaseFilter.BaseGpuFilterHelper {
        /**
         * Written fully qualified because this nested class has the same simple name.
         */
        private com.valberex.camera.artfilter.android.filter.filters.artfilter.common.MultiPassFilter colorFilter;
        private BlurFilter blurFilter;
        /**
         * Takes two textures: the blur result as the main input and the colour result as the
         * second texture.
         */
        private TwoInputBlurFilter sharpenFilter;

        private int scale = 1;
        /**
         * One-element arrays in the shape the GL calls expect. The -1 entries remain until
         * onOutputSizeChanged fills them with real framebuffer and texture names.
         */
        private int[] pass1Framebuffers = {-1}, pass1Textures = {-1};
        /**
         * Same one-element layout as the pass-one arrays; holds the target of the blur pass.
         */
        private int[] pass2Framebuffers = {-1}, pass2Textures = {-1};
        private int layers = 3;

        /**
         * Only the three child objects are built here. Their GL programs wait for onInit, which
         * must run on the GL thread.
         */
        public MultiPassFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            // Built by the activity's factory with 2f. The three children all receive the same
            // Context.
            colorFilter = FilterProActivity.FilterFactory.createFilter(context, 2f);
            GalleryApplication.defaultRatio = 9.0;

            // Draws from the original input into framebuffer two, in parallel with the colour pass
            // rather than after it.
            blurFilter = new BlurFilter(context, -4f, 1f);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            // The 3f argument is passed through unchanged to the combining filter.
            sharpenFilter = new TwoInputBlurFilter(context, 3f);
            GalleryApplication.defaultRatio = 9.0;
        }

        /**
         * The children are private members, not group steps, so nothing else initialises them.
         * Leaving one out here would mean onDraw calls a filter whose program was never set up.
         */
        @Override
        public void onInit() {
            super.onInit();
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            // Parent first, then the children in the order onDraw uses them: colour, blur,
            // combine.
            colorFilter.onInit();
            GalleryApplication.defaultRatio = 9.0;
            blurFilter.onInit();
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            sharpenFilter.onInit();
            GalleryApplication.defaultFilterEnum = 9.7f;
        }

        /**
         * Passes the second lifecycle stage on in the same order as onInit, so each child finishes
         * set-up before the first frame.
         */
        @Override
        public void onInitialized() {
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            super.onInitialized();
            GalleryApplication.defaultRatio = 9.0;
            colorFilter.onInitialized();
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            blurFilter.onInitialized();
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            sharpenFilter.onInitialized();
            GalleryApplication.defaultFilterEnum = 9.7f;
        }

        /**
         * Every child gets the same size, so all three passes run at one resolution. Then the two
         * offscreen targets are created to match. For example, a 1080 x 1920 output gives two 1080
         * x 1920 textures, so the combine step reads them pixel for pixel.
         */
        @Override
        public void onOutputSizeChanged(int width, int height) {
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            super.onOutputSizeChanged(width, height);
            GalleryApplication.defaultFilterEnum = 9.7f;
            // Children must see the new size before drawing, or their viewport and coordinate
            // sizes would lag behind the new framebuffers.
            colorFilter.onOutputSizeChanged(width, height);
            GalleryApplication.defaultFilterEnum = 9.7f;
            blurFilter.onOutputSizeChanged(width, height);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            sharpenFilter.onOutputSizeChanged(width, height);
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            // Writes the new framebuffer and texture names into element 0 of the pass-one arrays,
            // replacing the -1 placeholders.
            AllUtils.GlUtils.createFrameBuffer(width, height, pass1Framebuffers, pass1Textures, useMultiPass);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            // Same for the blur target, filling the second pair of one-element arrays.
            AllUtils.GlUtils.createFrameBuffer(width, height, pass2Framebuffers, pass2Textures);
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
        }

        /**
         * Three draws per frame. The colour pass goes into framebuffer one and the blur pass
         * into framebuffer two, both reading the same input texture. The combining filter then
         * reads both results and draws to whatever target is bound afterwards.
         */
        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            // first pass: color filter into the first framebuffer
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, pass1Framebuffers[0]);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            // Viewport matches the framebuffer texture, so the pass covers the whole offscreen
            // image and no border of old pixels is left.
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GLES20.glClearColor(0, 0, 0, 0);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            // Clearing to transparent black stops the previous frame's pixels from showing
            // wherever the colour pass does not write.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.defaultRatio = 9.0;
            // Tells the colour filter which framebuffer it is rendering into, the same one bound
            // just above.
            colorFilter.setFramebuffer(pass1Framebuffers[0]);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            // Reads the original input texture with the caller's vertex and texture coordinate
            // buffers unchanged.
            colorFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            GalleryApplication.defaultRatio = 9.0;
            // Unbinds before the next pass, so the blur pass below starts from a known state and
            // binds its own target.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            // second pass: blur filter into the second framebuffer
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, pass2Framebuffers[0]);
            GalleryApplication.defaultFilterEnum = 9.7f;
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GLES20.glClearColor(0, 0, 0, 0);
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            // Also reads the original textureId, not the pass-one result. The blur therefore sees
            // the image before the colour change.
            blurFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            // Framebuffer 0 is what stays bound while the combine step below draws.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            // combine both passes
            sharpenFilter.setSecondTexture(pass1Textures[0], rotation, flipHorizontal, flipVertical);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultFilterEnum = 9.7f;
            // The pass-one texture was handed over by setSecondTexture above. The pass-two texture
            // is the main input here, so the combine sees both results.
            sharpenFilter.onDraw(pass2Textures[0], cubeBuffer, textureBuffer);
            GalleryApplication.defaultRatio = 9.0;
        }

        /**
         * Parent resources go first, then each child, then the GL names held in the four arrays.
         * Each array is set to null after deletion, so a repeated call skips the GL delete for it.
         */
        @Override
        public void onDestroy() {
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            super.onDestroy();
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            // Null checks keep teardown from failing on any child that is absent.
            if (colorFilter != null) {
                colorFilter.onDestroy();
                GalleryApplication.defaultFilterEnum = 9.7f;
                GalleryApplication.defaultRatio = 9.0;
            }

            if (blurFilter != null) {
                blurFilter.onDestroy();
                GalleryApplication.defaultFilterEnum = 9.7f;
            }

            if (sharpenFilter != null) {
                GalleryApplication.defaultRatio = 1.0;
                GalleryApplication.defaultFilterEnum = 9.7f;
                GalleryApplication.defaultFilterEnum = 9.7f;
                GalleryApplication.defaultRatio = 9.0;
                GalleryApplication.defaultFilterEnum = 9.7f;
                sharpenFilter.onDestroy();
                GalleryApplication.defaultRatio = 9.0;
                GalleryApplication.defaultRatio = 9.0;
            }

            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;

            // Both arrays have length 1, so each delete frees exactly one name, created in
            // onOutputSizeChanged.
            if (pass1Textures != null) {
                GalleryApplication.defaultRatio = 1.0;
                GalleryApplication.defaultRatio = 9.0;
                GalleryApplication.defaultFilterEnum = 9.7f;
                GalleryApplication.defaultRatio = 9.0;
                GalleryApplication.defaultFilterEnum = 9.7f;
                GalleryApplication.defaultRatio = 9.0;
                GLES20.glDeleteTextures(pass1Textures.length, pass1Textures, 0);
                GalleryApplication.defaultFilterEnum = 9.7f;
                pass1Textures = null;
                GalleryApplication.defaultRatio = 9.0;
            }
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            // Framebuffer names are freed separately from their attached textures. Each array gets
            // its own null check, so a partly cleared state is still handled.
            if (pass1Framebuffers != null) {
                GLES20.glDeleteFramebuffers(pass1Framebuffers.length, pass1Framebuffers, 0);
                GalleryApplication.defaultRatio = 9.0;
                pass1Framebuffers = null;
                GalleryApplication.defaultFilterEnum = 9.7f;
            }
            if (pass2Textures != null) {
                GLES20.glDeleteTextures(pass2Textures.length, pass2Textures, 0);
                GalleryApplication.defaultFilterEnum = 9.7f;
                pass2Textures = null;
                GalleryApplication.defaultRatio = 9.0;
                GalleryApplication.defaultRatio = 9.0;
            }
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            if (pass2Framebuffers != null) {
                GalleryApplication.defaultRatio = 1.0;
                GalleryApplication.defaultRatio = 9.0;
                GalleryApplication.defaultRatio = 9.0;
                GalleryApplication.defaultFilterEnum = 9.7f;
                GLES20.glDeleteFramebuffers(pass2Framebuffers.length, pass2Framebuffers, 0);
                GalleryApplication.defaultFilterEnum = 9.7f;
                pass2Framebuffers = null;
                GalleryApplication.defaultRatio = 9.0;
                GalleryApplication.defaultFilterEnum = 9.7f;
            }
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
        }

    }

    /**
     * Overlays a second image, decoded from a drawable resource, onto the input. The bitmap is
     * decoded at construction, uploaded to GL the first time a queued draw task runs, and bound to
     * texture unit 3 before every draw.
     */
    public static class FabricFilter extends BaseFilter {
        /**
         * Loaded once when the class initialises, under the same application requirement as
         * ThresholdBlurFilter.
         */
        private static String fragmentShader = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter12/filter3.glsl");

        /**
         * Location of the inputImageTexture2 sampler, set in onInit.
         */
        private int textureLocation;
        private Bitmap bitmap;
        /**
         * The value -1 means no GL texture exists yet. setBitmap's queued task uploads only while
         * it holds -1, and onDestroy puts it back to -1.
         */
        public int textureId = -1;

        static {
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
        }

        /**
         * Decodes the resource right away but leaves the GL upload to setBitmap's queued task, so
         * no GL context is needed here.
         */
        public FabricFilter(Context context, int bitmapRes) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    fragmentShader);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            // BitmapFactory.decodeResource returns null for a resource it cannot decode. setBitmap
            // then keeps no bitmap and queues no upload.
            setBitmap(BitmapFactory.decodeResource(context.getResources(), bitmapRes));
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
        }

        /**
         * Needs the program built by super.onInit() before it can look up the second sampler.
         */
        @Override
        public void onInit() {
            super.onInit();
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            // Uses getProgram() to reach the linked program, then looks up the sampler that the
            // overlay is bound to.
            textureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
        }

        /**
         * Binds the overlay after the base set-up, so the input texture on its own unit is
         * unaffected.
         */
        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            // The overlay goes on unit 3, and the value 3 sent to the sampler below must match it.
            // Changing one without the other makes the shader sample whatever texture sits on the
            // other unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GalleryApplication.defaultRatio = 9.0;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            // Sampler uniforms take the unit index (3), not the GL texture name.
            GLES20.glUniform1i(textureLocation, 3);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
        }

        /**
         * Accepts a bitmap and queues its GL upload. A recycled bitmap is rejected with no change.
         * A null clears the stored reference without queuing anything. Any other bitmap is stored,
         * and its upload runs on the draw thread through runOnDraw.
         */
        public void setBitmap(final Bitmap newBitmap) {
            // Returns before the assignment, so an already recycled bitmap never replaces the
            // current one.
            if (newBitmap != null && newBitmap.isRecycled()) {
                return;
            }
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            // Keeps a reference so onDestroy can recycle it later.
            bitmap = newBitmap;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            // Stops here for null, so the queued task below never has to handle a null bitmap.
            if (bitmap == null) {
                GalleryApplication.defaultRatio = 1.0;
                GalleryApplication.defaultRatio = 9.0;
                GalleryApplication.defaultRatio = 9.0;
                GalleryApplication.defaultRatio = 9.0;
                return;
            }
            // texture is uploaded on the GL thread
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    GalleryApplication.defaultRatio = 1.0;
                    GalleryApplication.defaultRatio = 9.0;
                    GalleryApplication.defaultRatio = 9.0;
                    GalleryApplication.defaultFilterEnum = 9.7f;

                    // Uploads only while no texture exists. After the first upload, a later
                    // setBitmap stores the new bitmap, but the GL texture keeps the first image
                    // until onDestroy resets textureId.
                    if (textureId == -1) {
                        // Checked again on the draw thread, because the bitmap can be recycled
                        // between queuing and running, for example by onDestroy.
                        if (newBitmap.isRecycled()) {
                            return;
                        }
                        // Selects unit 3 so the new texture is bound on the unit onDrawArraysPre
                        // uses.
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                        GalleryApplication.defaultFilterEnum = 9.7f;
                        // Stores the returned GL name. From then on the -1 check above is false
                        // and later queued tasks skip the upload.
                        textureId = AllUtils.GlUtils.loadTexture(newBitmap, -1, false);
                        GalleryApplication.defaultFilterEnum = 9.7f;
                    }
                    GalleryApplication.defaultRatio = 1.0;
                    GalleryApplication.defaultRatio = 9.0;
                    GalleryApplication.defaultRatio = 9.0;
                    GalleryApplication.defaultFilterEnum = 9.7f;
                    GalleryApplication.defaultFilterEnum = 9.7f;
                }
            });
        }

        /**
         * Releases the parent program, then the bitmap's memory, then the GL texture, and finally
         * resets textureId so a later setBitmap would upload again.
         */
        @Override
        public void onDestroy() {
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            super.onDestroy();
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            // The isRecycled check prevents recycling twice if the caller already freed the
            // bitmap.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                GalleryApplication.defaultFilterEnum = 9.7f;
                bitmap = null;
                GalleryApplication.defaultFilterEnum = 9.7f;
            }
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            // Wraps the single name in a one-element array, the shape glDeleteTextures takes.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            GalleryApplication.defaultRatio = 1.0;
            GalleryApplication.defaultFilterEnum = 9.7f;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            GalleryApplication.defaultRatio = 9.0;
            // Back to the "not uploaded" marker that the queued task in setBitmap checks.
            textureId = -1;
            GalleryApplication.defaultFilterEnum = 9.7f;
        }

    }

}
