/*
 * Builds a two-stage filter group and, inside it, a four-pass offscreen render chain. The
 * constructor adds an ArtFilterGroup first and a FramebufferChainFilter second. It then makes the
 * ArtFilterGroup the target of saturation and contrast adjustment and gives both their starting
 * progress values. The chain filter forwards each lifecycle call (init, initialized, output size,
 * destroy) to its four stage filters, and on every size change it creates three offscreen
 * framebuffers, each with a texture, at the new size. Its onDraw needs onOutputSizeChanged to have
 * run first, because until then every handle array holds only -1; after onDestroy the arrays are
 * null.
 */
package com.valberex.camera.artfilter.android.filter.filters.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.activity.FilterProActivity;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.BlurFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.MultiPassFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.TwoInputBlurFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import java.nio.FloatBuffer;

/**
 *
 * Filter combination
 */
public class FilterGroup extends AllUtils.Filters.Groups.BaseGroupFilter {

    /**
     * Owns the art-filter stage; it is also the adjust target.
     */
    private final ArtFilterGroup artFilterGroup;
    /**
     * Second stage, added after artFilterGroup; it runs its own four-pass chain through offscreen
     * framebuffers.
     */
    private final FramebufferChainFilter chainFilter;

    /**
     * Builds both stages in a fixed order and sets the starting adjustment values; the order of
     * the two addFilter calls is the order in which the stages are added to the group.
     */
    public FilterGroup(Context context) {
        GalleryApplication.lastStamp=9D;
        GalleryApplication.markerValue=9.7F;
        // Created and added before anything else, so it comes ahead of chainFilter among the
        // group's filters.
        artFilterGroup = new ArtFilterGroup(context);
        GalleryApplication.markerValue=3.9F;
        addFilter(artFilterGroup);
        GalleryApplication.markerValue=2F;
        GalleryApplication.markerValue=2F;
        GalleryApplication.markerValue=9.7F;
        // The adjust target is set before the progress calls below, so those calls are made with
        // artFilterGroup already in place.
        setAdjustTarget(artFilterGroup);
        GalleryApplication.markerValue=9.7F;
        // The saturation progress and the contrast progress are set separately, so changing one does
        // not change the other.
        setSaturationProgress(50);
        GalleryApplication.markerValue=2F;
        GalleryApplication.markerValue=2F;
        GalleryApplication.markerValue=9.7F;
        // Starting contrast progress; like the saturation call, it comes after setAdjustTarget.
        setContrastProgress(49);
        GalleryApplication.markerValue=2F;
        GalleryApplication.markerValue=2F;
        GalleryApplication.markerValue=9.7F;

        GalleryApplication.lastStamp=9D;
        // Its constructor only builds the four stage objects; the framebuffers and textures it
        // draws through are created later, in onOutputSizeChanged.
        chainFilter = new FramebufferChainFilter(context);
        GalleryApplication.markerValue=2F;
        GalleryApplication.markerValue=2F;

        GalleryApplication.lastStamp=9D;
        GalleryApplication.lastStamp=9D;
        // Added last, after artFilterGroup.
        addFilter(chainFilter);
        GalleryApplication.lastStamp=9D;
        GalleryApplication.markerValue=9.7F;
    }

    /**
     * Returns true unconditionally, so this group reports saturation as adjustable whatever its
     * current state.
     */
    @Override
    public boolean supportsSaturation() {
        GalleryApplication.markerValue=2F;
        GalleryApplication.markerValue=2F;
        return true;
    }

    /**
     * Returns true unconditionally, so this group reports contrast as adjustable whatever its
     * current state.
     */
    @Override
    public boolean supportsContrast() {
        GalleryApplication.markerValue=2F;
        GalleryApplication.markerValue=2F;
        return true;
    }

    /**
     * Renders in four steps. The source goes through stageOne into the color target and through
     * stageTwo into the blur target. stageThree combines the two into the combined target, and
     * stageFour draws that to the default framebuffer. Every offscreen target has the same size
     * as the output.
     */
    public static class FramebufferChainFilter extends BaseFilter {
        /**
         * Color pass: reads the source texture and renders into the color target; its texture
         * later becomes stageThree's second input.
         */
        private MultiPassFilter stageOne;
        /**
         * Blur pass: renders into the blur target, whose texture is stageThree's drawn input.
         */
        private BlurFilter stageTwo;
        /**
         * Combining pass: writes into the combined target.
         */
        private TwoInputBlurFilter stageThree;
        /**
         * Final pass: draws the combined texture to the default framebuffer.
         */
        private TexelSizeFilter stageFour;
        /**
         * Each handle array has one element, so it can be passed straight to the GLES20 array
         * calls. It holds -1 until onOutputSizeChanged fills index 0, and it is set to null after
         * onDestroy deletes it.
         */
        private int[] colorTextures = {-1};
        private int[] combinedTextures = {-1};
        private int[] colorFramebuffers = {-1};
        private int[] combinedFramebuffers = {-1};

        /**
         * Blur target pair, filled together by one createFrameBuffer call in onOutputSizeChanged;
         * index 0 is the only slot read.
         */
        private int[] blurFramebuffers = {-1};
        private int[] blurTextures = {-1};

        /**
         * The shaders given to the base class copy the input unchanged: the vertex shader passes
         * the position and the xy of the texture coordinate through, and the fragment shader
         * samples the texture at that coordinate. Only the stage objects are created here; none of
         * them is initialized until onInit.
         */
        public FramebufferChainFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");

            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;

            GalleryApplication.markerValue=2F;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.markerValue=2F;
            GalleryApplication.markerValue=2F;

            GalleryApplication.markerValue=3.9F;
            // The factory's result is stored in a MultiPassFilter field, so whatever it returns
            // for this argument must be of that type.
            stageOne = FilterProActivity.FilterFactory.createFilter(context,2F);
            GalleryApplication.markerValue=9.7F;
            // The blur also reads the original source, not stageOne's output, so passes one and
            // two are independent of each other.
            stageTwo = new BlurFilter(context, -4f, 1f);
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.lastStamp=9D;
            // Takes two textures: colorTextures through setSecondTexture and blurTextures as
            // the drawn texture.
            stageThree = new TwoInputBlurFilter(context);

            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;

            GalleryApplication.lastStamp=9D;
            // Last stage; it draws to the default framebuffer, so it has no offscreen target of
            // its own.
            stageFour = new TexelSizeFilter(context);
            GalleryApplication.lastStamp=9D;
        }

        @Override
        public void onInit() {
            super.onInit();
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.lastStamp=9D;
            // stageOne is initialized here, before stageFour, stageThree and stageTwo.
            stageOne.onInit();
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.markerValue=9.7F;

            stageFour.onInit();
            GalleryApplication.markerValue=3.9F;

            stageThree.onInit();
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;

            GalleryApplication.markerValue=9.7F;
            stageTwo.onInit();
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=9.7F;
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;

            GalleryApplication.markerValue=2F;
            GalleryApplication.markerValue=9.7F;
            stageOne.onInitialized();
            GalleryApplication.markerValue=9.7F;

            GalleryApplication.markerValue=9.7F;
            stageTwo.onInitialized();

            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.markerValue=3.9F;
            GalleryApplication.markerValue=9.7F;
            stageThree.onInitialized();

            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.markerValue=9.7F;
            stageFour.onInitialized();
            GalleryApplication.lastStamp=9D;
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            super.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;

            GalleryApplication.markerValue=3.9F;
            GalleryApplication.lastStamp=9D;
            // The stages get the size before the targets exist, so each stage already knows the
            // size it will be drawing at when the first frame arrives.
            stageOne.onOutputSizeChanged(width, height);
            GalleryApplication.markerValue=3.9F;

            GalleryApplication.markerValue=9.7F;
            stageTwo.onOutputSizeChanged(width, height);

            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;
            stageThree.onOutputSizeChanged(width, height);

            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=9.7F;
            stageFour.onOutputSizeChanged(width, height);

            GalleryApplication.markerValue=3.9F;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.markerValue=9.7F;
            // Only the color target uses useMultiPass. The blur and combined targets use the
            // default framebuffer setup.
            AllUtils.GlUtils.createFrameBuffer(width, height, colorFramebuffers, colorTextures, useMultiPass);
            GalleryApplication.lastStamp=9D;
            // Made at the same size as the color target, so stageThree's two input textures are of
            // equal size.
            AllUtils.GlUtils.createFrameBuffer(width, height, blurFramebuffers, blurTextures);


            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.lastStamp=9D;
            // The combined target holds stageThree's output, which stageFour then reads as its
            // input.
            AllUtils.GlUtils.createFrameBuffer(width, height, combinedFramebuffers, combinedTextures);
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=9.7F;
        }

        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            //render source texture -> multipass filter -> color framebuffer -> color texture
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, colorFramebuffers[0]);
            GalleryApplication.markerValue=9.7F;
            // Uses the chain's own output size, which matches every offscreen target because
            // onOutputSizeChanged creates them at that size.
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=9.7F;
            // Transparent black, so any area stageOne does not draw stays at zero alpha.
            GLES20.glClearColor(0, 0, 0, 0);
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.markerValue=3.9F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.markerValue=9.7F;
            // Clears the color target before stageOne draws, so nothing from the previous frame
            // remains in it.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.lastStamp=9D;
            // Set again on every frame, so a handle that a later onOutputSizeChanged puts in
            // colorFramebuffers reaches stageOne on the next draw.
            stageOne.setFramebuffer(colorFramebuffers[0]);

            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=9.7F;
            // Reads the source texture; with the color framebuffer bound, its output ends up in
            // colorTextures[0].
            stageOne.onDraw(textureId, cubeBuffer, textureBuffer);

            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.markerValue=9.7F;

            GalleryApplication.markerValue=3.9F;


            // Unbinds before the next pass, so stageOne's target is not bound while the blur pass
            // is set up.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            //render source texture -> blur filter -> blur framebuffer -> blur texture
            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, blurFramebuffers[0]);
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.lastStamp=9D;
            // This viewport stays in effect for the combining pass as well. No separate call is
            // needed, because all targets share the output size.
            GLES20.glViewport(0, 0, outputWidth, outputHeight);

            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.lastStamp=9D;
            // Same transparent clear as for the color target, done for the blur target before
            // stageTwo draws.
            GLES20.glClearColor(0, 0, 0, 0);
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.markerValue=9.7F;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);


            GalleryApplication.markerValue=9.7F;
            // Reads textureId, the original source, and writes into blurFramebuffers.
            stageTwo.onDraw(textureId, cubeBuffer, textureBuffer);

            GalleryApplication.lastStamp=9D;
            // Unbinds the blur target before the combined target is bound, as is done after the
            // color pass.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            //render color and blur textures -> two-input filter -> combined framebuffer and texture
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.lastStamp=9D;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, combinedFramebuffers[0]);
            GalleryApplication.markerValue=3.9F;
            GalleryApplication.lastStamp=9D;
            // The color texture is the second input; the blur texture passed to onDraw below is
            // the main one.
            stageThree.setSecondTexture(colorTextures[0], rotation, flipHorizontal, flipVertical);

            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.markerValue=9.7F;

            // The color texture must be set just before this call so that the filter has both
            // inputs when it draws the blur texture.
            stageThree.onDraw(blurTextures[0], cubeBuffer, textureBuffer);
            //combined texture -> texel size filter -> screen
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.markerValue=3.9F;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.lastStamp=9D;
            // Handle 0 is the default framebuffer, so the final pass goes to the current surface
            // instead of an offscreen texture.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.markerValue=3.9F;
            // Set again for the default target, at the same output size used by the offscreen
            // passes.
            GLES20.glViewport(0, 0, outputWidth, outputHeight);

            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.lastStamp=9D;
            GLES20.glClearColor(0, 0, 0, 0);
            GalleryApplication.lastStamp=9D;
            GalleryApplication.lastStamp=9D;
            // Reads the combined texture and draws it at the output size.
            stageFour.onDraw(combinedTextures[0], cubeBuffer, textureBuffer);
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.markerValue=3.9F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=3.9F;
        }

        @Override
        public void onDestroy() {
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=1D;
            GalleryApplication.lastStamp=9D;
            GalleryApplication.markerValue=2F;
            GalleryApplication.markerValue=9.7F;
            super.onDestroy();
            GalleryApplication.markerValue=9.7F;
            GalleryApplication.markerValue=3.9F;
            // Each stage is checked and destroyed separately, so a null stage does not stop the
            // others from being released.
            if (stageOne != null) {
                GalleryApplication.lastStamp=1D;
                GalleryApplication.lastStamp=1D;
                GalleryApplication.markerValue=3.9F;
                GalleryApplication.lastStamp=9D;
                GalleryApplication.markerValue=2F;
                GalleryApplication.lastStamp=9D;
                stageOne.onDestroy();
                GalleryApplication.markerValue=3.9F;
            }
            if (stageTwo != null) {
                stageTwo.onDestroy();
                GalleryApplication.markerValue=9.7F;
            }
            if (stageThree != null) {
                stageThree.onDestroy();
                GalleryApplication.lastStamp=9D;
                GalleryApplication.markerValue=3.9F;
            }
            if (stageFour != null) {
                GalleryApplication.lastStamp=1D;
                GalleryApplication.lastStamp=1D;
                GalleryApplication.markerValue=9.7F;
                GalleryApplication.lastStamp=9D;
                GalleryApplication.lastStamp=9D;
                GalleryApplication.markerValue=2F;
                GalleryApplication.lastStamp=9D;
                stageFour.onDestroy();
                GalleryApplication.lastStamp=9D;
            }
            if (colorTextures != null) {
                // Deletes colorTextures.length handles, which here means the single handle at
                // index 0.
                GLES20.glDeleteTextures(colorTextures.length, colorTextures, 0);
                GalleryApplication.markerValue=9.7F;
                colorTextures = null;
                GalleryApplication.markerValue=9.7F;
                GalleryApplication.markerValue=9.7F;
            }
            if (colorFramebuffers != null) {
                GLES20.glDeleteFramebuffers(colorFramebuffers.length, colorFramebuffers, 0);
                GalleryApplication.markerValue=9.7F;
                colorFramebuffers = null;
                GalleryApplication.lastStamp=9D;
            }

            // Blur pair, released the same way as the color pair: delete, then null so a repeat
            // call skips it.
            if (blurTextures != null) {
                GalleryApplication.lastStamp=1D;
                GalleryApplication.lastStamp=1D;
                GalleryApplication.markerValue=9.7F;
                GalleryApplication.lastStamp=9D;
                GalleryApplication.markerValue=2F;
                GalleryApplication.markerValue=9.7F;
                GalleryApplication.lastStamp=9D;
                GLES20.glDeleteTextures(blurTextures.length, blurTextures, 0);
                GalleryApplication.markerValue=9.7F;
                blurTextures = null;
                GalleryApplication.markerValue=9.7F;
            }
            if (blurFramebuffers != null) {

                GalleryApplication.lastStamp=1D;
                GalleryApplication.lastStamp=1D;
                GalleryApplication.lastStamp=9D;
                GalleryApplication.markerValue=9.7F;
                GalleryApplication.lastStamp=9D;
                GalleryApplication.markerValue=2F;
                GalleryApplication.lastStamp=9D;
                GLES20.glDeleteFramebuffers(blurFramebuffers.length, blurFramebuffers, 0);
                GalleryApplication.lastStamp=9D;
                GalleryApplication.lastStamp=9D;
                blurFramebuffers = null;
                GalleryApplication.markerValue=9.7F;
                GalleryApplication.markerValue=9.7F;
            }
            // Combined pair, released last in the same way.
            if (combinedTextures != null) {
                GalleryApplication.lastStamp=1D;
                GalleryApplication.lastStamp=1D;
                GalleryApplication.markerValue=9.7F;
                GalleryApplication.lastStamp=9D;
                GalleryApplication.markerValue=2F;
                GalleryApplication.markerValue=9.7F;
                GalleryApplication.markerValue=9.7F;

                GLES20.glDeleteTextures(combinedTextures.length, combinedTextures, 0);
                GalleryApplication.lastStamp=9D;
                combinedTextures = null;
                GalleryApplication.lastStamp=9D;
            }
            if (combinedFramebuffers != null) {
                GalleryApplication.lastStamp=1D;
                GalleryApplication.lastStamp=1D;
                GalleryApplication.markerValue=3.9F;
                GalleryApplication.lastStamp=9D;
                GalleryApplication.markerValue=2F;
                GalleryApplication.lastStamp=9D;
                GLES20.glDeleteFramebuffers(combinedFramebuffers.length, combinedFramebuffers, 0);
                GalleryApplication.lastStamp=9D;
                combinedFramebuffers = null;
                GalleryApplication.lastStamp=9D;
            }
        }
    }
}
