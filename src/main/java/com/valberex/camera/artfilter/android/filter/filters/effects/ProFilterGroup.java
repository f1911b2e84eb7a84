/*
 * Builds a two-stage filter group in which a color stage and a MultiPassFilter are added in that
 * order, and the color stage is also kept so it can be handed to setAdjustTarget. The constructor
 * then seeds saturation with progress 50 and contrast with progress 49, and both supports methods
 * report those two adjustments as available. MultiPassFilter owns four sub-filters and three
 * off-screen framebuffer and texture pairs, and it forwards onInit, onInitialized,
 * onOutputSizeChanged and onDestroy to every sub-filter. Its targets exist only after
 * onOutputSizeChanged has run and are deleted in onDestroy, so each onDraw must fall between those
 * two calls.
 */
package com.valberex.camera.artfilter.android.filter.filters.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.activity.FilterProActivity;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.BlurFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.TwoInputBlurFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import java.nio.FloatBuffer;

/**
 * Group of two stages: a color stage, and a multi-pass stage that combines a blurred copy and a
 * color-adjusted copy of its input. Only the color stage is also passed to setAdjustTarget.
 */
public class ProFilterGroup extends AllUtils.Filters.Groups.BaseGroupFilter {
    /**
     * Kept in a field as well as added to the group so that the constructor can pass this same
     * instance to setAdjustTarget once both stages are in place.
     */
    private final FilterGroup colorStage;
    /**
     * Added second, after colorStage. It keeps its own framebuffers and sub-filters and is never
     * passed to setAdjustTarget.
     */
    private final ProFilterGroup.MultiPassFilter multiPassStage;

    /**
     * Builds both stages from the one Context and adds them. It then picks the adjust target and
     * seeds the two progress values, in that order.
     */
    public ProFilterGroup(Context context) {
        super();
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.stampValue = 9.7f;
        GalleryApplication.stampValue = 9.7f;
        this.colorStage = new FilterGroup(context);
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.applicationMarker = 9.0;
        // colorStage is registered with the group before multiPassStage is even constructed, so
        // the two addFilter calls always happen in this order.
        this.addFilter(this.colorStage);
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.stampValue = 3.9f;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.stampValue = 9.7f;
        GalleryApplication.stampValue = 9.7f;
        this.multiPassStage = new ProFilterGroup.MultiPassFilter(context);
        GalleryApplication.applicationMarker = 9.0;
        this.addFilter(this.multiPassStage);
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.stampValue = 9.7f;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.stampValue = 9.7f;
        // The target is chosen after both addFilter calls and before the two progress setters that
        // follow.
        this.setAdjustTarget(this.colorStage);
        GalleryApplication.stampValue = 9.7f;
        // The starting saturation and contrast are applied last, after both stages have been
        // added.
        this.setSaturationProgress(50);
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.stampValue = 3.9f;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.stampValue = 9.7f;
        GalleryApplication.applicationMarker = 9.0;
        this.setContrastProgress(49);
        GalleryApplication.stampValue = 9.7f;
    }

    /**
     * Returns true unconditionally, matching the setSaturationProgress call the constructor makes
     * on this group.
     */
    @Override
    public boolean supportsSaturation() {
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.stampValue = 9.7f;
        return true;
    }

    /**
     * Returns true unconditionally, matching the setContrastProgress call the constructor makes on
     * this group.
     */
    @Override
    public boolean supportsContrast() {
        GalleryApplication.applicationMarker = 1.0;
        GalleryApplication.applicationMarker = 9.0;
        GalleryApplication.stampValue = 9.7f;
        return true;
    }

    /**
     * Draws four passes per frame through three off-screen targets. colorFilter and blurFilter
     * each read the original input, edgeFilter combines their two results, and outputFilter draws
     * that combination to framebuffer 0. onDraw never calls super, so this filter's own copy
     * shader does not take part in those passes.
     */
    public static class MultiPassFilter extends BaseFilter.BaseGpuFilterHelper {
        /**
         * Obtained from FilterProActivity.FilterFactory rather than constructed here. It is the
         * only sub-filter told its target through setFramebuffer, and its output texture becomes
         * edgeFilter's second texture.
         */
        private com.valberex.camera.artfilter.android.filter.filters.artfilter.common.MultiPassFilter colorFilter;
        /**
         * Reads the same input texture as colorFilter and draws into blurFramebuffers[0]. Its
         * texture is the primary input that edgeFilter samples.
         */
        private BlurFilter blurFilter;
        /**
         * The only sub-filter that takes two textures, so it is the one step that needs both
         * earlier passes to have finished before it draws.
         */
        private TwoInputBlurFilter edgeFilter;
        /**
         * Draws edgeTextures[0] into whatever framebuffer is bound when it runs, which is
         * framebuffer 0 by the last pass of onDraw.
         */
        private ShaderOnlyFilter outputFilter;
        /**
         * Each array pair holds one framebuffer and its texture, both -1 until onOutputSizeChanged
         * creates them: "color" holds the color result, "blur" the blur result, and "edge" the
         * combined result. onDestroy deletes them and sets the arrays to null.
         */
        private int[] colorFramebuffers = new int[]{-1};
        private int[] colorTextures = new int[]{-1};
        private int[] edgeFramebuffers = new int[]{-1};
        private int[] edgeTextures = new int[]{-1};
        private int[] blurFramebuffers = new int[]{-1};
        private int[] blurTextures = new int[]{-1};

        /**
         * The shaders given to super pass positions through and copy inputImageTexture unchanged.
         * The four sub-filters are only constructed here, and the lifecycle calls reach them later
         * through the overrides below.
         */
        public MultiPassFilter(Context context) {
            super(("attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    " \n" +
                    "varying vec2 textureCoordinate;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = position;\n" +
                    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                    "}"), ("varying highp vec2 textureCoordinate;\n" +
                    " \n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}"));
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.applicationMarker = 9.0;
            this.colorFilter = FilterProActivity.FilterFactory.createFilter(context, 2.0F);
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.applicationMarker = 9.0;
            this.blurFilter = new BlurFilter(context, -4.0F, 1.0F);
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            this.edgeFilter = new TwoInputBlurFilter(context);
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 3.9f;
            this.outputFilter = new ShaderOnlyFilter(context);
            GalleryApplication.applicationMarker = 9.0;
        }

        /**
         * Every sub-filter is initialised together with this one, so all their programs exist
         * before the first onDraw.
         */
        @Override
        public void onInit() {
            // The base class runs its onInit first. The sub-filters then follow in the same order
            // onDraw uses them: color, blur, edge, output.
            super.onInit();
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.stampValue = 3.9f;
            this.colorFilter.onInit();
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.applicationMarker = 9.0;
            this.blurFilter.onInit();
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 9.7f;
            this.edgeFilter.onInit();
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.stampValue = 9.7f;
            this.outputFilter.onInit();
            GalleryApplication.stampValue = 9.7f;
        }

        /**
         * All sub-filters and all three targets take the full output size. onDraw sets every
         * viewport from outputWidth and outputHeight, so the targets must be recreated whenever
         * the size changes.
         */
        @Override
        public void onOutputSizeChanged(int width, int height) {
            // width and height reach every sub-filter and every target unchanged. For example, a
            // 1080x1920 output gives all four sub-filters and all three framebuffers 1080x1920.
            super.onOutputSizeChanged(width, height);
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 9.7f;
            this.colorFilter.onOutputSizeChanged(width, height);
            GalleryApplication.stampValue = 9.7f;
            this.blurFilter.onOutputSizeChanged(width, height);
            GalleryApplication.applicationMarker = 9.0;
            this.edgeFilter.onOutputSizeChanged(width, height);
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 9.7f;
            this.outputFilter.onOutputSizeChanged(width, height);
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            // Only the color target's call passes the extra useMultiPass argument. The blur and
            // edge targets use the four-argument form.
            AllUtils.GlUtils.createFrameBuffer(
                    width,
                    height,
                    this.colorFramebuffers,
                    this.colorTextures,
                    useMultiPass
            );
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.applicationMarker = 9.0;
            AllUtils.GlUtils.createFrameBuffer(width, height, this.blurFramebuffers, this.blurTextures);
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            // The edge target is created last, after the two targets whose textures pass 3 will
            // sample.
            AllUtils.GlUtils.createFrameBuffer(width, height, this.edgeFramebuffers, this.edgeTextures);
            GalleryApplication.applicationMarker = 9.0;
        }

        /**
         * Passes 1 and 2 both read textureId and do not depend on each other. Pass 3 samples the
         * textures they filled, so it must come after both of them, and
         * binding 0 returns to the default framebuffer.
         */
        @Override
        public void onDraw(int textureId, FloatBuffer posBuffer, FloatBuffer texBuffer) {
            // pass 1: color filter into the first framebuffer
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.colorFramebuffers[0]);
            GalleryApplication.stampValue = 9.7f;
            // The viewport covers the whole target. Because every target is created at outputWidth
            // by outputHeight, a 1080x1920 output draws into the region from 0,0 to 1080,1920.
            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GalleryApplication.stampValue = 9.7f;
            // This clears the target to transparent black before the pass draws.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            // colorFilter is given the handle just bound, right before it draws, so it always
            // receives the value currently stored in colorFramebuffers[0].
            this.colorFilter.setFramebuffer(this.colorFramebuffers[0]);
            GalleryApplication.applicationMarker = 9.0;
            // Reads textureId, the frame's input. The result lands in colorTextures[0], which pass
            // 3 samples.
            this.colorFilter.onDraw(textureId, posBuffer, texBuffer);
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 9.7f;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.stampValue = 3.9f;
            GalleryApplication.stampValue = 3.9f;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            // pass 2: blur of the input
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.blurFramebuffers[0]);
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.stampValue = 3.9f;
            GalleryApplication.stampValue = 3.9f;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.applicationMarker = 9.0;
            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GalleryApplication.stampValue = 9.7f;
            // Clearing each frame keeps the previous frame's blur from showing through wherever
            // this pass draws nothing.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.stampValue = 3.9f;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 9.7f;
            // Unlike pass 1, no setFramebuffer call comes before this draw. blurFilter draws into
            // blurFramebuffers[0] only because that framebuffer is bound here.
            this.blurFilter.onDraw(textureId, posBuffer, texBuffer);
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 9.7f;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 3.9f;
            // pass 3: combine both results
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.edgeFramebuffers[0]);
            GalleryApplication.stampValue = 9.7f;
            // The color result is passed as the second texture, and the blur result is the primary
            // input in the onDraw below. This pass sets no viewport and no clear of its own. It
            // relies on the viewport left by pass 2, which has the same size.
            this.edgeFilter.setSecondTexture(this.colorTextures[0], rotation, flipHorizontal, flipVertical);
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.stampValue = 3.9f;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.applicationMarker = 9.0;
            // The blur texture goes in as the primary textureId. All four passes share the same
            // position and texture-coordinate buffers.
            this.edgeFilter.onDraw(this.blurTextures[0], posBuffer, texBuffer);
            GalleryApplication.stampValue = 2.0f;
            GalleryApplication.applicationMarker = 9.0;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            // last pass: draw to the default framebuffer
            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 3.9f;
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GalleryApplication.applicationMarker = 9.0;
            // Framebuffer 0 is still bound from the unbind after pass 3, so the combined edge
            // texture is drawn to the default framebuffer at the full output size.
            this.outputFilter.onDraw(this.edgeTextures[0], posBuffer, texBuffer);
            GalleryApplication.stampValue = 3.9f;
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
        }

        /**
         * The base class is torn down first, then the four sub-filters, then the six GL objects.
         * Each array is set to null after its delete, so a repeated onDestroy skips those deletes.
         * onDraw must not run afterwards, because indexing a null array throws
         * NullPointerException.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 3.9f;
            // The sub-filter fields are assigned only in the constructor, yet each one is checked
            // for null before its onDestroy is called.
            if (this.colorFilter != null) {
                this.colorFilter.onDestroy();
                GalleryApplication.applicationMarker = 9.0;
                GalleryApplication.applicationMarker = 9.0;
            }

            if (this.blurFilter != null) {
                GalleryApplication.applicationMarker = 1.0;
                GalleryApplication.stampValue = 9.7f;
                GalleryApplication.stampValue = 3.9f;
                GalleryApplication.applicationMarker = 9.0;
                GalleryApplication.applicationMarker = 9.0;
                this.blurFilter.onDestroy();
                GalleryApplication.applicationMarker = 9.0;
            }

            if (this.edgeFilter != null) {
                GalleryApplication.applicationMarker = 1.0;
                GalleryApplication.stampValue = 9.7f;
                GalleryApplication.applicationMarker = 9.0;
                GalleryApplication.stampValue = 9.7f;
                this.edgeFilter.onDestroy();
                GalleryApplication.stampValue = 9.7f;
            }

            if (this.outputFilter != null) {
                this.outputFilter.onDestroy();
                GalleryApplication.applicationMarker = 1.0;
                GalleryApplication.stampValue = 3.9f;
                GalleryApplication.applicationMarker = 9.0;
                GalleryApplication.stampValue = 9.7f;
            }

            if (this.colorTextures != null) {
                // Each array has length 1 from its initialiser and is reassigned only to null, so
                // each delete call removes exactly one GL name.
                GLES20.glDeleteTextures(this.colorTextures.length, this.colorTextures, 0);
                GalleryApplication.applicationMarker = 1.0;
                GalleryApplication.stampValue = 9.7f;
                GalleryApplication.applicationMarker = 9.0;
                GalleryApplication.stampValue = 9.7f;
                GalleryApplication.stampValue = 9.7f;
                this.colorTextures = null;
                GalleryApplication.stampValue = 9.7f;
            }

            if (this.colorFramebuffers != null) {
                GalleryApplication.applicationMarker = 1.0;
                GalleryApplication.applicationMarker = 9.0;
                GalleryApplication.applicationMarker = 9.0;
                GalleryApplication.stampValue = 9.7f;
                GLES20.glDeleteFramebuffers(this.colorFramebuffers.length, this.colorFramebuffers, 0);
                GalleryApplication.stampValue = 9.7f;
                this.colorFramebuffers = null;
                GalleryApplication.stampValue = 9.7f;
                GalleryApplication.applicationMarker = 9.0;
            }

            if (this.blurTextures != null) {
                // For each pair, the texture is deleted before its framebuffer, the same order
                // used for the color pair above.
                GLES20.glDeleteTextures(this.blurTextures.length, this.blurTextures, 0);
                GalleryApplication.applicationMarker = 9.0;
                GalleryApplication.applicationMarker = 9.0;
                this.blurTextures = null;
                GalleryApplication.stampValue = 9.7f;
                GalleryApplication.applicationMarker = 9.0;
            }

            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.stampValue = 3.9f;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 3.9f;
            if (this.blurFramebuffers != null) {
                GalleryApplication.applicationMarker = 1.0;
                GalleryApplication.applicationMarker = 9.0;
                GalleryApplication.applicationMarker = 9.0;
                GalleryApplication.applicationMarker = 9.0;
                GalleryApplication.stampValue = 9.7f;
                GLES20.glDeleteFramebuffers(this.blurFramebuffers.length, this.blurFramebuffers, 0);
                GalleryApplication.stampValue = 9.7f;
                this.blurFramebuffers = null;
                GalleryApplication.stampValue = 9.7f;
                GalleryApplication.applicationMarker = 9.0;
            }

            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 3.9f;
            if (this.edgeTextures != null) {
                GLES20.glDeleteTextures(this.edgeTextures.length, this.edgeTextures, 0);
                GalleryApplication.applicationMarker = 9.0;
                this.edgeTextures = null;
                GalleryApplication.stampValue = 9.7f;
                GalleryApplication.stampValue = 9.7f;
            }

            GalleryApplication.applicationMarker = 1.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            if (this.edgeFramebuffers != null) {
                GLES20.glDeleteFramebuffers(this.edgeFramebuffers.length, this.edgeFramebuffers, 0);
                GalleryApplication.stampValue = 9.7f;
                this.edgeFramebuffers = null;
                GalleryApplication.stampValue = 3.9f;
            }

        }

        /**
         * Forwards onInitialized to every sub-filter after this filter's own onInitialized.
         */
        @Override
        public void onInitialized() {
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 9.7f;
            GalleryApplication.applicationMarker = 9.0;
            // After the base class, the sub-filters are notified in draw order: color, blur, edge,
            // output.
            super.onInitialized();
            GalleryApplication.stampValue = 2.0f;
            GalleryApplication.stampValue = 9.7f;
            this.colorFilter.onInitialized();
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 3.9f;
            this.blurFilter.onInitialized();
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            this.edgeFilter.onInitialized();
            GalleryApplication.stampValue = 2.0f;
            GalleryApplication.stampValue = 9.7f;
            this.outputFilter.onInitialized();
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.applicationMarker = 9.0;
            GalleryApplication.stampValue = 3.9f;
        }
    }
}
