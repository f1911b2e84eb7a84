/*
 * Builds a multi-pass art effect from OpenGL ES 2.0 filters that pass images to each other through
 * offscreen framebuffers. ArtFilterGroup sends the input through two branches, the
 * ColorAdjustFilterGroup chain and a SaturationFilter, then blends both results with BlendFilter
 * and draws the blend to the screen. Inside the adjust chain, ArtPipelineFilter runs its own
 * saturation, blur, two-input blur and lookup stages and writes its last stage into whatever
 * framebuffer id array it was given through setFinalIds. Every class follows the same call order:
 * onInit builds programs and looks up uniforms, onOutputSizeChanged creates framebuffer and
 * texture pairs, onDraw reads them, and onDestroy deletes them and nulls the arrays. Shader
 * sources come from asset files, read in static initializers when each class is first loaded.
 */
package com.valberex.camera.artfilter.android.filter.filters.multipass;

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
 * The color adjust group and the saturation pass each render the input offscreen. The blend pass
 * blends the two results, and colorPass draws the blend to the default framebuffer.
 */
public class ArtFilterGroup extends AllUtils.Filters.Groups.BaseGroupFilter {
    public static int stageCount = 3;
    private BaseFilter colorPass;
    private BlendFilter blendPass;
    private SaturationFilter saturationPass;
    /**
     * Each GL id lives in a one-element array that starts at -1. onOutputSizeChanged passes the
     * arrays to createFrameBuffer, onDraw reads index 0, and onDestroy deletes the ids and sets
     * the field to null, which is the state the null check in onDraw looks for.
     */
    private int[] adjustFramebuffers = { -1 };
    private int[] blendFramebuffers = { -1 };
    private int[] blendTextures = { -1 };
    private int[] saturationFramebuffers = { -1 };
    private int[] saturationTextures = { -1 };
    private int[] adjustTextures = { -1 };
    /**
     * adjustPass has no fixed output of its own: onDraw hands it adjustFramebuffers on every
     * frame, so its final stage always writes into adjustTextures.
     */
    private ColorAdjustFilterGroup adjustPass;
    
    /**
     * The constructor only builds the pass objects. Programs come from onInit, and framebuffers
     * come from onOutputSizeChanged, so both must run before the first onDraw.
     */
    public ArtFilterGroup(Context context) {
        adjustPass = new ColorAdjustFilterGroup(context);
        saturationPass = new SaturationFilter(context);
        // saturationPass is registered as the adjust target before the two progress calls, so
        // those calls run with this target already in place.
        setAdjustTarget(saturationPass);
        setSaturationProgress(50);
        setContrastProgress(49);
        blendPass = new BlendFilter(context);
        colorPass = new BaseFilter();
    }
    
    @Override
    public boolean supportsSaturation() {
        return true;
    }
    
    @Override
    public boolean supportsContrast() {
        return false;
    }
    
    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        // super runs first so the group's outputWidth and outputHeight, which onDraw uses for
        // every viewport, match the new size before the child passes and targets are resized.
        super.onOutputSizeChanged(width, height);
        this.adjustPass.onOutputSizeChanged(width, height);
        this.saturationPass.onOutputSizeChanged(width, height);
        this.blendPass.onOutputSizeChanged(width, height);
        this.colorPass.onOutputSizeChanged(width, height);
        // Each call pairs a framebuffer array with the texture it renders into: blend, adjust and
        // saturation. onDestroy deletes them with the same split. The child passes
        // are resized before the targets are rebuilt.
        AllUtils.GlUtils.createFrameBuffer(width, height, this.blendFramebuffers, this.blendTextures);
        AllUtils.GlUtils.createFrameBuffer(width, height, this.adjustFramebuffers, this.adjustTextures);
        AllUtils.GlUtils.createFrameBuffer(width, height, this.saturationFramebuffers, this.saturationTextures);
    }
    
    @Override
    public void onInit() {
        // Each pass builds its own program here, in the same order used by onOutputSizeChanged and
        // onInitialized.
        super.onInit();
        this.adjustPass.onInit();
        this.saturationPass.onInit();
        this.blendPass.onInit();
        this.colorPass.onInit();
    }
    
    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        // onDestroy nulls every id array, so a draw after onDestroy returns here without touching GL.
        if (this.adjustFramebuffers == null || this.saturationFramebuffers == null || this.blendFramebuffers == null) {
            return;
        }
        // This pass and the saturation pass below both read the same input textureId.
        // adjustFramebuffers renders into the adjustTextures texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.adjustFramebuffers[0]);
        GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
        // Each offscreen pass clears its target to transparent black first, so nothing from the
        // previous frame is left where the pass does not draw.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Passing adjustFramebuffers makes it the final target of the inner pipeline, so that
        // group's last stage writes into the framebuffer bound just above.
        this.adjustPass.setOutputFramebuffers(this.adjustFramebuffers);
        this.adjustPass.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The saturation branch reads the original textureId, not the adjust output, and its
        // result goes into saturationTextures.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.saturationFramebuffers[0]);
        GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        this.saturationPass.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.blendFramebuffers[0]);
        GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Blends the two earlier results: adjustTextures (the adjust output) is the main input and
        // saturationTextures (the saturation output) is the second texture. The blend lands in the
        // blendTextures texture.
        this.blendPass.setSecondTexture(this.saturationTextures[0], rotation, flipHorizontal, flipVertical);
        this.blendPass.onDraw(this.adjustTextures[0], cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Framebuffer 0 is bound at this point, and no viewport call comes before this draw, so it
        // uses the outputWidth by outputHeight viewport left by the blend pass.
        this.colorPass.onDraw(this.blendTextures[0], cubeBuffer, textureBuffer);
    }
    
    @Override
    public void onDestroy() {
        // Child passes are released before the shared targets. Framebuffer arrays must go to
        // glDeleteFramebuffers and texture arrays to glDeleteTextures. Nulling each array makes a
        // repeated onDestroy a no-op.
        super.onDestroy();
        if (this.adjustPass != null) {
            this.adjustPass.onDestroy();
        }
        if (this.saturationPass != null) {
            this.saturationPass.onDestroy();
        }
        if (this.blendPass != null) {
            this.blendPass.onDestroy();
        }
        if (this.colorPass != null) {
            this.colorPass.onDestroy();
        }
        if (this.adjustTextures != null) {
            GLES20.glDeleteTextures(this.adjustTextures.length, this.adjustTextures, 0);
            this.adjustTextures = null;
        }
        if (this.adjustFramebuffers != null) {
            GLES20.glDeleteFramebuffers(this.adjustFramebuffers.length, this.adjustFramebuffers, 0);
            this.adjustFramebuffers = null;
        }
        if (this.saturationTextures != null) {
            GLES20.glDeleteTextures(this.saturationTextures.length, this.saturationTextures, 0);
            this.saturationTextures = null;
        }
        if (this.saturationFramebuffers != null) {
            GLES20.glDeleteFramebuffers(this.saturationFramebuffers.length, this.saturationFramebuffers, 0);
            this.saturationFramebuffers = null;
        }
        if (this.blendTextures != null) {
            GLES20.glDeleteTextures(this.blendTextures.length, this.blendTextures, 0);
            this.blendTextures = null;
        }
        if (this.blendFramebuffers != null) {
            GLES20.glDeleteFramebuffers(this.blendFramebuffers.length, this.blendFramebuffers, 0);
            this.blendFramebuffers = null;
        }
    }
    
    @Override
    public void onInitialized() {
        // Forwards the notification to every child pass in the same order that onInit uses.
        super.onInitialized();
        this.adjustPass.onInitialized();
        this.saturationPass.onInitialized();
        this.blendPass.onInitialized();
        this.colorPass.onInitialized();
    }
    
    /**
     * Draws the input with a second lookup texture, decoded from a drawable resource, bound on
     * texture unit 3 as the shader's inputImageTexture2. The GL texture is created lazily on the
     * draw thread and is deleted, and its bitmap recycled, in onDestroy.
     */
    public static class WaterLookupFilter extends BaseFilter.BaseGpuFilterHelper
    {
        /**
         * Filled by the static initializer at the end of the class. Class initialization runs
         * before any instance is built, so the shader source is ready when the constructor passes
         * it to super. It also means GalleryApplication.getApplication() must already return an
         * application when this class is first used.
         */
        private static String shader;
        /**
         * -1 means no texture has been uploaded yet. The queued upload task checks for -1 and does
         * nothing if it finds a real id.
         */
        public  int           lookupTexture;
        private Bitmap        lookupBitmap;
        private int           lookupUniform;
        
        public WaterLookupFilter(final Context context, final int resId) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", WaterLookupFilter.shader);
            this.lookupTexture = -1;
            // BitmapFactory.decodeResource returns null when the resource cannot be decoded.
            // setLookupBitmap then stores null, queues nothing, and the filter draws with
            // lookupTexture still at -1.
            this.setLookupBitmap(BitmapFactory.decodeResource(context.getResources(), resId));
        }
        
        @Override
        public void onInit() {
            super.onInit();
            // The uniform location can only be looked up after super.onInit has built the program,
            // and onDrawArraysPre reuses the cached value on every draw.
            this.lookupUniform = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture2");
        }
        
        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
            // The 3 passed to glUniform1i must name this same unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.lookupTexture);
            GLES20.glUniform1i(this.lookupUniform, 3);
        }
        
        @Override
        public void onDestroy() {
            // The bitmap is recycled only while still live, and the texture is deleted with the id
            // reset to -1, so a later upload makes a fresh one.
            super.onDestroy();
            if (this.lookupBitmap != null && !this.lookupBitmap.isRecycled()) {
                this.lookupBitmap.recycle();
                this.lookupBitmap = null;
            }
            GLES20.glDeleteTextures(1, new int[] { this.lookupTexture }, 0);
            this.lookupTexture = -1;
        }
        
        /**
         * A bitmap that is already recycled is ignored, and the field keeps its old value. A null
         * bitmap clears the field and queues no upload. If a texture already exists, the queued
         * task leaves it in place, so a second call does not replace the uploaded image.
         */
        public void setLookupBitmap(final Bitmap lookupBitmap) {
            if (lookupBitmap == null || !lookupBitmap.isRecycled()) {
                this.lookupBitmap = lookupBitmap;
                if (this.lookupBitmap == null) {
                    return;
                }
                // The texture upload has to happen on the GL thread.
                this.runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is checked again when the task runs, because onDestroy may
                        // recycle it after the task was queued but before the draw thread runs it.
                        if (lookupTexture == -1 && !lookupBitmap.isRecycled()) {
                            // Unit 3 is made active before the upload so the new texture is bound
                            // on the same unit that onDrawArraysPre uses.
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                            lookupTexture = AllUtils.GlUtils.loadTexture(lookupBitmap, -1, false);
                        }
                    }
                });
            }
        }
        
        @Override
        public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
            super.onDraw(textureId, cubeBuffer, textureBuffer);
        }
        
        static {
            WaterLookupFilter.shader = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/waterfilter/water_lookup.glsl");
        }
    }
    
    /**
     * Runs four passes. The saturation and blur stages each render the input, the two-input
     * blur stage combines their results, and the lookup stage writes to the target given through
     * setFinalIds.
     */
    public static class ArtPipelineFilter extends BaseFilter {
        /**
         * Each stage's target lives in a one-element array starting at -1, filled in
         * onOutputSizeChanged and nulled in onDestroy, following the same pattern as the outer
         * group.
         */
        private int[] saturationTextures = new int[] { -1 };
        private int[] saturationFramebuffers = new int[] { -1 };
        private int[] blurTextures = new int[] { -1 };
        private int[] twoInputBlurTextures = new int[] { -1 };
        private int[] blurFramebuffers = new int[] { -1 };
        private int[] twoInputBlurFramebuffers = new int[] { -1 };
        /**
         * This array is set from outside and is not owned by this filter. It stays null until
         * setFinalIds is called, and onDraw reads finalIds[0], so the id array must be supplied
         * before the first draw. In this document, ArtFilterGroup supplies it on every frame
         * through ColorAdjustFilterGroup.setOutputFramebuffers.
         */
        private int[] finalIds;
        
        private MultiPassFilter     saturationStage;
        private BlurFilter          blurStage;
        private TwoInputBlurFilter  twoInputBlurStage;
        private final WaterLookupFilter lookupStage;
        
        public ArtPipelineFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            this.saturationStage = FilterProActivity.FilterFactory.createFilter(context, 2.0f);
            this.blurStage = new BlurFilter(context, -4.0f, 1.0f);
            this.twoInputBlurStage = new TwoInputBlurFilter(context);
            // The lookup stage is built with its own drawable resource, so decoding that bitmap
            // happens when this pipeline is constructed.
            this.lookupStage = new WaterLookupFilter(context, R.drawable.artfilter_rcoal);
        }
        
        public void setFinalIds(final int[] finalIds) {
            // The reference is stored as it is, so later changes to the array's contents are seen
            // on the next draw.
            this.finalIds = finalIds;
        }
        
        @Override
        public void onInit() {
            super.onInit();
            this.saturationStage.onInit();
            this.blurStage.onInit();
            this.twoInputBlurStage.onInit();
            this.lookupStage.onInit();
        }
        
        @Override
        public void onOutputSizeChanged(final int width, final int height) {
            super.onOutputSizeChanged(width, height);
            this.saturationStage.onOutputSizeChanged(width, height);
            this.blurStage.onOutputSizeChanged(width, height);
            this.twoInputBlurStage.onOutputSizeChanged(width, height);
            this.lookupStage.onOutputSizeChanged(width, height);
            // saturationFramebuffers renders into saturationTextures using useMultiPass,
            // blurFramebuffers into blurTextures, and twoInputBlurFramebuffers into
            // twoInputBlurTextures. onDestroy splits them the same way.
            AllUtils.GlUtils.createFrameBuffer(width, height, this.saturationFramebuffers, this.saturationTextures, useMultiPass);
            AllUtils.GlUtils.createFrameBuffer(width, height, this.blurFramebuffers, this.blurTextures);
            AllUtils.GlUtils.createFrameBuffer(width, height, this.twoInputBlurFramebuffers, this.twoInputBlurTextures);
        }
        
        @Override
        public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.saturationFramebuffers[0]);
            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            this.saturationStage.setFramebuffer(this.saturationFramebuffers[0]);
            this.saturationStage.onDraw(textureId, cubeBuffer, textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // Like the saturation stage, the blur stage samples the original textureId, so the two
            // stages run side by side on the same input.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.blurFramebuffers[0]);
            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            this.blurStage.onDraw(textureId, cubeBuffer, textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // No glViewport call is made for this pass. It relies on the outputWidth by
            // outputHeight viewport set for the blur pass just before.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.twoInputBlurFramebuffers[0]);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // saturationTextures holds the saturation result and blurTextures the blur
            // result. Their blend lands in twoInputBlurTextures, which the lookup stage reads next.
            this.twoInputBlurStage.setSecondTexture(this.saturationTextures[0], rotation, flipHorizontal, flipVertical);
            this.twoInputBlurStage.onDraw(this.blurTextures[0], cubeBuffer, textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // Only the clear color is set here, with no glClear. When ArtFilterGroup drives this
            // filter, finalIds is adjustFramebuffers, which ArtFilterGroup has already cleared
            // before drawing the adjust group.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.finalIds[0]);
            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            this.lookupStage.onDraw(this.twoInputBlurTextures[0], cubeBuffer, textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        
        @Override
        public void onDestroy() {
            // Stages are released before the intermediate targets. Nulling each array after
            // deletion means a second onDestroy skips the GL delete calls.
            super.onDestroy();
            if (this.saturationStage != null) {
                this.saturationStage.onDestroy();
            }
            if (this.blurStage != null) {
                this.blurStage.onDestroy();
            }
            if (this.twoInputBlurStage != null) {
                this.twoInputBlurStage.onDestroy();
            }
            if (this.lookupStage != null) {
                this.lookupStage.onDestroy();
            }
            if (this.saturationTextures != null) {
                GLES20.glDeleteTextures(this.saturationTextures.length, this.saturationTextures, 0);
                this.saturationTextures = null;
            }
            if (this.saturationFramebuffers != null) {
                GLES20.glDeleteFramebuffers(this.saturationFramebuffers.length, this.saturationFramebuffers, 0);
                this.saturationFramebuffers = null;
            }
            if (this.blurTextures != null) {
                GLES20.glDeleteTextures(this.blurTextures.length, this.blurTextures, 0);
                this.blurTextures = null;
            }
            if (this.blurFramebuffers != null) {
                GLES20.glDeleteFramebuffers(this.blurFramebuffers.length, this.blurFramebuffers, 0);
                this.blurFramebuffers = null;
            }
            if (this.twoInputBlurTextures != null) {
                GLES20.glDeleteTextures(this.twoInputBlurTextures.length, this.twoInputBlurTextures, 0);
                this.twoInputBlurTextures = null;
            }
            if (this.twoInputBlurFramebuffers != null) {
                GLES20.glDeleteFramebuffers(this.twoInputBlurFramebuffers.length, this.twoInputBlurFramebuffers, 0);
                this.twoInputBlurFramebuffers = null;
            }
        }
        
        @Override
        public void onInitialized() {
            // Each stage gets the notification in the same order used by onInit and
            // onOutputSizeChanged.
            super.onInitialized();
            this.saturationStage.onInitialized();
            this.blurStage.onInitialized();
            this.twoInputBlurStage.onInitialized();
            this.lookupStage.onInitialized();
        }
    }
    
    /**
     * Holds the saturation/contrast filter, an unsharp mask and the art pipeline, added in that
     * order. The saturation/contrast filter is also the adjust target.
     */
    public static class ColorAdjustFilterGroup extends AllUtils.Filters.Groups.BaseGroupFilter {
        private final ArtPipelineFilter pipelineFilter;
        private final SaturationContrastFilter saturationFilter;
        private UnsharpMaskFilter unsharpMaskFilter;
        /**
         * The order of the addFilter calls sets the order of the stages, which makes the art
         * pipeline last. That is the stage whose output setOutputFramebuffers redirects.
         */
        public ColorAdjustFilterGroup(Context context) {
            this.saturationFilter = new SaturationContrastFilter(context);
            addFilter(this.saturationFilter);
            setAdjustTarget(this.saturationFilter);
            this.unsharpMaskFilter = new UnsharpMaskFilter(context, 2.0f, 0.030000001f, 1);
            addFilter(this.unsharpMaskFilter);
            this.pipelineFilter = new ArtPipelineFilter(context);
            addFilter(this.pipelineFilter);
        }
        
        /**
         * The ids go only to the pipeline filter, the last stage, so only the group's final output
         * lands in the given framebuffer. The array reference is passed on as it is, without a
         * copy.
         */
        public void setOutputFramebuffers(int[] ids)
        {
            if (pipelineFilter != null) {
                pipelineFilter.setFinalIds(ids);
            }
        }
    }
    
    /**
     * Applies saturation and contrast in one shader pass. Both values are held as floats and
     * uploaded as the u_Saturation and u_Contrast uniforms before each draw.
     */
    public static class SaturationContrastFilter extends BaseFilter.BaseGpuFilterHelper
    {
        private static String shader;
        private float saturation;
        private int saturationUniform;
        private float contrast;
        private int contrastUniform;
        public int textureId;
        
        public SaturationContrastFilter(final Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", SaturationContrastFilter.shader);
            // Saturation 1.0 sits midway between the 0.0 and 2.0 bounds used by
            // setSaturationProgress. Contrast 1.6 is the top of the 0.4 to 1.6 range used by
            // setContrastProgress.
            this.saturation = 1.0f;
            this.contrast = 1.6f;
            this.textureId = -1;
        }
        
        @Override
        public float getSaturation() {
            return this.saturation;
        }
        
        @Override
        public void setSaturationProgress(final int progress) {
            // The new value takes effect on the next draw, because onDrawArraysPre uploads the
            // field every time. No GL call is made here, so this can be called from any thread.
            this.saturation = range(progress, 0.0f, 2.0f);
        }
        
        @Override
        public void onInit() {
            super.onInit();
            // Both locations are cached once after the program is built, so onInit must run before
            // onDrawArraysPre uses them.
            this.saturationUniform = GLES20.glGetUniformLocation(this.getProgram(), "u_Saturation");
            this.contrastUniform = GLES20.glGetUniformLocation(this.getProgram(), "u_Contrast");
        }
        
        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
            GLES20.glUniform1f(this.saturationUniform, this.saturation);
            GLES20.glUniform1f(this.contrastUniform, this.contrast);
        }
        
        @Override
        public float getContrast() {
            return this.contrast;
        }
        
        @Override
        public void setContrastProgress(final int progress) {
            this.contrast = range(progress, 0.4f, 1.6f);
        }
        
        static {
            SaturationContrastFilter.shader = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter4/filter1.glsl");
        }
    }
    
    /**
     * One-uniform saturation pass whose shader reads u_Saturation. In ArtFilterGroup it forms the
     * second branch, run directly on the original input.
     */
    public static class SaturationFilter extends BaseFilter.BaseGpuFilterHelper
    {
        private static String shader;
        private float saturation;
        private int saturationUniform;
        
        public SaturationFilter(final Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", SaturationFilter.shader);
            // 1.0 sits midway between the 0.0 and 2.0 bounds passed to range in
            // setSaturationProgress.
            this.saturation = 1.0f;
        }
        
        @Override
        public void onInit() {
            super.onInit();
            this.saturationUniform = GLES20.glGetUniformLocation(this.getProgram(), "u_Saturation");
        }
        
        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
            // Uploaded before every draw, so a value set through setSaturationProgress between
            // frames is used on the next draw.
            GLES20.glUniform1f(this.saturationUniform, this.saturation);
        }
        
        @Override
        public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
            super.onDraw(textureId, cubeBuffer, textureBuffer);
        }
        
        @Override
        public void setSaturationProgress(final int progress) {
            // Stores the mapped value only. Nothing reaches GL until the next onDrawArraysPre.
            this.saturation = range(progress, 0.0f, 2.0f);
        }

        @Override
        public float getSaturation() {
            return this.saturation;
        }
        
        static {
            SaturationFilter.shader = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter4/filter9.glsl");
        }
    }

    /**
     * Two-input blend whose fragment shader is read from an asset file. It takes the main texture
     * from the draw call and the second texture set through setSecondTexture.
     */
    public static class BlendFilter extends AllUtils.TwoInputFilter {
        private static String shader;

        static {
            BlendFilter.shader = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter4/filter10.glsl");
        }
        
        public BlendFilter(final Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", BlendFilter.shader);
        }
        
        @Override
        public void onInit() {
            // Builds the program and looks up both texture inputs here instead of calling super.
            this.programId = AllUtils.GlUtils.loadProgram(this.vertexShader, this.fragmentShader);
            this.glAttribPosition = GLES20.glGetAttribLocation(this.programId, "position");
            this.glUniformTexture = GLES20.glGetUniformLocation(this.programId, "inputImageTexture");
            this.glAttribTextureCoordinate = GLES20.glGetAttribLocation(this.programId, "inputTextureCoordinate");
            // isInitialized is set before the second uniform is looked up and before onInitialized
            // is called, so code reached from onInitialized already sees the filter as
            // initialized.
            this.isInitialized = true;
            this.secondTextureUniform = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture2");
            // This class calls onInitialized at the end of its own onInit, and
            // ArtFilterGroup.onInitialized also calls blendPass.onInitialized. The override just
            // above only forwards to super.
            this.onInitialized();
        }
        
        @Override
        public void onInitialized() {
            super.onInitialized();
        }
        
        @Override
        protected void onDrawArraysPre() {
            // This does not call super.onDrawArraysPre. It binds only the second texture, on
            // GL_TEXTURE3, and points the sampler at the matching unit 3.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.secondTextureId);
            // The value 3 names the same unit that glActiveTexture selects just before, so the
            // shader's inputImageTexture2 samples secondTextureId.
            GLES20.glUniform1i(this.secondTextureUniform, 3);
        }
        
    }
}
