/*
 * Builds a layered OpenGL ES 2.0 art effect out of nested filters. ArtGroupFilter adds
 * VamvakiGroupFilter (a colour lookup, SizeAwareFilter and ShadeFilter) and then PipelineFilter.
 * PipelineFilter runs CompositeGroupFilter (UnsharpMaskFilter then MultiPassFilter) into its own
 * offscreen framebuffer, then draws BlendFilter over that result with its original input as the
 * second texture. MultiPassFilter chains five passes through four private framebuffers and writes
 * the last one into the framebuffer array PipelineFilter gives it, so
 * PipelineFilter.onOutputSizeChanged has to run before the first draw. setAdjustTarget links
 * ArtGroupFilter to PipelineFilter, PipelineFilter to CompositeGroupFilter, CompositeGroupFilter
 * to MultiPassFilter and MultiPassFilter to BrightnessFilter. LookupFilter and BlendFilter both
 * put their second texture on texture unit 3.
 */
package com.valberex.camera.artfilter.android.filter.filters.artgroup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.activity.FilterProActivity;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter.BaseGpuFilterHelper;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.BlurFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.TwoInputBlurFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;
import com.valberex.camera.artfilter.android.utils.AllUtils.GlUtils;
import com.valberex.camera.artfilter.android.utils.AllUtils.Filters.Groups.BaseGroupFilter;

import java.nio.FloatBuffer;

/**
 * Group with two children, vamvaki first and pipeline second, both added in the constructor. Apart
 * from that wiring it sets the initial saturation and contrast progress and overrides
 * supportsContrast.
 */
public class ArtGroupFilter extends BaseGroupFilter {
    /**
     * First child group: a colour lookup, a size-aware pass and a shade pass.
     */
    private final VamvakiGroupFilter vamvaki;
    /**
     * Second child and the adjust target of this group; it holds the sharpen, multi-pass and blend
     * stages.
     */
    private final PipelineFilter pipeline;

    public ArtGroupFilter(Context context) {
        GalleryApplication.markerValue = 2.0F;
        GalleryApplication.markerValue = 2.0F;
        GalleryApplication.lastStamp = 9.0D;
        GalleryApplication.lastStamp = 9.0D;
        GalleryApplication.lastStamp = 9.0D;
        // The vamvaki group is built and added before pipeline is even constructed, which makes it
        // the first entry in this group's child list.
        this.vamvaki = new VamvakiGroupFilter(context);
        GalleryApplication.lastStamp = 9.0D;
        addFilter(this.vamvaki);
        GalleryApplication.markerValue = 2.0F;
        GalleryApplication.markerValue = 2.0F;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0D;
        GalleryApplication.lastStamp = 9.0D;
        // Constructing PipelineFilter builds its whole subtree here: CompositeGroupFilter with its
        // UnsharpMaskFilter and MultiPassFilter, and the BlendFilter.
        this.pipeline = new PipelineFilter(context);
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0D;
        // The adjust target is set before setSaturationProgress and setContrastProgress are called, and
        // before pipeline is added as a filter.
        setAdjustTarget(this.pipeline);
        GalleryApplication.markerValue = 2.0F;
        GalleryApplication.markerValue = 2.0F;
        GalleryApplication.markerValue = 3.9F;
        GalleryApplication.lastStamp = 9.0D;
        GalleryApplication.markerValue = 9.7F;
        // The saturation progress is 50, while the contrast progress applied at construction is 49.
        setSaturationProgress(50);
        GalleryApplication.lastStamp = 9.0D;
        // Through the adjust targets set in this file, pipeline points at composite, composite at
        // multiPass and multiPass at brightness. BrightnessFilter.setContrastProgress is the
        // override in this file that turns a progress value into the u_Brightness offset.
        setContrastProgress(49);
        GalleryApplication.markerValue = 2.0F;
        GalleryApplication.markerValue = 2.0F;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.markerValue = 3.9F;
        GalleryApplication.lastStamp = 9.0D;
        GalleryApplication.lastStamp = 9.0D;
        // Pipeline is added after the initial progress values are set, so both setters run while
        // the child list still holds only vamvaki.
        addFilter(this.pipeline);
        GalleryApplication.markerValue = 9.7F;
    }

    /**
     * This override always reports contrast as supported, whatever the state of its sub-filters.
     */
    @Override
    public boolean supportsContrast() {
        GalleryApplication.lastStamp = 1.0D;
        GalleryApplication.lastStamp = 9.0D;
        GalleryApplication.lastStamp = 9.0D;
        GalleryApplication.lastStamp = 9.0D;
        return true;
    }

    /**
     * Single-pass filter that draws its input with the fragment shader from filter3.glsl. Each
     * override just calls the matching BaseFilter method, so program setup and drawing are
     * entirely BaseFilter's. It is the last step of VamvakiGroupFilter.
     */
    public static class ShadeFilter extends BaseFilter {
        /**
         * Loaded once, when the ShadeFilter class is initialised, and shared by every instance.
         * The load goes through GalleryApplication.getApplication(), so it depends on that
         * returning a usable application object when the class is first touched.
         */
        private static String shaderSource = GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter3/filter3.glsl");

        static {
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
        }

        public ShadeFilter(Context context) {
            // The vertex shader is the same pass-through text used by each class in this file that
            // hands its own shaders to a superclass constructor. It copies position to gl_Position
            // and passes the xy of inputTextureCoordinate on as textureCoordinate, so only the
            // fragment shader differs between these filters.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", shaderSource);
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
        }

        @Override
        public void onInit() {
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            // BaseFilter's initialisation is all this filter needs, since this class looks up no
            // uniforms of its own for filter3.glsl.
            super.onInit();
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
        }

        @Override
        public void onInitialized() {
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            super.onInitialized();
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
        }

        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            // Drawing is left to BaseFilter with the given texture and buffers; this class sets no
            // uniforms before or after it.
            super.onDraw(textureId, cubeBuffer, textureBuffer);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
        }
    }

    /**
     * Two-input filter built on BaseFilter. BaseFilter handles the image passed to onDraw, and a
     * paper texture decoded from a drawable is bound as inputImageTexture2 on texture unit 3 for
     * the filter11.glsl shader. The bitmap is decoded in the constructor and uploaded through a
     * task handed to runOnDraw. Both the bitmap and the texture are released in onDestroy.
     * MultiPassFilter uses it as its last pass.
     */
    public static class LookupFilter extends BaseFilter {
        /**
         * Shared by all instances and loaded at class initialisation, like the other static shader
         * sources in this file.
         */
        private static String shaderSource = GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter3/filter11.glsl");
        /**
         * Location of the inputImageTexture2 sampler in this filter's program. It is looked up in
         * onInit and used by onDrawArraysPre on each draw.
         */
        private int textureLocation;
        /**
         * GL texture name of the uploaded paper bitmap, with -1 meaning nothing has been uploaded
         * yet. The queued upload task writes it, onDrawArraysPre binds it on each draw, and
         * onDestroy puts it back to -1.
         */
        public int lookupTexture = -1;

        /**
         * Last bitmap accepted by setLookupBitmap. This filter recycles it in onDestroy, so after
         * destruction the bitmap that was passed in can no longer be drawn or read by anyone.
         */
        private Bitmap lookupBitmap;

        static {
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
        }

        public LookupFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", shaderSource);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            // Decoding runs on whatever thread builds the filter; only the GL upload is deferred.
            // If decodeResource returns null, setLookupBitmap stores null and queues nothing, so
            // lookupTexture stays -1.
            setLookupBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.artfilter3_lookup_paper));

            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 3.9F;
        }

        @Override
        public void onInit() {
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            super.onInit();
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            // Looked up after super.onInit so that getProgram() refers to the program just set up.
            // The name inputImageTexture2 has to match the sampler in filter11.glsl, or the
            // location comes back as -1.
            this.textureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        }

        @Override
        protected void onDrawArraysPre() {
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            // BaseFilter's own pre-draw work runs first, and the paper texture is bound after it.
            super.onDrawArraysPre();
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            // glBindTexture attaches to the active unit, so unit 3 is selected first. Otherwise
            // the paper texture would replace whatever sits on the unit left active by the
            // previous step.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.lookupTexture);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 3.9F;
            // Unit 3 is also used by BlendFilter's second texture. Both filters bind their own
            // texture there immediately before their own draw.
            GLES20.glUniform1i(this.textureLocation, 3);
            GalleryApplication.lastStamp = 9.0D;
        }

        /**
         * Accepts a bitmap for the paper texture. A recycled bitmap is rejected and the previous
         * one is kept. Null is stored and nothing is queued. Any other bitmap is stored, and an
         * upload task is handed to runOnDraw.
         */
        public void setLookupBitmap(final Bitmap bitmap) {
            GalleryApplication.lastStamp = 9.0D;
            if ((bitmap != null) && (bitmap.isRecycled())) {
                return;
            }
            this.lookupBitmap = bitmap;
            GalleryApplication.markerValue = 9.7F;
            if (this.lookupBitmap == null) {
                return;
            }
            // The GL upload is wrapped in a Runnable for runOnDraw rather than done here. This
            // method therefore makes no GL call itself, so the constructor can call it before any
            // program exists.
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    GalleryApplication.lastStamp = 9.0D;
                    // The task captures the bitmap argument, not the field, and uploads only while
                    // lookupTexture is -1. When a texture is already present, a later bitmap is
                    // stored in lookupBitmap, but its task leaves lookupTexture unchanged.
                    if (LookupFilter.this.lookupTexture == -1) {
                        // The bitmap is checked again when the task runs, because it can be
                        // recycled between queueing and running, for example by onDestroy. In that
                        // case nothing is uploaded and lookupTexture stays -1.
                        if (bitmap.isRecycled()) {
                            return;
                        }

                        GalleryApplication.lastStamp = 9.0D;
                        GalleryApplication.markerValue = 9.7F;
                        // Unit 3 is made active before the upload, so any bind done inside
                        // loadTexture lands on the same unit that onDrawArraysPre uses later.
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);

                        GalleryApplication.markerValue = 9.7F;
                        // The returned name is kept in the public field, which onDrawArraysPre
                        // binds from then on.
                        LookupFilter.this.lookupTexture = GlUtils.loadTexture(bitmap, -1, false);
                        GalleryApplication.markerValue = 9.7F;
                    }
                }
            });
        }

        @Override
        public void onInitialized() {
            GalleryApplication.lastStamp = 9.0D;
            super.onInitialized();
            GalleryApplication.lastStamp = 9.0D;
        }

        @Override
        public void onDestroy() {
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            // BaseFilter is torn down first; the bitmap and texture owned by this class are
            // released after it.
            super.onDestroy();
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            // Guarded so that a null or already recycled bitmap is skipped. After the first
            // destroy the field is null, so a repeated call does not touch the bitmap again.
            if ((this.lookupBitmap != null) && (!this.lookupBitmap.isRecycled())) {
                this.lookupBitmap.recycle();
                GalleryApplication.lastStamp = 9.0D;
                this.lookupBitmap = null;
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.markerValue = 9.7F;
            }
            // The texture is deleted even when no upload happened. In that case the name passed is
            // -1, and glDeleteTextures ignores names that are not existing textures.
            GLES20.glDeleteTextures(1, new int[]{this.lookupTexture}, 0);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            // Reset to -1 so that a later upload task, if one runs, creates a fresh texture
            // instead of holding on to a deleted name.
            this.lookupTexture = -1;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 3.9F;
        }
    }

    /**
     * Two-input filter using filter12.glsl. The first input arrives through onDraw, and the second
     * is whatever texture setSecondTexture last supplied, bound on texture unit 3 as
     * inputImageTexture2. PipelineFilter draws it after composite.
     */
    public static class BlendFilter extends AllUtils.TwoInputFilter {
        private static String shaderSource = GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter8/filter12.glsl");

        static {
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
        }

        public BlendFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", shaderSource);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
        }

        @Override
        public void onInit() {
            GalleryApplication.lastStamp = 9.0D;
            // onInit does the base setup itself instead of calling super.onInit. It links the
            // program and stores the position attribute, the inputImageTexture sampler and the
            // texture-coordinate attribute in fields inherited from the superclass.
            this.programId = GlUtils.loadProgram(this.vertexShader, this.fragmentShader);
            GalleryApplication.markerValue = 9.7F;
            this.glAttribPosition = GLES20.glGetAttribLocation(this.programId, "position");
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            this.glUniformTexture = GLES20.glGetUniformLocation(this.programId, "inputImageTexture");
            GalleryApplication.lastStamp = 9.0D;
            this.glAttribTextureCoordinate = GLES20.glGetAttribLocation(this.programId, "inputTextureCoordinate");
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            // isInitialized is set before the second sampler is looked up and before onInitialized()
            // runs. Code in onInitialized can therefore already see the filter as initialised.
            this.isInitialized = true;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.markerValue = 9.7F;
            // The second sampler is looked up once the program exists; getProgram() is called only
            // after programId has been assigned above.
            this.secondTextureUniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            // onInitialized is called from here, and PipelineFilter.onInitialized calls
            // blendFilter.onInitialized as well, so it runs a second time there.
            onInitialized();
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.markerValue = 9.7F;
        }

        /**
         * super.onDrawArraysPre() is not called here, so only the binding below is made before the
         * draw. GL_TEXTURE3 is texture unit 3.
         */
        @Override
        protected void onDrawArraysPre() {
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            // secondTextureId is whatever setSecondTexture last supplied;
            // in PipelineFilter that is the group's input texture.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.secondTextureId);
            GalleryApplication.markerValue = 9.7F;
            // The sampler is pointed at unit 3, the same unit made active above, so the shader
            // reads secondTextureId as inputImageTexture2.
            GLES20.glUniform1i(this.secondTextureUniform, 3);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
        }
    }

    /**
     * Group that sharpens the input with UnsharpMaskFilter and then runs MultiPassFilter. Besides
     * building the two children, it passes PipelineFilter's framebuffer array down to multiPass,
     * which writes its last pass there.
     */
    public static class CompositeGroupFilter extends BaseGroupFilter {
        private final MultiPassFilter multiPass;

        public CompositeGroupFilter(Context context) {
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            // The unsharp mask has no field because nothing in this class refers to it again.
            // Being added first, it comes before multiPass in the child list.
            addFilter(new UnsharpMaskFilter(context, 1.0F, 0.05F, 2));
            GalleryApplication.markerValue = 3.9F;
            GalleryApplication.lastStamp = 9.0D;
            this.multiPass = new MultiPassFilter(context);
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            // multiPass becomes the adjust target before it is added, the same order
            // ArtGroupFilter uses for pipeline.
            setAdjustTarget(this.multiPass);
            GalleryApplication.lastStamp = 9.0D;
            addFilter(this.multiPass);
            GalleryApplication.markerValue = 3.9F;
            GalleryApplication.markerValue = 9.7F;
        }

        /**
         * Hands the array reference straight to multiPass, which stores it without copying.
         * MultiPassFilter reads index 0 on every draw, so a later refill of the same array by
         * createFrameBuffer is picked up without calling this again.
         */
        public void setOutputFramebuffers(int[] framebuffers) {
            GalleryApplication.lastStamp = 9.0D;
            if (this.multiPass != null) {
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.lastStamp = 9.0D;
                this.multiPass.setOutputFramebuffers(framebuffers);
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.markerValue = 9.7F;
            }
        }
    }

    /**
     * Chains a colour lookup, SizeAwareFilter and ShadeFilter, added in that order.
     * ArtGroupFilter adds this group before PipelineFilter.
     */
    public static class VamvakiGroupFilter extends BaseGroupFilter {
        /**
         * Fully qualified because ArtGroupFilter declares its own LookupFilter; this one is from
         * the common package and is built from the vamvaki drawable.
         */
        private final com.valberex.camera.artfilter.android.filter.filters.artfilter.common.LookupFilter vamvakiLookup;
        /**
         * Second step of the group; it uploads the output size as u_Size on every draw.
         */
        private final ArtGroupFilter.SizeAwareFilter sizeAware;
        /**
         * Third and last step of the group.
         */
        private final ArtGroupFilter.ShadeFilter shadeFilter;

        public VamvakiGroupFilter(Context context) {
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            // The drawable and the three float arguments are passed straight to the common
            // LookupFilter constructor; no other code here reads them.
            this.vamvakiLookup = new com.valberex.camera.artfilter.android.filter.filters.artfilter.common.LookupFilter(context, R.drawable.artfilter_vamvaki, 0.0F, 0.8F, 0.15F);
            GalleryApplication.markerValue = 3.9F;
            GalleryApplication.markerValue = 9.7F;
            this.sizeAware = new SizeAwareFilter(context);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 3.9F;
            this.shadeFilter = new ArtGroupFilter.ShadeFilter(context);
            GalleryApplication.markerValue = 9.7F;
            // All three filters are built before any is added. The add order is lookup, then
            // sizeAware, then shadeFilter, and that is the order they hold in the group.
            addFilter(this.vamvakiLookup);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            addFilter(this.sizeAware);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            addFilter(this.shadeFilter);
            GalleryApplication.markerValue = 3.9F;
        }
    }

    /**
     * Five-pass filter that owns its child filters and its framebuffers, and forwards onInit,
     * onOutputSizeChanged, onInitialized and onDestroy to every child in pass order. Pass 1 runs
     * the first pass on the input into textureOne. Pass 2 blurs the input into textureTwo. Pass 3
     * applies the two-input blur to textureTwo with textureOne into textureThree. Pass 4 applies
     * brightness to textureThree into textureFour. Pass 5 draws the paper lookup on textureFour
     * into outputFramebuffers[0].
     */
    public static class MultiPassFilter extends BaseGpuFilterHelper {
        /**
         * One-slot holders for GL names. Index 0 is read in onDraw as the framebuffer or texture
         * id and stays -1 until onOutputSizeChanged runs createFrameBuffer on them.
         */
        private int[] outputFramebuffers;
        /**
         * Colour texture of framebufferOne. It holds the first-pass result and is given to
         * twoInputBlur as its second texture in pass 3.
         */
        private int[] textureOne = {
                -1
        };
        /**
         * Colour texture of framebufferTwo. It holds the blurred input and is the first input of
         * twoInputBlur in pass 3.
         */
        private int[] textureTwo = {
                -1
        };
        /**
         * Target of pass 3, the two-input blur.
         */
        private int[] framebufferThree = {
                -1
        };
        /**
         * Colour texture of framebufferThree, read by brightness in pass 4.
         */
        private int[] textureThree = {
                -1
        };
        /**
         * Target of pass 4, the brightness pass.
         */
        private int[] framebufferFour = {
                -1
        };
        /**
         * Target of pass 1; unlike the other three, it is created with the useMultiPass argument.
         */
        private int[] framebufferOne = {
                -1
        };
        /**
         * Colour texture of framebufferFour, read by lookup in pass 5.
         */
        private int[] textureFour = {
                -1
        };
        /**
         * Target of pass 2, the blur.
         */
        private int[] framebufferTwo = {
                -1
        };
        /**
         * Fully qualified because this class is itself named MultiPassFilter; the instance comes
         * from FilterProActivity.FilterFactory.
         */
        private com.valberex.camera.artfilter.android.filter.filters.artfilter.common.MultiPassFilter firstPass;
        /**
         * Pass 2; it reads the original input, not the first-pass result.
         */
        private BlurFilter blur;
        /**
         * Pass 3; it takes two inputs.
         */
        private TwoInputBlurFilter twoInputBlur;
        /**
         * Pass 4, and this filter's adjust target.
         */
        private ArtGroupFilter.BrightnessFilter brightness;
        /**
         * Pass 5; this is the file's own LookupFilter, which binds the paper texture on unit 3.
         */
        private ArtGroupFilter.LookupFilter lookup;

        public MultiPassFilter(Context context) {
            // This class's own fragment shader just copies inputImageTexture. onDraw here does not
            // call super.onDraw, so the drawing in onDraw is done by the five children.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");

            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;

            GalleryApplication.lastStamp = 9.0D;
            // The factory builds the first pass; the float argument is passed through as given.
            this.firstPass = FilterProActivity.FilterFactory.createFilter(context, 2.0F);

            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;

            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            // Both float arguments go straight to BlurFilter's constructor.
            this.blur = new BlurFilter(context, -4.0F, 1.0F);

            GalleryApplication.markerValue = 9.7F;
            this.twoInputBlur = new TwoInputBlurFilter(context);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;

            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 3.9F;
            GalleryApplication.markerValue = 3.9F;

            this.brightness = new ArtGroupFilter.BrightnessFilter(context);

            GalleryApplication.markerValue = 9.7F;
            // Progress set on this filter is routed to the brightness pass, the only filter here
            // with its own setContrastProgress.
            setAdjustTarget(this.brightness);
            GalleryApplication.lastStamp = 9.0D;
            // Its constructor decodes the paper drawable at once, so building this filter reads a
            // bitmap resource.
            this.lookup = new ArtGroupFilter.LookupFilter(context);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
        }

        /**
         * Stores the caller's array without copying. onDraw reads index 0, so this has to be
         * called, and the array filled, before the first draw; PipelineFilter does both in
         * onOutputSizeChanged.
         */
        public void setOutputFramebuffers(int[] framebuffers) {
            this.outputFramebuffers = framebuffers;
            GalleryApplication.markerValue = 9.7F;
        }

        @Override
        public void onInit() {
            // This filter's own program is set up first, then each child in pass order. The
            // children are not added to any group in this file, so these calls are what gives them
            // their programs before onDraw runs them.
            super.onInit();
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            this.firstPass.onInit();
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.markerValue = 9.7F;
            this.blur.onInit();
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            this.twoInputBlur.onInit();
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            this.brightness.onInit();
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            this.lookup.onInit();
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.markerValue = 9.7F;
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            // super runs first; the glViewport calls in onDraw read outputWidth and outputHeight,
            // which this class never assigns itself. Every child gets the same size, and the four
            // framebuffers are created at that size afterwards.
            super.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 9.0D;
            this.firstPass.onOutputSizeChanged(width, height);
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.markerValue = 3.9F;
            this.blur.onOutputSizeChanged(width, height);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            this.twoInputBlur.onOutputSizeChanged(width, height);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 3.9F;
            this.brightness.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 3.9F;
            this.lookup.onOutputSizeChanged(width, height);
            GalleryApplication.markerValue = 9.7F;


            // Only the first pass's target is created with useMultiPass. The other three use
            // the overload without them, so their texture parameters can differ from textureOne's.
            GlUtils.createFrameBuffer(width, height, this.framebufferOne, this.textureOne, useMultiPass);

            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;

            // This pair and the two pairs below are created at the same size as the first pair, so
            // every intermediate texture matches the output size.
            GlUtils.createFrameBuffer(width, height, this.framebufferTwo, this.textureTwo);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GlUtils.createFrameBuffer(width, height, this.framebufferThree, this.textureThree);
            GalleryApplication.lastStamp = 9.0D;
            GlUtils.createFrameBuffer(width, height, this.framebufferFour, this.textureFour);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
        }

        @Override
        public void onInitialized() {
            // Forwarded to each child in pass order, after this filter's own onInitialized.
            super.onInitialized();
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.markerValue = 9.7F;
            this.firstPass.onInitialized();
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            this.blur.onInitialized();
            GalleryApplication.markerValue = 9.7F;
            this.twoInputBlur.onInitialized();
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            this.brightness.onInitialized();
            GalleryApplication.markerValue = 9.7F;
            this.lookup.onInitialized();
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 3.9F;
            GalleryApplication.lastStamp = 9.0D;
        }

        // Each pass renders into its own framebuffer; the last one goes to the output framebuffer.
        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            // Pass 1: the first-pass filter renders the input into framebufferOne, whose colour
            // attachment is textureOne.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferOne[0]);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            // The viewport is the output size, which is the size all four framebuffers were
            // created with. For a 1080 by 1920 output it spans the whole 1080 by 1920 target.
            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            // Colour and depth are both cleared to the transparent black set just above.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.markerValue = 9.7F;
            // firstPass is told the id of its target before drawing; none of the other passes
            // receives such a call.
            this.firstPass.setFramebuffer(this.framebufferOne[0]);
            GalleryApplication.lastStamp = 9.0D;
            // The first pass reads the original input texture with the caller's vertex and
            // texture-coordinate buffers, as every pass here does.
            this.firstPass.onDraw(textureId, cubeBuffer, textureBuffer);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            // Framebuffer 0 is bound between passes; each following pass binds its own target
            // again before drawing.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 3.9F;
            // Pass 2: blur reads textureId, the original input, rather than textureOne. Passes 1
            // and 2 therefore both start from the same image, and their results meet in pass 3.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferTwo[0]);
            GalleryApplication.lastStamp = 9.0D;
            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 3.9F;
            GalleryApplication.markerValue = 3.9F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.markerValue = 9.7F;
            this.blur.onDraw(textureId, cubeBuffer, textureBuffer);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.markerValue = 9.7F;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            // Pass 3 sets no viewport of its own, so the viewport from pass 2 stays in effect; it
            // is the same output size.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferThree[0]);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GalleryApplication.lastStamp = 9.0D;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            // The first-pass result becomes the second texture, and this filter's rotation and
            // flip flags are passed along.
            this.twoInputBlur.setSecondTexture(this.textureOne[0], this.rotation, this.flipHorizontal, this.flipVertical);
            GalleryApplication.markerValue = 9.7F;
            // The blurred input from pass 2 is the first input of the two-input blur.
            this.twoInputBlur.onDraw(this.textureTwo[0], cubeBuffer, textureBuffer);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 3.9F;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 3.9F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            // Pass 4: brightness draws into framebufferFour.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferFour[0]);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.markerValue = 3.9F;
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            // Reads textureThree, the result of pass 3. Its u_Brightness offset is whatever
            // setContrastProgress last stored, and 0.0 until then.
            this.brightness.onDraw(this.textureThree[0], cubeBuffer, textureBuffer);
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.markerValue = 9.7F;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 3.9F;
            // Pass 5 targets the framebuffer PipelineFilter supplied, whose colour texture
            // PipelineFilter's blend filter reads next. outputFramebuffers is null until
            // setOutputFramebuffers runs, so a draw before that throws NullPointerException here.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.outputFramebuffers[0]);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            GalleryApplication.markerValue = 9.7F;
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 3.9F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            // The paper lookup reads textureFour, the brightness result.
            this.lookup.onDraw(this.textureFour[0], cubeBuffer, textureBuffer);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            // Framebuffer 0 is left bound on return.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.markerValue = 9.7F;
        }

        @Override
        public void onDestroy() {
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            // super.onDestroy runs first, then each child, then the four private texture and
            // framebuffer pairs.
            super.onDestroy();
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            if (this.firstPass != null) {
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.lastStamp = 9.0D;
                this.firstPass.onDestroy();
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.markerValue = 9.7F;
            }
            if (this.blur != null) {
                this.blur.onDestroy();
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.markerValue = 9.7F;
            }
            if (this.twoInputBlur != null) {
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.lastStamp = 9.0D;
                this.twoInputBlur.onDestroy();
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.markerValue = 9.7F;
            }
            if (this.brightness != null) {
                GalleryApplication.lastStamp = 1.0D;
                GalleryApplication.markerValue = 3.9F;
                GalleryApplication.markerValue = 3.9F;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.markerValue = 9.7F;
                this.brightness.onDestroy();
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.markerValue = 9.7F;
            }
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            if (this.lookup != null) {
                this.lookup.onDestroy();
                GalleryApplication.markerValue = 9.7F;
            }
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            // Each holder array is deleted and then set to null, so a repeated onDestroy skips the
            // GL calls. outputFramebuffers is left alone, because PipelineFilter created that
            // array and deletes it in its own onDestroy.
            if (this.textureOne != null) {
                GLES20.glDeleteTextures(this.textureOne.length, this.textureOne, 0);
                GalleryApplication.lastStamp = 9.0D;
                this.textureOne = null;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.markerValue = 3.9F;
            }
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            if (this.framebufferOne != null) {
                GLES20.glDeleteFramebuffers(this.framebufferOne.length, this.framebufferOne, 0);
                GalleryApplication.markerValue = 3.9F;
                this.framebufferOne = null;
                GalleryApplication.markerValue = 9.7F;
            }
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            if (this.textureTwo != null) {
                GLES20.glDeleteTextures(this.textureTwo.length, this.textureTwo, 0);
                GalleryApplication.lastStamp = 9.0D;
                this.textureTwo = null;
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.markerValue = 3.9F;
            }
            if (this.framebufferTwo != null) {
                GLES20.glDeleteFramebuffers(this.framebufferTwo.length, this.framebufferTwo, 0);
                GalleryApplication.markerValue = 9.7F;
                this.framebufferTwo = null;
                GalleryApplication.markerValue = 9.7F;
            }
            if (this.textureThree != null) {
                GLES20.glDeleteTextures(this.textureThree.length, this.textureThree, 0);
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.lastStamp = 9.0D;
                this.textureThree = null;
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.markerValue = 9.7F;
            }
            if (this.framebufferThree != null) {
                GalleryApplication.lastStamp = 1.0D;
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.markerValue = 3.9F;
                GLES20.glDeleteFramebuffers(this.framebufferThree.length, this.framebufferThree, 0);
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.markerValue = 9.7F;
                this.framebufferThree = null;
                GalleryApplication.lastStamp = 9.0D;
            }
            if (this.textureFour != null) {
                GalleryApplication.lastStamp = 1.0D;
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.markerValue = 9.7F;
                GLES20.glDeleteTextures(this.textureFour.length, this.textureFour, 0);
                GalleryApplication.markerValue = 9.7F;
                this.textureFour = null;
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.markerValue = 9.7F;
            }
            if (this.framebufferFour != null) {
                GalleryApplication.lastStamp = 1.0D;
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.lastStamp = 9.0D;
                GLES20.glDeleteFramebuffers(this.framebufferFour.length, this.framebufferFour, 0);
                GalleryApplication.lastStamp = 9.0D;
                this.framebufferFour = null;
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.lastStamp = 9.0D;
            }
        }
    }

    /**
     * Single-pass filter for filter10.glsl that adds a brightness offset through the u_Brightness
     * uniform. It is MultiPassFilter's adjust target and turns contrast progress into that offset.
     */
    public static class BrightnessFilter extends BaseGpuFilterHelper {
        private static String shaderSource = GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter8/filter10.glsl");
        /**
         * Location of u_Brightness; found in onInit and written in onDrawArraysPre.
         */
        private int brightnessLocation;
        /**
         * Offset uploaded on each draw. It stays 0.0 until setContrastProgress stores the value
         * range computes with bounds -0.1 and 0.1.
         */
        private float brightness = 0.0F;

        static {
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
        }

        public BrightnessFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", shaderSource);
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
        }

        @Override
        public void onInit() {
            super.onInit();
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.markerValue = 3.9F;
            // Looked up from programId after super.onInit has set up the program; the name has to
            // match the uniform in filter10.glsl.
            this.brightnessLocation = GLES20.glGetUniformLocation(this.programId, "u_Brightness");
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
        }

        @Override
        public void onInitialized() {
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            super.onInitialized();
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
        }

        @Override
        protected void onDrawArraysPre() {
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 3.9F;
            // Base pre-draw work runs first, then the uniform, so the value is set on the program
            // in use for this draw.
            super.onDrawArraysPre();
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            // The offset is uploaded on every draw, so a setContrastProgress between frames needs no GL
            // call of its own.
            GLES20.glUniform1f(this.brightnessLocation, this.brightness);
            GalleryApplication.markerValue = 3.9F;
        }

        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            super.onDraw(textureId, cubeBuffer, textureBuffer);
            GalleryApplication.markerValue = 9.7F;
        }

        /**
         * Reports a fixed 1.0, independent of the brightness field that setContrastProgress
         * changes.
         */
        @Override
        public float getContrast() {
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            return 1.0F;
        }

        @Override
        public void setContrastProgress(int value) {
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.markerValue = 9.7F;
            // The progress value is mapped by range with -0.1 and 0.1 as bounds. The result is
            // only stored here and reaches the shader at the next onDrawArraysPre.
            this.brightness = range(value, -0.1F, 0.1F);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 3.9F;
        }
    }

    /**
     * Runs CompositeGroupFilter into its own offscreen framebuffer, then draws blendFilter over
     * that result with the original input as the second texture. Like MultiPassFilter, it forwards
     * each lifecycle call to its two children by hand.
     */
    public static class PipelineFilter extends BaseGpuFilterHelper {
        /**
         * First stage; its MultiPassFilter writes its last pass into this filter's framebuffers
         * array.
         */
        private ArtGroupFilter.CompositeGroupFilter composite;
        /**
         * Final stage, drawn after composite.
         */
        private ArtGroupFilter.BlendFilter blendFilter;
        /**
         * These are one-slot holders filled by createFrameBuffer in onOutputSizeChanged. The same
         * framebuffers array is also handed to CompositeGroupFilter as its output target.
         */
        private int[] framebuffers = {
                -1
        };

        /**
         * Colour texture of framebuffers[0]; composite's last pass writes it, and blendFilter
         * reads it as its first input.
         */
        private int[] textures = {
                -1
        };


        public PipelineFilter(Context context) {
            // The pass-through fragment shader is this filter's own program. onDraw does not call
            // super.onDraw, so drawing is done by composite and blendFilter.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            // Building composite also builds its UnsharpMaskFilter and MultiPassFilter.
            this.composite = new ArtGroupFilter.CompositeGroupFilter(context);
            GalleryApplication.lastStamp = 9.0D;
            // composite is the adjust target, so this filter's adjustments are directed at the
            // group that holds the brightness pass.
            setAdjustTarget(this.composite);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            this.blendFilter = new ArtGroupFilter.BlendFilter(context);
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 3.9F;
            GalleryApplication.lastStamp = 9.0D;
        }

        @Override
        public void onInit() {
            GalleryApplication.lastStamp = 9.0D;
            // This filter's own setup runs first, then composite, then blendFilter, the same order
            // in which they draw.
            super.onInit();
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 3.9F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            this.composite.onInit();
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.markerValue = 9.7F;
            // BlendFilter.onInit also calls its own onInitialized.
            this.blendFilter.onInit();
            GalleryApplication.markerValue = 9.7F;
        }

        @Override
        public void onInitialized() {
            GalleryApplication.lastStamp = 9.0D;
            super.onInitialized();
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            // Forwarded to both children; blendFilter's onInitialized runs here a second time,
            // having already run from its onInit.
            this.composite.onInitialized();
            GalleryApplication.lastStamp = 9.0D;
            this.blendFilter.onInitialized();
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.markerValue = 3.9F;
            GalleryApplication.lastStamp = 9.0D;
        }

        @Override
        public void onDestroy() {
            // super runs first, then both children, then the texture and framebuffer. This filter
            // deletes framebuffers, the array it also lent to MultiPassFilter, which does not
            // delete it.
            super.onDestroy();
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            if (this.composite != null) {
                this.composite.onDestroy();
                GalleryApplication.markerValue = 3.9F;
            }
            if (this.blendFilter != null) {
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.markerValue = 9.7F;
                this.blendFilter.onDestroy();
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.markerValue = 9.7F;
            }
            if (this.textures != null) {
                GLES20.glDeleteTextures(this.textures.length, this.textures, 0);
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.lastStamp = 9.0D;
                this.textures = null;
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.markerValue = 9.7F;
            }
            if (this.framebuffers != null) {
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.lastStamp = 9.0D;
                GLES20.glDeleteFramebuffers(this.framebuffers.length, this.framebuffers, 0);
                GalleryApplication.markerValue = 9.7F;
                this.framebuffers = null;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.markerValue = 9.7F;
            }
        }

        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            // composite draws the input. MultiPassFilter's last pass writes into framebuffers[0],
            // so textures[0] holds the processed image when this returns.
            this.composite.onDraw(textureId, cubeBuffer, textureBuffer);
            GalleryApplication.lastStamp = 9.0D;
            // The second input of blendFilter is the group's own input texture, not the composite
            // result. The last step therefore combines the processed image with the image as it
            // arrived.
            this.blendFilter.setSecondTexture(textureId, this.rotation, this.flipHorizontal, this.flipVertical);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            // blendFilter's first input is textures[0], the composite result.
            this.blendFilter.onDraw(this.textures[0], cubeBuffer, textureBuffer);
            GalleryApplication.lastStamp = 9.0D;
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            // Both children are resized before the framebuffers they share are created. The
            // composite is given the array only after createFrameBuffer has filled it.
            super.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 9.0D;
            this.composite.onOutputSizeChanged(width, height);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 3.9F;
            this.blendFilter.onOutputSizeChanged(width, height);
            GalleryApplication.markerValue = 3.9F;
            GalleryApplication.lastStamp = 9.0D;
            // The pair is created at the same size the children were just given, so blendFilter
            // samples a texture that matches its output size.
            GlUtils.createFrameBuffer(width, height, this.framebuffers, this.textures);
            GalleryApplication.markerValue = 3.9F;
            GalleryApplication.lastStamp = 9.0D;
            if (this.composite != null) {
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.markerValue = 2.0F;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.lastStamp = 9.0D;
                GalleryApplication.lastStamp = 9.0D;
                // The same array object is passed down to MultiPassFilter.outputFramebuffers, so
                // composite's last pass and blendFilter's first input meet in framebuffers[0] and
                // textures[0].
                this.composite.setOutputFramebuffers(this.framebuffers);
                GalleryApplication.markerValue = 9.7F;
            }
        }
    }

    /**
     * Single-pass filter for filter2.glsl that gives the shader the output size in pixels as
     * u_Size on every draw. It is the middle step of VamvakiGroupFilter.
     */
    public static class SizeAwareFilter extends BaseFilter {
        private static String shaderSource = GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter3/filter2.glsl");
        /**
         * Location of u_Size; set in onInit and used in onDrawArraysPre.
         */
        private int sizeLocation;
        public int textureId = -1;

        static {
            GalleryApplication.lastStamp = 9.0D;
        }

        public SizeAwareFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", shaderSource);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
        }

        @Override
        public void onInit() {
            super.onInit();
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            // Looked up from programId after super.onInit. A name not found in filter2.glsl gives
            // -1, and the size upload then has no effect.
            this.sizeLocation = GLES20.glGetUniformLocation(this.programId, "u_Size");
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
        }

        @Override
        protected void onDrawArraysPre() {
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            super.onDrawArraysPre();
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.markerValue = 9.7F;
            // The size is read at draw time, so a resize needs no extra call. For a 720 by 1280
            // output the shader gets (720.0, 1280.0), the ints converted to float by glUniform2f's
            // parameters.
            GLES20.glUniform2f(this.sizeLocation, getOutputWidth(), getOutputHeight());
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            GalleryApplication.lastStamp = 9.0D;
        }

        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            GalleryApplication.lastStamp = 1.0D;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
            // Drawing itself is BaseFilter's; the size uniform above is the part specific to this
            // class.
            super.onDraw(textureId, cubeBuffer, textureBuffer);
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 2.0F;
            GalleryApplication.markerValue = 3.9F;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0D;
            GalleryApplication.markerValue = 9.7F;
        }
    }
}
