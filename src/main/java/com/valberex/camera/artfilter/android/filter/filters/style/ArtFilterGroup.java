/*
 * Builds an art-style filter group from a composite filter (an unsharp mask plus two asset-loaded
 * shader passes) followed by VamvakiFilter, which is made the group's adjust target and starts
 * with saturation progress 50 and contrast progress 49. VamvakiFilter renders in three offscreen
 * passes. The first stage and a blur each read the original texture into their own framebuffers,
 * and a two-input blur combines both results into a third. A lookup overlay then draws that third
 * texture. Its stages are not registered as children, so it forwards every lifecycle call to them
 * itself. onOutputSizeChanged must run before onDraw, because only it replaces the -1 placeholders
 * in the framebuffer and texture arrays.
 */
package com.valberex.camera.artfilter.android.filter.filters.style;

import android.content.Context;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.activity.FilterProActivity;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.BlurFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.TwoInputBlurFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import java.nio.FloatBuffer;

public class ArtFilterGroup extends AllUtils.Filters.Groups.BaseGroupFilter {

    private final VamvakiFilter vamvakiFilter;
    private final CompositeFilterGroup compositeGroup;

    public ArtFilterGroup(Context context) {
        // The composite is added before VamvakiFilter, so it comes first in this group's filter
        // list.
        compositeGroup = new CompositeFilterGroup(context);
        addFilter(compositeGroup);
        vamvakiFilter = new VamvakiFilter(context);
        addFilter(vamvakiFilter);
        // VamvakiFilter is set as the adjust target before the progress values below are assigned.
        setAdjustTarget(vamvakiFilter);
        setSaturationProgress(50);
        setContrastProgress(49);
    }

    /**
     * Both flags are fixed at true here, matching the saturation and contrast progress the
     * constructor assigns.
     */
    @Override
    public boolean supportsSaturation() {
        return true;
    }

    @Override
    public boolean supportsContrast() {
        return true;
    }

    /**
     * Holds three filters in the order they are added: the unsharp mask, then Filter2Pass, then
     * Filter3Pass.
     */
    public static class CompositeFilterGroup extends AllUtils.Filters.Groups {

        public CompositeFilterGroup(Context context) {
            super(null);
            UnsharpMaskFilter unsharpMaskFilter = new UnsharpMaskFilter(context, 6.0F, 0.05F, 1);
            Filter2Pass filter2Pass = new Filter2Pass(context);
            Filter3Pass filter3Pass = new Filter3Pass(context);
            addFilter(unsharpMaskFilter);
            addFilter(filter2Pass);
            addFilter(filter3Pass);
        }
    }

    /**
     * Single-pass filter pairing a pass-through vertex shader with the fragment shader read from
     * filter3.glsl; each override only defers to BaseFilter.
     */
    public static class Filter3Pass extends BaseFilter {


        /**
         * Read once, when the class is first initialised, through the application object rather
         * than the constructor's context, so the application must exist before the first instance
         * is created.
         */
        private static String shaderSource = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter2/filter3.glsl");
        public Filter3Pass(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    shaderSource);
        }

        @Override
        public void onInit() {
            super.onInit();
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
        }

        @Override
        public void onDraw(int textureObject, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            super.onDraw(textureObject, vertexBuffer, textureBuffer);
        }

    }

    /**
     * Same structure as Filter3Pass but with its fragment shader read from filter2.glsl.
     */
    public static class Filter2Pass extends BaseFilter {

        public int textureHandle = -1;
        /**
         * Like Filter3Pass, this is loaded at class initialisation through the application object
         * and is shared by every instance.
         */
        private static String shaderSource = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter2/filter2.glsl");

        public Filter2Pass(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    shaderSource);
        }

        @Override
        public void onInit() {
            super.onInit();
        }

        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
        }

        @Override
        public void onDraw(int textureObject, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            super.onDraw(textureObject, vertexBuffer, textureBuffer);
        }

    }

    /**
     * Runs four owned filters behind a pass-through copy shader: three stages rendering into
     * private framebuffers, then a lookup overlay built from the artfilter_vamvaki drawable.
     */
    public static class VamvakiFilter extends BaseFilter.BaseGpuFilterHelper {

        /**
         * Each of these is created in the constructor and released in onDestroy.
         */
        private com.valberex.camera.artfilter.android.filter.filters.artfilter.common.MultiPassFilter firstStage;
        private BlurFilter secondStage;
        private TwoInputBlurFilter thirdStage;
        private com.valberex.camera.artfilter.android.filter.filters.artfilter.common.LookupFilter vamvakiOverlay;

        /**
         * One-element arrays let createFrameBuffer write the generated ids in place; -1 means not
         * yet created. Each framebuffer array is paired with the texture array of the same stage,
         * which later passes read as that stage's output.
         */
        private int[] stageOneFramebuffers = new int[]{-1};
        private int[] stageOneTextures = new int[]{-1};
        private int[] stageTwoFramebuffers = new int[]{-1};
        private int[] stageTwoTextures = new int[]{-1};
        private int[] stageThreeFramebuffers = new int[]{-1};
        private int[] stageThreeTextures = new int[]{-1};

        public VamvakiFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            // The first stage comes from the factory, called with the argument 1.0f.
            firstStage = FilterProActivity.FilterFactory.createFilter(context, 1.0f);
            secondStage = new BlurFilter(context, -4.0F, 1.0F);
            thirdStage = new TwoInputBlurFilter(context);
            vamvakiOverlay = new com.valberex.camera.artfilter.android.filter.filters.artfilter.common.LookupFilter(context, R.drawable.artfilter_vamvaki);
            // Only the overlay is registered with setAdjustTarget. The three stages are driven by hand,
            // so each lifecycle method below must forward to them, or that stage is left
            // uninitialised or leaked.
            setAdjustTarget(vamvakiOverlay);
        }

        @Override
        public void onInit() {
            // The base filter initialises first, then the stages in the order they draw, then the
            // overlay.
            super.onInit();
            firstStage.onInit();
            secondStage.onInit();
            thirdStage.onInit();
            vamvakiOverlay.onInit();
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            firstStage.onInitialized();
            secondStage.onInitialized();
            thirdStage.onInitialized();
            vamvakiOverlay.onInitialized();
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            // Every stage receives the same size, so all intermediate textures match the output.
            super.onOutputSizeChanged(width, height);
            firstStage.onOutputSizeChanged(width, height);
            secondStage.onOutputSizeChanged(width, height);
            thirdStage.onOutputSizeChanged(width, height);
            vamvakiOverlay.onOutputSizeChanged(width, height);

            // Only stage one's buffer is created with the inherited useMultiPass flag; the other
            // two are created without it.
            AllUtils.GlUtils.createFrameBuffer(width, height, stageOneFramebuffers, stageOneTextures, useMultiPass);
            AllUtils.GlUtils.createFrameBuffer(width, height, stageTwoFramebuffers, stageTwoTextures);
            AllUtils.GlUtils.createFrameBuffer(width, height, stageThreeFramebuffers, stageThreeTextures);
        }

        @Override
        public void onDraw(int textureObject, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {

            // Three offscreen passes; the overlay then draws to the currently bound target
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, stageOneFramebuffers[0]);
            // The viewport is reset to the inherited output size because the offscreen textures
            // were allocated at that size in onOutputSizeChanged.
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // The first stage is given its target framebuffer explicitly; the blur stage is not.
            firstStage.setFramebuffer(stageOneFramebuffers[0]);
            firstStage.onDraw(textureObject, vertexBuffer, textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, stageTwoFramebuffers[0]);
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // The blur reads the original textureObject, not stage one's result, so stages one and
            // two work independently on the same input.
            secondStage.onDraw(textureObject, vertexBuffer, textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, stageThreeFramebuffers[0]);
            // Stage one's texture goes in as the second input along with the inherited rotation
            // and flip flags, and stage two's texture is the main input. This pass sets no
            // viewport and issues no clear, so it draws with the viewport left by stage two.
            thirdStage.setSecondTexture(stageOneTextures[0], rotation, flipHorizontal, flipVertical);
            thirdStage.onDraw(stageTwoTextures[0], vertexBuffer, textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            // Framebuffer 0 is bound at this point. The clear colour is set but no clear is issued
            // before the overlay draws stage three's texture.
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GLES20.glClearColor(0, 0, 0, 0);
            vamvakiOverlay.onDraw(stageThreeTextures[0], vertexBuffer, textureBuffer);
        }

        @Override
        public void onDestroy() {
            // The base filter is torn down first, then each owned stage, and only afterwards the
            // framebuffers and textures this class generated.
            super.onDestroy();

            if (firstStage != null) {
                firstStage.onDestroy();
            }
            if (secondStage != null) {
                secondStage.onDestroy();
            }
            if (thirdStage != null) {
                thirdStage.onDestroy();
            }
            if (vamvakiOverlay != null) {
                vamvakiOverlay.onDestroy();
            }

            // Each array is nulled after its objects are deleted so that a repeated onDestroy
            // skips it. onDraw must not run after this, as it reads element 0 of these arrays.
            if (stageOneTextures != null) {
                GLES20.glDeleteTextures(stageOneTextures.length, stageOneTextures, 0);
                stageOneTextures = null;
            }
            if (stageOneFramebuffers != null) {
                GLES20.glDeleteFramebuffers(stageOneFramebuffers.length, stageOneFramebuffers, 0);
                stageOneFramebuffers = null;
            }
            if (stageTwoTextures != null) {
                GLES20.glDeleteTextures(stageTwoTextures.length, stageTwoTextures, 0);
                stageTwoTextures = null;
            }
            if (stageTwoFramebuffers != null) {
                GLES20.glDeleteFramebuffers(stageTwoFramebuffers.length, stageTwoFramebuffers, 0);
                stageTwoFramebuffers = null;
            }
            if (stageThreeTextures != null) {
                GLES20.glDeleteTextures(stageThreeTextures.length, stageThreeTextures, 0);
                stageThreeTextures = null;
            }
            if (stageThreeFramebuffers != null) {
                GLES20.glDeleteFramebuffers(stageThreeFramebuffers.length, stageThreeFramebuffers, 0);
                stageThreeFramebuffers = null;
            }
        }
    }
}
