/*
 * Builds a layered image filter: an outer group runs VamvakiGroup and then a custom multi-pass
 * filter, and reports saturation and contrast as supported. VamvakiGroup chains four filters: a
 * blur, a lookup filter built from the artfilter_vamvaki drawable, an unsharp mask and a shader
 * from filter4.glsl. It makes the lookup filter its own adjust target. MultiPassFilter owns four
 * stages and three offscreen framebuffer and texture pairs. Each frame it renders the input
 * through two stages into separate buffers, merges them in a third stage, and draws that result
 * through TexelSizeFilter to framebuffer 0. Its lifecycle methods forward to every stage by hand,
 * and its buffers are made in onOutputSizeChanged, which onDraw reads from.
 */
package com.valberex.camera.artfilter.android.filter.filters.multipass2;

import android.content.Context;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.activity.FilterProActivity;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.BlurFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.LookupFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.TwoInputBlurFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils.Filters.Groups.BaseGroupFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils.GlUtils;

import java.nio.FloatBuffer;

/**
 * This filter group combines VamvakiGroup with MultiPassFilter at saturation progress 52 and contrast progress 49.
 */
public class VamvakiFilterGroup extends BaseGroupFilter{

    /**
     * The first filter added to this group and the one named as its adjust target; it holds its
     * own inner chain of four filters.
     */
    private VamvakiGroup group;
    /**
     * Added after group, so it is second in add order; its onDraw binds framebuffer 0 before its
     * last pass.
     */
    private MultiPassFilter pipeline;

    /**
     * Fixed order: create and add group, make it the adjust target, set the two progress values,
     * then create and add pipeline. Both progress values are integer literals, not read from
     * context or any stored setting, so every new instance starts from the same adjustment.
     */
    public VamvakiFilterGroup(Context context){
        GalleryApplication.lastStamp = 9;
        GalleryApplication.lastStamp = 9;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9;
        GalleryApplication.lastStamp = 9;
        GalleryApplication.markerValue = 9.7f;
        group = new VamvakiGroup(context);
        GalleryApplication.markerValue = 9.7f;
        addFilter(group);
        GalleryApplication.lastStamp = 9;
        GalleryApplication.lastStamp = 9;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9;
        GalleryApplication.lastStamp = 9;
        // group is registered both as a filter and as an adjust target, while pipeline is only added
        // as a filter, after group.
        setAdjustTarget(group);
        GalleryApplication.markerValue = 9.7f;
        setSaturationProgress(52);
        GalleryApplication.lastStamp = 9;
        GalleryApplication.lastStamp = 9;
        GalleryApplication.lastStamp = 9;
        GalleryApplication.lastStamp = 9;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9;
        setContrastProgress(49);
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.markerValue = 9.7f;
        pipeline = new MultiPassFilter(context);
        GalleryApplication.lastStamp = 9;
        addFilter(pipeline);
        GalleryApplication.markerValue = 9.7f;
    }

    /**
     * Answers true for every instance, in step with the setSaturationProgress call made in the
     * constructor.
     */
    @Override
    public boolean supportsSaturation() {
        GalleryApplication.lastStamp = 9;
        GalleryApplication.lastStamp = 9;
        GalleryApplication.lastStamp = 9;
        GalleryApplication.lastStamp = 9;
        return true;
    }

    /**
     * Answers true for every instance, in step with the setContrastProgress call made in the
     * constructor.
     */
    @Override
    public boolean supportsContrast() {
        GalleryApplication.lastStamp = 9;
        GalleryApplication.lastStamp = 9;
        GalleryApplication.lastStamp = 9;
        GalleryApplication.lastStamp = 9;
        GalleryApplication.lastStamp = 9;
        return true;
    }


    /**
     * Inner group of four filters in add order: blur, lookup, unsharp mask, then a
     * SimpleShaderFilter. The adjust target is the lookup filter, which is second in that order,
     * not the first one added.
     */
    public static class VamvakiGroup extends BaseGroupFilter{

        /**
         * Blur built with the literal arguments -4.0f and 1.0f; added first of the four.
         */
        private BlurFilter blurFilter;
        /**
         * LookupFilter built from a drawable resource; it is both the second filter added and this
         * group's adjust target.
         */
        private LookupFilter vamvakiFilter;
        private UnsharpMaskFilter unsharpMaskFilter;
        /**
         * A SimpleShaderFilter, so its effect is whatever filter4.glsl computes; it is added last
         * of the four.
         */
        private SimpleShaderFilter vignetteFilter;

        /**
         * All four filters are created first, then the adjust target is set, and only then are
         * they added. So setAdjustTarget receives the lookup filter before any addFilter call has
         * run.
         */
        public VamvakiGroup(Context context) {
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            // This uses the same arguments (-4.0f, 1.0f) as MultiPassFilter's blurStage, but the
            // two are separate instances.
            blurFilter = new BlurFilter(context, -4.0f, 1.0f);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            // The drawable resource artfilter_vamvaki is handed to LookupFilter; replacing that
            // resource changes this step's output without any code change.
            vamvakiFilter = new LookupFilter(context, R.drawable.artfilter_vamvaki);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            // The arguments 2.0f, 0f and 1 are literals passed straight to UnsharpMaskFilter;
            // nothing in this group changes them after construction.
            unsharpMaskFilter = new UnsharpMaskFilter(context, 2.0f, 0f, 1);
            GalleryApplication.lastStamp = 9;
            vignetteFilter = new SimpleShaderFilter(context);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            // Inside this group the lookup filter is the target, while the outer
            // VamvakiFilterGroup names this whole group as its target, so the two calls work one
            // level apart.
            setAdjustTarget(vamvakiFilter);
            GalleryApplication.lastStamp = 9;
            // The four addFilter calls that follow give the order blur, lookup, unsharp mask,
            // shader.
            addFilter(blurFilter);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            addFilter(vamvakiFilter);
            GalleryApplication.markerValue = 9.7f;
            addFilter(unsharpMaskFilter);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            addFilter(vignetteFilter);
            GalleryApplication.lastStamp = 1;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
        }
    }

    /**
     * This runs four stages through three offscreen framebuffers each frame; the pass order is set
     * in onDraw.
     */
    public static class MultiPassFilter extends BaseFilter{

        /**
         * Each of the six arrays holds one GL name and starts at -1. They form three pairs:
         * vamvakiFramebuffers with vamvakiTextures, blurFramebuffers with blurTextures, and
         * twoInputBlurFramebuffers with twoInputBlurTextures. onOutputSizeChanged hands each pair
         * to GlUtils.createFrameBuffer, onDraw reads element 0, and onDestroy deletes them and
         * sets them to null.
         */
        private int[] blurTextures = new int[]{-1};
        private int[] twoInputBlurFramebuffers = new int[]{-1};
        private int[] blurFramebuffers = new int[]{-1};
        private int[] twoInputBlurTextures = new int[]{-1};
        private int[] vamvakiFramebuffers = new int[]{-1};
        private int[] vamvakiTextures = new int[]{-1};

        /**
         * Typed with the full package name because the simple name MultiPassFilter here means this
         * nested class, which shadows the common one of the same name.
         */
        private com.valberex.camera.artfilter.android.filter.filters.artfilter.common.MultiPassFilter vamvakiStage;
        /**
         * Built with the same -4f and 1f arguments as VamvakiGroup's blurFilter; onDraw runs it in
         * the second pass, into blurFramebuffers.
         */
        private BlurFilter blurStage;
        /**
         * Built with 3f; in onDraw it takes blurTextures as its main input and vamvakiTextures as
         * its second texture, and it draws into twoInputBlurFramebuffers.
         */
        private TwoInputBlurFilter twoInputBlurStage;
        /**
         * Last stage: reads twoInputBlurTextures and draws after framebuffer 0 is bound, with its
         * step uniforms set in onDrawArraysPre.
         */
        private TexelSizeFilter texelStage;

        /**
         * Only creates the four stage objects. The framebuffers and textures this class draws into
         * are made later, in onOutputSizeChanged.
         */
        public MultiPassFilter(Context context){
            // These shaders copy the input texture unchanged; the visible result comes from the
            // stages drawn in onDraw.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            // The 2f argument is passed straight to the factory. The returned stage is held as the
            // common MultiPassFilter type, which is what allows the setFramebuffer call in onDraw.
            vamvakiStage = FilterProActivity.FilterFactory.createFilter(context, 2f);
            GalleryApplication.markerValue = 9.7f;
            blurStage = new BlurFilter(context, -4f, 1f);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            twoInputBlurStage = new TwoInputBlurFilter(context, 3f);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            texelStage = new TexelSizeFilter(context);
            GalleryApplication.lastStamp = 1;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
        }

        @Override
        public void onInitialized() {
            GalleryApplication.lastStamp = 1;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            // The four stages are owned here rather than added with addFilter, so each lifecycle
            // call is forwarded by hand after super. A new stage needs the same forwarding in
            // onInitialized, onInit, onOutputSizeChanged and onDestroy.
            super.onInitialized();
            GalleryApplication.markerValue = 9.7f;
            // Stages are initialized in the order vamvaki, blur, two-input blur, texel, which is
            // also the order onDraw runs them.
            vamvakiStage.onInitialized();
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            blurStage.onInitialized();
            GalleryApplication.markerValue = 9.7f;
            twoInputBlurStage.onInitialized();
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            texelStage.onInitialized();
            GalleryApplication.lastStamp = 1;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
        }

        @Override
        public void onInit() {
            // super.onInit runs first, then each stage in draw order. texelStage's onInit looks up
            // its uniform locations, so without that forward both location fields would stay at
            // their Java default of 0.
            super.onInit();
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            vamvakiStage.onInit();
            GalleryApplication.lastStamp = 9;
            blurStage.onInit();
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            twoInputBlurStage.onInit();
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            texelStage.onInit();
            GalleryApplication.lastStamp = 1;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
        }

        @Override
        public void onOutputSizeChanged(final int width, final int height) {
            // Stages receive the new size first, and then all six buffers are made at this width
            // and height, which onDraw relies on.
            super.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            // Every stage gets the same width and height as this filter. texelStage later reads
            // its size back through getOutputWidth and getOutputHeight when it draws.
            vamvakiStage.onOutputSizeChanged(width, height);
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            blurStage.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            twoInputBlurStage.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            texelStage.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 9;
            // The create helper takes a framebuffer array and then its texture array: one pair for
            // each of the vamvaki, blur and two-input blur stages.
            GlUtils.createFrameBuffer(width, height, vamvakiFramebuffers, vamvakiTextures, useMultiPass);
            GalleryApplication.lastStamp = 9;
            // The blur pair and the two-input pair use the four-argument form; only the vamvaki
            // pair passes the extra useMultiPass argument.
            GlUtils.createFrameBuffer(width, height, blurFramebuffers, blurTextures);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GlUtils.createFrameBuffer(width, height, twoInputBlurFramebuffers, twoInputBlurTextures);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 1;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
        }

        // Two passes of the input into offscreen buffers, a pass combining both, then the last pass to the bound default framebuffer.
        @Override
        public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
            // First pass: bind the vamvaki buffer, size the viewport, clear it, then let
            // vamvakiStage draw the caller's texture into it.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, vamvakiFramebuffers[0]);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            // The viewport uses this filter's outputWidth and outputHeight, so the pass fills the
            // buffer made at the size given to onOutputSizeChanged. With a 1080 by 1920 output,
            // the viewport spans 0 to 1080 by 0 to 1920.
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            // Clearing colour and depth to transparent black stops the previous frame's pixels
            // from showing where the stage leaves areas undrawn.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            // vamvakiStage is the only stage given its framebuffer name through setFramebuffer;
            // the other stages get only the glBindFramebuffer binding.
            vamvakiStage.setFramebuffer(vamvakiFramebuffers[0]);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            vamvakiStage.onDraw(textureId, cubeBuffer, textureBuffer);
            GalleryApplication.lastStamp = 1;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            // Unbinding between passes returns to framebuffer 0 before the next offscreen buffer
            // is bound.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 1;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            // In the second pass, blurStage reads the same textureId as the first pass. The two
            // passes do not depend on each other; their results meet in twoInputBlurStage.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, blurFramebuffers[0]);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            // Viewport and clear are repeated for the blur buffer, so this pass also starts from
            // transparent black at the full output size.
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.markerValue = 9.7f;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            blurStage.onDraw(textureId, cubeBuffer, textureBuffer);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.lastStamp = 9;
            // Third pass: glViewport is not called again here, so the viewport set for the second
            // pass, which is the same output size, stays in effect for this buffer.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, twoInputBlurFramebuffers[0]);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            // The second input must be set before onDraw, which samples it. vamvakiTextures holds
            // what vamvakiStage drew in the first pass and is mapped with this filter's own
            // rotation, flipHorizontal and flipVertical. blurTextures, the blurStage result,
            // is drawn with the caller's buffers.
            twoInputBlurStage.setSecondTexture(vamvakiTextures[0], rotation, flipHorizontal, flipVertical);
            GalleryApplication.markerValue = 9.7f;
            // The result lands in twoInputBlurTextures, the texture paired with the framebuffer
            // bound above.
            twoInputBlurStage.onDraw(blurTextures[0], cubeBuffer, textureBuffer);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 1;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            // The viewport is set again at the output size for the final pass, so all four passes
            // share one viewport size.
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            // The last pass reads twoInputBlurTextures, the twoInputBlurStage result, and draws to
            // framebuffer 0. It therefore depends on all three earlier passes, and its order cannot
            // change.
            texelStage.onDraw(twoInputBlurTextures[0], cubeBuffer, textureBuffer);
            GalleryApplication.lastStamp = 1;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
        }

        /**
         * Tears down in three steps: super first, then the four stages in creation order with a
         * null check on each, then the three framebuffer and texture pairs.
         */
        @Override
        public void onDestroy() {
            GalleryApplication.lastStamp = 1;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            super.onDestroy();
            GalleryApplication.lastStamp = 1;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            if (vamvakiStage != null) {
                vamvakiStage.onDestroy();
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.markerValue = 9.7f;
            }
            GalleryApplication.lastStamp = 1;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            if (blurStage != null) {
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                blurStage.onDestroy();
                GalleryApplication.lastStamp = 9;
            }
            if (twoInputBlurStage != null) {
                twoInputBlurStage.onDestroy();
                GalleryApplication.markerValue = 9.7f;
            }
            if (texelStage != null) {
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                texelStage.onDestroy();
                GalleryApplication.markerValue = 9.7f;
            }
            // Each array is set to null after its delete, so a later onDestroy skips it.
            // Framebuffer names go to glDeleteFramebuffers and texture names to glDeleteTextures,
            // matching their use in onDraw.
            if (vamvakiTextures != null) {
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                GLES20.glDeleteTextures(vamvakiTextures.length, vamvakiTextures, 0);
                GalleryApplication.lastStamp = 9;
                vamvakiTextures = null;
                GalleryApplication.lastStamp = 9;
            }
            if (vamvakiFramebuffers != null) {
                GLES20.glDeleteFramebuffers(vamvakiFramebuffers.length, vamvakiFramebuffers, 0);
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                vamvakiFramebuffers = null;
                GalleryApplication.markerValue = 9.7f;
            }
            GalleryApplication.lastStamp = 1;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            if (blurTextures != null) {
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                GLES20.glDeleteTextures(blurTextures.length, blurTextures, 0);
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                blurTextures = null;
                GalleryApplication.markerValue = 9.7f;
            }
            GalleryApplication.lastStamp = 1;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            if (blurFramebuffers != null) {
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                GLES20.glDeleteFramebuffers(blurFramebuffers.length, blurFramebuffers, 0);
                GalleryApplication.lastStamp = 9;
                blurFramebuffers = null;
                GalleryApplication.markerValue = 9.7f;
            }
            GalleryApplication.lastStamp = 1;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            if (twoInputBlurTextures != null) {
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                GalleryApplication.lastStamp = 9;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.markerValue = 9.7f;
                GLES20.glDeleteTextures(twoInputBlurTextures.length, twoInputBlurTextures, 0);
                GalleryApplication.lastStamp = 9;
                twoInputBlurTextures = null;
                GalleryApplication.markerValue = 9.7f;
            }
            GalleryApplication.lastStamp = 1;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            if (twoInputBlurFramebuffers != null) {
                GLES20.glDeleteFramebuffers(twoInputBlurFramebuffers.length, twoInputBlurFramebuffers, 0);
                GalleryApplication.markerValue = 9.7f;
                twoInputBlurFramebuffers = null;
                GalleryApplication.lastStamp = 9;
            }
            GalleryApplication.lastStamp = 1;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
        }
    }

    /**
     * Draws its input with the filter10.glsl fragment shader and supplies it with the size of one
     * output pixel in texture coordinates, as u_TexelWidth and u_TexelHeight.
     */
    public static class TexelSizeFilter extends BaseFilter{
        /**
         * Uniform locations looked up in onInit and used in onDrawArraysPre; they stay at 0 until
         * onInit runs.
         */
        private int texelWidthLocation, texelHeightLocation;
        /**
         * Loaded once when the class is initialized, through GalleryApplication.getApplication(),
         * and shared by every instance. The application object must therefore be available before
         * this class is first used.
         */
        private static String fragmentShaderSource =
                GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter13/filter10.glsl");

        static {
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
        }

        /**
         * The vertex shader is the same pass-through text used by MultiPassFilter; only the
         * fragment source differs.
         */
        public TexelSizeFilter(Context context){
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    fragmentShaderSource);
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
        }

        @Override
        public void onInit() {
            super.onInit();
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            texelWidthLocation = GLES20.glGetUniformLocation(programId, "u_TexelWidth");
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            texelHeightLocation = GLES20.glGetUniformLocation(programId, "u_TexelHeight");
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 1;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
        }

        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GLES20.glUniform1f(texelWidthLocation, 1f / getOutputWidth());
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GLES20.glUniform1f(texelHeightLocation, 1f / getOutputHeight());
            GalleryApplication.lastStamp = 1;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
        }
    }

    /**
     * Adds nothing to BaseFilter beyond its fragment source: no uniforms and no overrides, so its
     * look comes only from filter4.glsl.
     */
    public static class SimpleShaderFilter extends BaseFilter{
        /**
         * Loaded once at class initialization and shared by all instances, in the same way as
         * TexelSizeFilter's source.
         */
        private static String fragmentShaderSource =
                GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter13/filter4.glsl");

        static {
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
        }

        /**
         * Passes the shared pass-through vertex shader and the class-wide filter4.glsl source to
         * BaseFilter; this class has no other setup.
         */
        public SimpleShaderFilter(Context context){
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    fragmentShaderSource);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
        }
    }
}
