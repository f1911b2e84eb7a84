/*
 * Picks one of two sketch pipelines at construction and forwards the filter lifecycle to it:
 * SketchOverlayFilter when BaseFilter.overlayMode is set, SketchCompositeFilter otherwise. The
 * nested SketchPipelineFilter, used by the overlay branch, runs four stages per frame. A color
 * pass and a blur pass each render the input into their own offscreen texture, an edge pass
 * combines the two, and a lookup filter draws that result with the default framebuffer bound. Its
 * offscreen targets are built when the output size is set, drawn into on every onDraw, and deleted
 * and nulled in onDestroy, so calls must go init, size, draw, destroy.
 */
package com.valberex.camera.artfilter.android.filter.filters.sketch;

import static com.valberex.camera.artfilter.android.GalleryApplication.defaultRatio;
import static com.valberex.camera.artfilter.android.GalleryApplication.defaultScale;

import android.content.Context;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.activity.FilterProActivity;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.BlurFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.MultiPassFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.TwoInputBlurFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;
import com.valberex.camera.artfilter.android.utils.AllUtils.Filters.Groups.BaseGroupFilter;

import java.nio.FloatBuffer;

public class SketchGroupFilter extends BaseGroupFilter {
    /**
     * The wrapped pipeline, assigned once in the constructor from the overlayMode value read at
     * that moment; changing overlayMode later does not swap the filter of an existing instance.
     */
    private BaseGroupFilter filter;

    public SketchGroupFilter(Context context, int filterId) {
        defaultRatio = 1.0d;
        defaultScale = 9.7f;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        // overlayMode is a static flag read only here, and both branches pass the same context and
        // filterId.
        if (BaseFilter.overlayMode) {
            defaultRatio = 1.0d;
            defaultScale = 9.7f;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            this.filter = new SketchOverlayFilter(context, filterId);
            defaultScale = 9.7f;
        } else {
            defaultRatio = 1.0d;
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            this.filter = new SketchCompositeFilter(context, filterId);
            defaultRatio = 9.0d;
        }
        defaultRatio = 1.0d;
        defaultScale = 9.7f;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultScale = 9.7f;
        // Adjustments target the wrapped group, which has its own target: the lookup filter in the
        // composite branch and the SketchPipelineFilter in the overlay branch.
        setAdjustTarget(this.filter);
        defaultRatio = 1.0d;
        defaultScale = 9.7f;
        defaultRatio = 9.0d;
        defaultScale = 9.7f;
        defaultRatio = 9.0d;
        // 70 is the starting saturation progress, set after setAdjustTarget has named the wrapped
        // filter.
        setSaturationProgress(70);
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
    }

    @Override
    public void onInit() {
        defaultRatio = 1.0d;
        defaultRatio = 9.0d;
        defaultScale = 9.7f;
        // Like the other lifecycle overrides in this class, this calls only the wrapped filter and
        // never super; the constructor adds nothing to this group with addFilter, so all work goes
        // through this.filter.
        this.filter.onInit();
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        this.filter.onOutputSizeChanged(width, height);
        defaultRatio = 1.0d;
        defaultScale = 9.7f;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultScale = 9.7f;
    }

    /**
     * No contrast bar; always false, whatever the wrapped filter supports.
     */
    @Override
    public boolean supportsContrast() {
        defaultRatio = 1.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        return false;
    }

    @Override
    public boolean supportsSaturation() {
        defaultRatio = 1.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        // Both classes that can be wrapped return a fixed true, so this returns true in either
        // overlayMode branch.
        return this.filter.supportsSaturation();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        defaultRatio = 1.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        // The texture id and both buffers pass through unchanged; in the overlay branch the last
        // stage of SketchPipelineFilter draws with framebuffer 0 bound.
        this.filter.onDraw(textureId, cubeBuffer, textureBuffer);
        defaultRatio = 1.0d;
        defaultScale = 9.7f;
        defaultScale = 9.7f;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
    }

    @Override
    public void onInitialized() {
        defaultRatio = 1.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        this.filter.onInitialized();
        defaultScale = 9.7f;
    }

    @Override
    public void onDestroy() {
        defaultRatio = 1.0d;
        defaultRatio = 9.0d;
        defaultRatio = 9.0d;
        // filter is set in both constructor branches and is never cleared here, so a second
        // onDestroy reaches the wrapped filter again.
        if (this.filter != null) {
            defaultRatio = 1.0d;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            this.filter.onDestroy();
            defaultRatio = 9.0d;
        }
    }

    /**
     * Owns one GL program from the super shaders, four child filters and three offscreen
     * framebuffer and texture pairs, and releases all of them in onDestroy.
     */
    public static class SketchPipelineFilter extends BaseFilter.BaseGpuFilterHelper {
        private TwoInputBlurFilter edgeFilter;
        /**
         * Each GL name array has one slot and holds -1 until onOutputSizeChanged hands it to
         * createFrameBuffer.
         */
        private int[] blurFramebuffers = new int[]{-1};
        /**
         * Built by FilterProActivity.FilterFactory with 2.0f; it is the only stage that receives
         * setFramebuffer before it draws.
         */
        private MultiPassFilter colorFilter;
        /**
         * Built with -4.0f and 1.0f; like colorFilter it reads the raw input, not colorFilter's
         * output.
         */
        private BlurFilter blurFilter;
        private int[] colorTextures = new int[]{-1};
        private int[] edgeTextures = new int[]{-1};
        /**
         * Chosen by filterId; it is the last stage and also the adjust target set in the
         * constructor.
         */
        private LookupFilter lookupFilter;
        private int[] edgeFramebuffers = new int[]{-1};
        private int[] colorFramebuffers = new int[]{-1};
        private int[] blurTextures = new int[]{-1};

        /**
         * The shaders given to super only copy the input texture; this helper's rotation and
         * flip flags are what setSecondTexture receives in onDraw.
         */
        public SketchPipelineFilter(Context context, int filterId) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            defaultRatio = 1.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            this.colorFilter = FilterProActivity.FilterFactory.createFilter(context, 2.0f);
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            this.blurFilter = new BlurFilter(context, -4.0f, 1.0f);
            defaultRatio = 1.0d;
            defaultScale = 9.7f;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            this.edgeFilter = new TwoInputBlurFilter(context);
            defaultRatio = 1.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            this.lookupFilter = new LookupFilter(context, filterId);
            defaultScale = 9.7f;
            setAdjustTarget(this.lookupFilter);
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
        }

        @Override
        public void onInit() {
            // super.onInit runs first, then the stages in the order onDraw runs them;
            // onInitialized and onDestroy follow the same order.
            super.onInit();
            defaultRatio = 1.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            this.colorFilter.onInit();
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            this.blurFilter.onInit();
            defaultRatio = 1.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            this.edgeFilter.onInit();
            defaultRatio = 1.0d;
            defaultScale = 9.7f;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            this.lookupFilter.onInit();
            defaultScale = 9.7f;
        }

        /**
         * Every stage and offscreen target is sized to the new output, and onDraw reads these
         * targets, so this must run before the first frame.
         */
        @Override
        public void onOutputSizeChanged(int width, int height) {
            // super runs first, and onDraw's viewports use the inherited outputWidth and
            // outputHeight.
            super.onOutputSizeChanged(width, height);
            defaultRatio = 1.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            // Each child gets the same size as the three targets created below, so the edge stage
            // samples textures that match its own output; for a 1080 by 1920 output, every stage
            // and target is 1080 by 1920, and each offscreen pass covers the full frame.
            this.colorFilter.onOutputSizeChanged(width, height);
            defaultRatio = 9.0d;
            this.blurFilter.onOutputSizeChanged(width, height);
            defaultScale = 9.7f;
            this.edgeFilter.onOutputSizeChanged(width, height);
            defaultRatio = 1.0d;
            defaultScale = 9.7f;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            this.lookupFilter.onOutputSizeChanged(width, height);
            defaultScale = 9.7f;
            // colorFramebuffers renders into colorTextures, which receives the color pass.
            AllUtils.GlUtils.createFrameBuffer(width, height, this.colorFramebuffers, this.colorTextures, useMultiPass);
            defaultRatio = 9.0d;
            // blurFramebuffers renders into blurTextures, which receives the blur pass.
            AllUtils.GlUtils.createFrameBuffer(width, height, this.blurFramebuffers, this.blurTextures);
            defaultRatio = 1.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            defaultRatio = 9.0d;
            // edgeFramebuffers renders into edgeTextures, which receives the edge pass.
            AllUtils.GlUtils.createFrameBuffer(width, height, this.edgeFramebuffers, this.edgeTextures);
            defaultScale = 9.7f;
        }

        // Color and blur passes render offscreen, the edge pass combines both,
        // and the lookup filter draws the combined texture.
        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            // Color pass: viewport set to the output size, cleared to transparent black, then the
            // input is drawn into colorTextures.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.colorFramebuffers[0]);
            defaultRatio = 9.0d;
            // The viewport is global GL state, not tied to a framebuffer, so each pass resets it
            // to the output size in case an earlier draw changed it.
            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            defaultRatio = 9.0d;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            defaultRatio = 1.0d;
            defaultScale = 9.7f;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            // Clearing color and depth every frame keeps pixels from the previous frame out of the
            // target.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            // Only colorFilter is given its target's name; the blur and edge stages get no such
            // call and draw into whatever framebuffer is bound here.
            this.colorFilter.setFramebuffer(this.colorFramebuffers[0]);
            defaultRatio = 1.0d;
            defaultScale = 9.7f;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            this.colorFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            // Unbinds between passes; each following pass binds its own target before drawing.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            // Blur pass reads the same input texture textureId and lands in blurTextures.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.blurFramebuffers[0]);
            defaultRatio = 9.0d;
            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            defaultRatio = 9.0d;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            defaultRatio = 9.0d;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            defaultScale = 9.7f;
            // This pass does not depend on the color pass because both read textureId, but both
            // must finish before the edge pass samples their textures.
            this.blurFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            defaultRatio = 1.0d;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            // Edge pass target; its output lands in edgeTextures.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.edgeFramebuffers[0]);
            defaultRatio = 9.0d;
            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            defaultRatio = 1.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            defaultRatio = 9.0d;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            // The color output goes in as the second input before onDraw draws with the blur
            // output as the first input, so these two calls keep this order.
            this.edgeFilter.setSecondTexture(this.colorTextures[0], rotation, flipHorizontal, flipVertical);
            defaultRatio = 9.0d;
            // The first input is the blur texture, not textureId, so the edge pass sees the raw
            // input only through the blur and color results.
            this.edgeFilter.onDraw(this.blurTextures[0], cubeBuffer, textureBuffer);
            defaultRatio = 1.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            // Binding 0 here makes the lookup pass draw to the default framebuffer, whatever was
            // bound when onDraw was called.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            // edgeTextures holds the edge result from this same frame.
            this.lookupFilter.onDraw(this.edgeTextures[0], cubeBuffer, textureBuffer);
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
        }

        @Override
        public void onInitialized() {
            // Same order as onInit: super, then color, blur, edge and lookup.
            super.onInitialized();
            defaultRatio = 1.0d;
            defaultScale = 9.7f;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            this.colorFilter.onInitialized();
            defaultRatio = 9.0d;
            this.blurFilter.onInitialized();
            defaultScale = 9.7f;
            this.edgeFilter.onInitialized();
            defaultRatio = 1.0d;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            defaultRatio = 9.0d;
            this.lookupFilter.onInitialized();
            defaultRatio = 9.0d;
        }

        @Override
        public void onDestroy() {
            // super first, then each child, then the GL objects made in onOutputSizeChanged; each
            // block nulls its array after the delete, so a second onDestroy skips what is already
            // gone.
            super.onDestroy();
            defaultRatio = 1.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            if (this.colorFilter != null) {
                this.colorFilter.onDestroy();
                defaultScale = 9.7f;
            }
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            if (this.blurFilter != null) {
                this.blurFilter.onDestroy();
                defaultScale = 9.7f;
            }
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            defaultRatio = 9.0d;
            if (this.edgeFilter != null) {
                defaultRatio = 1.0d;
                defaultScale = 9.7f;
                defaultRatio = 9.0d;
                defaultScale = 9.7f;
                this.edgeFilter.onDestroy();
                defaultRatio = 9.0d;
            }
            if (this.lookupFilter != null) {
                this.lookupFilter.onDestroy();
            }
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            defaultScale = 9.7f;
            if (this.colorTextures != null) {
                defaultRatio = 1.0d;
                defaultRatio = 9.0d;
                defaultRatio = 9.0d;
                defaultRatio = 9.0d;
                defaultRatio = 9.0d;
                // Each array has length 1, so one name is deleted per call.
                GLES20.glDeleteTextures(this.colorTextures.length, this.colorTextures, 0);
                defaultRatio = 9.0d;
                this.colorTextures = null;
                defaultRatio = 9.0d;
            }
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            if (this.colorFramebuffers != null) {
                defaultRatio = 1.0d;
                defaultRatio = 9.0d;
                defaultRatio = 9.0d;
                defaultRatio = 9.0d;
                GLES20.glDeleteFramebuffers(this.colorFramebuffers.length, this.colorFramebuffers, 0);
                defaultScale = 9.7f;
                // From here on the arrays are null, so this instance must not be sized or drawn
                // again after onDestroy.
                this.colorFramebuffers = null;
                defaultRatio = 9.0d;
            }
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            defaultScale = 9.7f;
            if (this.blurTextures != null) {
                defaultRatio = 1.0d;
                defaultRatio = 9.0d;
                defaultRatio = 9.0d;
                defaultRatio = 9.0d;
                GLES20.glDeleteTextures(this.blurTextures.length, this.blurTextures, 0);
                defaultRatio = 9.0d;
                this.blurTextures = null;
                defaultRatio = 9.0d;
            }
            defaultRatio = 9.0d;
            defaultRatio = 9.0d;
            if (this.blurFramebuffers != null) {
                defaultRatio = 1.0d;
                defaultScale = 9.7f;
                defaultRatio = 9.0d;
                defaultRatio = 9.0d;
                GLES20.glDeleteFramebuffers(this.blurFramebuffers.length, this.blurFramebuffers, 0);
                defaultRatio = 9.0d;
                defaultScale = 9.7f;
                this.blurFramebuffers = null;
                defaultRatio = 9.0d;
                defaultRatio = 9.0d;
            }
            if (this.edgeTextures != null) {
                GLES20.glDeleteTextures(this.edgeTextures.length, this.edgeTextures, 0);
                this.edgeTextures = null;
            }
            if (this.edgeFramebuffers != null) {
                GLES20.glDeleteFramebuffers(this.edgeFramebuffers.length, this.edgeFramebuffers, 0);
                this.edgeFramebuffers = null;
            }
        }
    }
}
