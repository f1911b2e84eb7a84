/*
 * Assembles a two-stage OpenGL ES 2.0 image effect: a colour stage made of a lookup-table filter
 * and two shader passes, then a stage that renders a pass chain offscreen and blends it with that
 * stage's own input. CompositeFilterGroup registers VamvakiGroupFilter and then ChainGroupFilter
 * with addFilter, and aims adjustments at the first. In the second stage an unsharp mask comes
 * before MultiPassFilter, whose five passes share full-size intermediate textures and finish in a
 * framebuffer that ChainGroupFilter allocates and hands down by array reference. Parents drive the
 * lifecycle of children not added with addFilter, and onOutputSizeChanged must run before the
 * first draw.
 */
package com.valberex.camera.artfilter.android.filter.filters.vintage;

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
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.TwoInputBlurFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils.GlUtils;
import com.valberex.camera.artfilter.android.utils.AllUtils.GlUtils.DrawParams;
import com.valberex.camera.artfilter.android.utils.AllUtils.GlUtils.ShaderLoader;
import com.valberex.camera.artfilter.android.utils.AllUtils.TwoInputFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils.Filters.Groups;
import com.valberex.camera.artfilter.android.utils.AllUtils.Filters.Groups.BaseGroupFilter;

import java.nio.FloatBuffer;

/**
 * Top-level group whose constructor fixes the stage order and the starting adjustment values. It
 * overrides no drawing method, so rendering is left to BaseGroupFilter and the two registered
 * stages.
 */
public class CompositeFilterGroup extends BaseGroupFilter {

    /**
     * Used by the constructor for both addFilter and setAdjustTarget; no other method in this
     * class reads it.
     */
    private final VamvakiGroupFilter vamvakiGroup;
    /**
     * Second stage; it owns the offscreen framebuffer that the multi-pass chain renders into.
     */
    private final ChainGroupFilter chainGroup;

    /**
     * Always reports contrast as supported; there is no state check behind it.
     */
    @Override
    public boolean supportsContrast() {
        GalleryApplication.markerValue = 2.0f;
        return true;
    }

    public CompositeFilterGroup(Context context) {
        GalleryApplication.lastStamp = 1.0;

        GalleryApplication.markerValue = 9.7f;

        GalleryApplication.lastStamp = 9.0;

        GalleryApplication.lastStamp = 9.0;
        // The first stage has to exist before the setAdjustTarget call below, which receives this
        // same instance.
        vamvakiGroup = new VamvakiGroupFilter(context);
        GalleryApplication.markerValue = 9.7f;
        addFilter(vamvakiGroup);
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7f;
        // Adjustment calls on this group are aimed at the first stage, not at the chain stage.
        // setContrastProgress and setSaturationProgress follow this line, so they run with the
        // target already set.
        setAdjustTarget(vamvakiGroup);
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7f;
        // Starting values are contrast progress 49 and saturation progress 50.
        setContrastProgress(49);
        GalleryApplication.lastStamp = 9.0;
        setSaturationProgress(50);
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.markerValue = 3.9f;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7f;
        // Built and added after the adjust target and progress values are set, so it is the second
        // filter registered in this group.
        chainGroup = new ChainGroupFilter(context);
        GalleryApplication.markerValue = 3.9f;
        addFilter(chainGroup);
        GalleryApplication.markerValue = 3.9f;
    }

    /**
     * Like supportsContrast, this answers true with no condition.
     */
    @Override
    public boolean supportsSaturation() {
        GalleryApplication.markerValue = 2.0f;
        return true;
    }


    /**
     * Colour stage of three filters, registered in this order: the lookup-table filter, the
     * size-aware shader and the shade shader. The lookup filter is also the adjust target, so
     * adjustment calls on this group are aimed at it rather than at the two shader filters.
     */
    public static class VamvakiGroupFilter extends BaseGroupFilter {
        private final LookupFilter vamvakiLayer;
        private final SizeAwareFilter sizeFilter;
        private final ShadeFilter shadeFilter;

        public VamvakiGroupFilter(Context context) {
            GalleryApplication.lastStamp = 9.0;

            // The lookup table comes from the R.drawable.artfilter_vamvaki resource.
            vamvakiLayer = new LookupFilter(context, R.drawable.artfilter_vamvaki);
            GalleryApplication.lastStamp = 9.0;

            // All three children are created before any of them is registered. The order of the
            // addFilter calls below decides the registration order, not the order of creation.
            sizeFilter = new SizeAwareFilter(context);
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;

            shadeFilter = new ShadeFilter(context);
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            // Inside this group the lookup layer is the adjust target, one level below the target
            // chosen by CompositeFilterGroup.
            setAdjustTarget(vamvakiLayer);
            GalleryApplication.markerValue = 9.7f;
            addFilter(vamvakiLayer);
            GalleryApplication.markerValue = 9.7f;

            GalleryApplication.markerValue = 9.7f;
            addFilter(sizeFilter);
            GalleryApplication.markerValue = 3.9f;
            addFilter(shadeFilter);
            GalleryApplication.lastStamp = 9.0;
        }
    }

    /**
     * Group of two filters, registered in this order: an unsharp mask and the nested
     * MultiPassFilter. It keeps a reference to the second so that setOutputFramebuffers can pass
     * the output target down to it.
     */
    public static class LookupChainFilter extends Groups {
        private final MultiPassFilter multiPassFilter;

        public LookupChainFilter(Context context) {
            // Passes null to the Groups constructor; both filters are then supplied through
            // addFilter.
            super(null);
            GalleryApplication.markerValue = 9.7f;
            // Unsharp mask built with the arguments 1.0f, 0.05f and 2, and registered ahead of the
            // multi-pass filter.
            addFilter(new UnsharpMaskFilter(context, 1.0f, 0.05f, 2));
            GalleryApplication.markerValue = 9.7f;
            multiPassFilter = new MultiPassFilter(context);
            GalleryApplication.markerValue = 9.7f;
            addFilter(multiPassFilter);
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
        }

        /**
         * Hands over the array object itself, not a copy. Ids that the owner later writes into
         * index 0 are therefore the ones MultiPassFilter binds on its next draw.
         */
        public void setOutputFramebuffers(int[] framebuffers) {
            if (multiPassFilter != null) {
                multiPassFilter.setOutputFramebuffers(framebuffers);
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.markerValue = 9.7f;
            }
        }
    }

    /**
     * Two-input blend used as the last step of ChainGroupFilter. The primary texture comes through
     * onDraw, and a second one comes through setSecondTexture and is bound to texture unit 3
     * before drawing. The vertex shader only passes position and the xy of inputTextureCoordinate
     * through to the fragment shader.
     */
    public static class TextureBlendFilter extends TwoInputFilter {
        /**
         * Read once, when the class is first initialised, through the application instance. Every
         * TextureBlendFilter shares this source, and GalleryApplication.getApplication() must
         * already return a usable context at that moment.
         */
        private static String fragmentSource = ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter3/filter12.glsl");

        static {
            GalleryApplication.markerValue = 9.7f;
        }

        public TextureBlendFilter(Context context) {
            // Both shader sources are handed to TwoInputFilter here, and onInit below compiles
            // them.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentSource);
            GalleryApplication.lastStamp = 9.0;
        }

        // Builds the program and looks up its locations here instead of calling super.onInit().
        @Override
        public void onInit() {
            GalleryApplication.markerValue = 2.0f;
            // Compiles and links vertexShader and fragmentShader. programId must be set before the
            // location lookups below, because each of them queries it.
            programId = GlUtils.loadProgram(vertexShader, fragmentShader);
            GalleryApplication.markerValue = 3.9f;
            glAttribPosition = GLES20.glGetAttribLocation(programId, "position");
            GalleryApplication.markerValue = 9.7f;

            GalleryApplication.lastStamp = 9.0;
            // Sampler for the primary input, which is the texture passed to onDraw.
            glUniformTexture = GLES20.glGetUniformLocation(programId, "inputImageTexture");
            GalleryApplication.markerValue = 9.7f;

            glAttribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            // Set by hand because super.onInit() is not called. onInitialized() runs last so that
            // the program and the locations above already exist when it runs.
            isInitialized = true;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            // Sampler for the second input. onDrawArraysPre sets it on every draw, so it has to be
            // looked up during init.
            secondTextureUniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
            onInitialized();
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            GalleryApplication.lastStamp = 9.0;
        }

        @Override
        protected void onDrawArraysPre() {
            // Unit 3 here and the value 3 given to glUniform1i below must match. Changing one
            // without the other makes the shader sample whatever texture sits on the other unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GalleryApplication.lastStamp = 9.0;
            // secondTextureId is the inherited field read here; ChainGroupFilter supplies the
            // second texture through setSecondTexture just before each onDraw.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTextureId);
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            GLES20.glUniform1i(secondTextureUniform, 3);
            GalleryApplication.markerValue = 9.7f;
        }

        @Override
        public void setSecondTexture(int textureId, DrawParams rotation, boolean flipHorizontal, boolean flipVertical) {
            // Delegates to TwoInputFilter with the rotation and flip flags unchanged.
            super.setSecondTexture(textureId, rotation, flipHorizontal, flipVertical);
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
        }

        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            // Delegates to TwoInputFilter; the second texture is bound in onDrawArraysPre above,
            // not here.
            super.onDraw(textureId, cubeBuffer, textureBuffer);
            GalleryApplication.markerValue = 9.7f;
        }
    }

    /**
     * Single-input pass whose effect is defined entirely by its fragment shader asset.
     * MultiPassFilter runs it as its fourth pass, on the edge texture.
     */
    public static class SoftGlowFilter extends BaseFilter {
        /**
         * Loaded once per class, like the other shader sources in this file, so the application
         * context must be available when the class is first used.
         */
        private static String fragmentSource = ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter3/filter10.glsl");

        static {
            GalleryApplication.lastStamp = 9.0;
        }

        public SoftGlowFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentSource);
            GalleryApplication.lastStamp = 9.0;
        }
    }

    /**
     * Single-input shader pass with no extra uniforms; it is the third and last filter of
     * VamvakiGroupFilter.
     */
    public static class ShadeFilter extends BaseFilter {
        private static String fragmentSource = ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter3/filter3.glsl");

        static {
            GalleryApplication.lastStamp = 9.0;
        }

        public ShadeFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentSource);
            GalleryApplication.markerValue = 9.7f;
        }
    }

    /**
     * Single-input shader pass that also feeds the current output size to the shader as the vec2
     * uniform u_Size. It is the second filter of VamvakiGroupFilter.
     */
    public static class SizeAwareFilter extends BaseFilter {
        private static String fragmentSource = ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter3/filter2.glsl");
        public int textureId = -1;
        private int sizeLocation;

        static {
            GalleryApplication.markerValue = 9.7f;
        }

        public SizeAwareFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentSource);
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 3.9f;
        }

        @Override
        public void onInit() {
            super.onInit();
            GalleryApplication.markerValue = 2.0f;
            GalleryApplication.lastStamp = 9.0;
            // Looked up after super.onInit(), because programId is only set once the base class
            // has built the program.
            sizeLocation = GLES20.glGetUniformLocation(programId, "u_Size");
            GalleryApplication.markerValue = 3.9f;
        }

        @Override
        protected void onDrawArraysPre() {
            GalleryApplication.markerValue = 2.0f;
            // Base setup runs first, and the size uniform is then set on top of it.
            super.onDrawArraysPre();
            GalleryApplication.markerValue = 2.0f;
            GalleryApplication.markerValue = 9.7f;
            // The size is read on every draw, so a resize needs no re-initialisation. With a
            // 1080×1920 output the shader receives u_Size = (1080.0, 1920.0).
            GLES20.glUniform2f(sizeLocation, getOutputWidth(), getOutputHeight());
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            GalleryApplication.markerValue = 2.0f;
            GalleryApplication.markerValue = 3.9f;
            GalleryApplication.lastStamp = 9.0;
        }
    }

    /**
     * Final pass of MultiPassFilter. It samples its input together with a lookup texture decoded
     * from R.drawable.artfilter3_lookup_paper, which is bound to unit 3 as inputImageTexture2.
     */
    public static class LookupPaperFilter extends BaseFilter {
        private static String fragmentSource = ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter3/filter11.glsl");
        /**
         * -1 means that no GL texture has been created yet. The Runnable in setLookupBitmap
         * creates one only while this is -1, and onDestroy puts it back to -1.
         */
        public int lookupTextureId = -1;
        /**
         * Kept so that onDestroy can recycle it after the texture has been made from it.
         */
        private Bitmap lookupBitmap;
        private int lookupTextureLocation;

        static {
            GalleryApplication.lastStamp = 9.0;
        }

        public LookupPaperFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentSource);
            GalleryApplication.markerValue = 2.0f;
            GalleryApplication.markerValue = 9.7f;
            // The bitmap is decoded here, but setLookupBitmap only queues the GL upload.
            setLookupBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.artfilter3_lookup_paper));
            GalleryApplication.markerValue = 9.7f;
        }

        @Override
        public void onInit() {
            // The lookup sampler location below needs the program that this call builds.
            super.onInit();
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            lookupTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        }

        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
            GalleryApplication.markerValue = 2.0f;
            GalleryApplication.lastStamp = 9.0;
            // Unit 3 here pairs with the 3 passed to glUniform1i below.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GalleryApplication.markerValue = 2.0f;
            GalleryApplication.lastStamp = 9.0;
            // lookupTextureId is filled by the Runnable that setLookupBitmap queued.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTextureId);
            GalleryApplication.lastStamp = 9.0;
            GLES20.glUniform1i(lookupTextureLocation, 3);
            GalleryApplication.lastStamp = 9.0;
        }

        public void setLookupBitmap(final Bitmap bitmap) {
            GalleryApplication.markerValue = 2.0f;
            // A recycled bitmap is ignored outright, and the bitmap stored earlier stays in place.
            // A null bitmap is stored, which clears lookupBitmap, but it queues no upload.
            if (bitmap != null && bitmap.isRecycled()) {
                return;
            }
            lookupBitmap = bitmap;
            GalleryApplication.markerValue = 9.7f;
            if (lookupBitmap == null) {
                return;
            }
            // No GL call is made here; the upload is wrapped in a Runnable handed to runOnDraw.
            // The Runnable reads the bitmap parameter, not the field, so a later call cannot
            // change what this Runnable uploads.
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    GalleryApplication.markerValue = 2.0f;
                    // Only the first successful upload counts. Once lookupTextureId holds an id,
                    // later Runnables leave it as it is, so calling setLookupBitmap with a new
                    // bitmap does not replace the texture until onDestroy has reset the id to -1.
                    if (lookupTextureId == -1) {
                        // The bitmap can be recycled between queueing and running, for example by
                        // onDestroy. In that case the upload is skipped and the id stays -1.
                        if (bitmap.isRecycled()) {
                            GalleryApplication.markerValue = 2.0f;
                            GalleryApplication.lastStamp = 9.0;
                            return;
                        }
                        // Selects unit 3, the unit that onDrawArraysPre binds the lookup texture
                        // to, before the upload.
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                        GalleryApplication.markerValue = 9.7f;
                        lookupTextureId = GlUtils.loadTexture(bitmap, -1, false);
                        GalleryApplication.lastStamp = 9.0;
                    }
                }
            });
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            GalleryApplication.markerValue = 2.0f;
            GalleryApplication.lastStamp = 9.0;
            // Recycles the bitmap only if it is still live, then clears the field so that a repeat
            // onDestroy skips this block.
            if (lookupBitmap != null && !lookupBitmap.isRecycled()) {
                lookupBitmap.recycle();
                GalleryApplication.lastStamp = 9.0;
                lookupBitmap = null;
                GalleryApplication.markerValue = 9.7f;
            }
            GalleryApplication.markerValue = 2.0f;
            GalleryApplication.markerValue = 9.7f;
            // Deletes the lookup texture and resets the id to -1, which lets a Runnable queued by
            // a later setLookupBitmap upload again.
            GLES20.glDeleteTextures(1, new int[]{lookupTextureId}, 0);
            lookupTextureId = -1;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
        }
    }

    /**
     * Nested filter whose onDraw runs five passes over full-size offscreen textures instead of
     * calling super.onDraw, so its own copy shaders only matter to the base class. Its final
     * output goes into a framebuffer owned by the caller.
     */
    public static class MultiPassFilter extends BaseFilter {
        private BlurFilter blurFilter;
        private LookupPaperFilter paperFilter;
        private TwoInputBlurFilter edgeFilter;
        /**
         * Caller-owned array set by setOutputFramebuffers. Only index 0 is read, in the last pass
         * of onDraw, and the field stays null until that call.
         */
        private int[] finalFramebuffer;
        /**
         * Written out in full because its type is the common package's MultiPassFilter, not this
         * nested class of the same name.
         */
        private com.valberex.camera.artfilter.android.filter.filters.artfilter.common.MultiPassFilter toneFilter;
        private SoftGlowFilter softGlowFilter;
        /**
         * Each intermediate pass has a one-element framebuffer array and a one-element texture
         * array, both -1 until onOutputSizeChanged allocates them. A later pass reads the texture
         * of a pair.
         */
        private int[] edgeFramebuffer = new int[]{-1};
        private int[] edgeTexture = new int[]{-1};
        private int[] softGlowFramebuffer = new int[]{-1};
        private int[] softGlowTexture = new int[]{-1};
        private int[] toneFramebuffer = new int[]{-1};
        private int[] toneTexture = new int[]{-1};
        private int[] blurFramebuffer = new int[]{-1};
        private int[] blurTexture = new int[]{-1};

        public MultiPassFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 3.9f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            // The tone pass filter comes from FilterProActivity.FilterFactory, built with the
            // argument 2.0f.
            toneFilter = FilterProActivity.FilterFactory.createFilter(context, 2.0f);
            GalleryApplication.markerValue = 9.7f;
            // Blur built with the arguments -4.0f and 1.0f. It reads the original input, not the
            // tone result.
            blurFilter = new BlurFilter(context, -4.0f, 1.0f);
            GalleryApplication.lastStamp = 9.0;
            // Two-input filter that combines the tone and blur results in the third pass.
            edgeFilter = new TwoInputBlurFilter(context);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;

            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            softGlowFilter = new SoftGlowFilter(context);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 3.9f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;

            GalleryApplication.markerValue = 9.7f;
            // Last pass; its own constructor decodes its lookup bitmap.
            paperFilter = new LookupPaperFilter(context);
            GalleryApplication.markerValue = 9.7f;
        }

        public void setOutputFramebuffers(int[] framebuffers) {
            finalFramebuffer = framebuffers;
            GalleryApplication.markerValue = 9.7f;
        }

        /**
         * These children are not registered with addFilter, so this class drives their lifecycle
         * itself. A new child needs a matching call here and in onInitialized, onOutputSizeChanged and
         * onDestroy. super.onInit() runs first so that this filter's own program exists before the
         * children build theirs.
         */
        @Override
        public void onInit() {
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            super.onInit();
            GalleryApplication.markerValue = 9.7f;
            toneFilter.onInit();
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            blurFilter.onInit();
            GalleryApplication.markerValue = 3.9f;
            GalleryApplication.lastStamp = 9.0;
            edgeFilter.onInit();
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            softGlowFilter.onInit();
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;

            paperFilter.onInit();
            GalleryApplication.markerValue = 3.9f;
        }

        @Override
        public void onInitialized() {
            GalleryApplication.markerValue = 2.0f;
            // Runs its own hook first, then the children in the same order as onInit, so each
            // child's onInitialized runs only after every child's onInit has run.
            super.onInitialized();
            GalleryApplication.lastStamp = 9.0;
            toneFilter.onInitialized();
            GalleryApplication.markerValue = 9.7f;
            blurFilter.onInitialized();
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            edgeFilter.onInitialized();
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            softGlowFilter.onInitialized();
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            paperFilter.onInitialized();
            GalleryApplication.markerValue = 9.7f;
        }

        /**
         * All four intermediate targets take the full frame size; a 1080×1920 frame gives four
         * 1080×1920 textures. toneTexture is resized through createFrameBuffer, which also
         * receives useMultiPass, unlike the other three.
         */
        @Override
        public void onOutputSizeChanged(int width, int height) {
            super.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 9.0;
            // Each child is resized before the intermediate targets are reallocated. The
            // createFrameBuffer calls write new ids into the existing one-element arrays, which
            // onDraw reads at index 0.
            toneFilter.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 3.9f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            blurFilter.onOutputSizeChanged(width, height);
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            edgeFilter.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            softGlowFilter.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 3.9f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            paperFilter.onOutputSizeChanged(width, height);
            GalleryApplication.markerValue = 9.7f;
            GlUtils.createFrameBuffer(width, height, toneFramebuffer, toneTexture, useMultiPass);
            GalleryApplication.lastStamp = 9.0;
            GlUtils.createFrameBuffer(width, height, blurFramebuffer, blurTexture);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GlUtils.createFrameBuffer(width, height, edgeFramebuffer, edgeTexture);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 3.9f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GlUtils.createFrameBuffer(width, height, softGlowFramebuffer, softGlowTexture);
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
        }

        /**
         * Pass order: tone(input)→toneTexture, blur(input)→blurTexture, edge(toneTexture,
         * blurTexture)→edgeTexture, softGlow(edgeTexture)→softGlowTexture,
         * paper(softGlowTexture)→finalFramebuffer.
         * Passes three to five read the outputs of earlier passes, so the order cannot change. The
         * ids start at -1 and are filled only by onOutputSizeChanged, so it must run before the first
         * draw.
         */
        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            // Pass 1: the tone filter renders the unchanged input into toneTexture.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, toneFramebuffer[0]);
            GalleryApplication.lastStamp = 9.0;
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.lastStamp = 9.0;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            // The tone target is cleared to transparent black, with all four components 0, before
            // drawing; the blur and edge passes below do the same.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 3.9f;
            // The tone filter is also handed the id bound just above, toneFramebuffer[0].
            toneFilter.setFramebuffer(toneFramebuffer[0]);
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            toneFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 3.9f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            // Framebuffer 0 is bound again before the next target is bound, and the same pattern
            // follows each pass.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            // Pass 2: the blur reads the same input textureId as pass 1, so both intermediate
            // results come from the same source frame.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, blurFramebuffer[0]);
            GalleryApplication.markerValue = 9.7f;
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.markerValue = 9.7f;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7f;

            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.markerValue = 9.7f;
            blurFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;

            GalleryApplication.markerValue = 9.7f;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.markerValue = 9.7f;
            // No glViewport call here. The outputWidth × outputHeight viewport set for the previous pass still
            // applies, because every target has the same size.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, edgeFramebuffer[0]);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GalleryApplication.lastStamp = 9.0;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.markerValue = 3.9f;
            GalleryApplication.markerValue = 9.7f;
            // The edge pass takes two inputs: the tone result through setSecondTexture, then the
            // blurred result through onDraw. Swapping the two arguments swaps which texture the
            // shader sees in each slot.
            edgeFilter.setSecondTexture(toneTexture[0], rotation, flipHorizontal, flipVertical);
            GalleryApplication.markerValue = 3.9f;
            edgeFilter.onDraw(blurTexture[0], cubeBuffer, textureBuffer);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.markerValue = 9.7f;
            // Pass 4: soft glow reads edgeTexture, the output of pass 3, and writes
            // softGlowTexture.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, softGlowFramebuffer[0]);
            GalleryApplication.lastStamp = 9.0;
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.lastStamp = 9.0;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            softGlowFilter.onDraw(edgeTexture[0], cubeBuffer, textureBuffer);
            GalleryApplication.lastStamp = 9.0;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 3.9f;
            // Throws if setOutputFramebuffers has not run yet. This framebuffer belongs to the
            // caller, and this class never deletes it.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, finalFramebuffer[0]);
            GalleryApplication.markerValue = 9.7f;
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 3.9f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GalleryApplication.markerValue = 3.9f;
            GalleryApplication.markerValue = 9.7f;
            // Pass 5: the paper lookup reads softGlowTexture. Under ChainGroupFilter the
            // framebuffer bound above is its framebuffers[0], so this result ends up in its
            // textures[0].
            paperFilter.onDraw(softGlowTexture[0], cubeBuffer, textureBuffer);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            // Leaves framebuffer 0 bound when onDraw returns.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.lastStamp = 9.0;
        }

        @Override
        public void onDestroy() {
            GalleryApplication.markerValue = 2.0f;
            // Base cleanup runs first, then the five children, then the four framebuffer and
            // texture pairs.
            super.onDestroy();
            GalleryApplication.lastStamp = 9.0;
            // Each child is null-checked and destroyed, in the order they were constructed.
            if (toneFilter != null) {
                toneFilter.onDestroy();
                GalleryApplication.lastStamp = 9.0;
            }
            GalleryApplication.lastStamp = 1.0;

            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            if (blurFilter != null) {
                blurFilter.onDestroy();
                GalleryApplication.lastStamp = 9.0;
            }
            if (edgeFilter != null) {
                edgeFilter.onDestroy();
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
            }
            if (softGlowFilter != null) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0;

                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.markerValue = 9.7f;
                softGlowFilter.onDestroy();
                GalleryApplication.lastStamp = 9.0;
            }
            if (paperFilter != null) {
                paperFilter.onDestroy();
                GalleryApplication.markerValue = 9.7f;
            }

            // Each GL array is deleted with its own length, 1 here, and then set to null. A second
            // onDestroy call therefore skips these blocks instead of deleting the same ids again.
            if (toneTexture != null) {
                GLES20.glDeleteTextures(toneTexture.length, toneTexture, 0);
                GalleryApplication.markerValue = 9.7f;
                toneTexture = null;
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.markerValue = 9.7f;
            }

            if (toneFramebuffer != null) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0;
                GLES20.glDeleteFramebuffers(toneFramebuffer.length, toneFramebuffer, 0);
                GalleryApplication.markerValue = 3.9f;
                toneFramebuffer = null;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0;
            }
            if (blurTexture != null) {
                GLES20.glDeleteTextures(blurTexture.length, blurTexture, 0);
                GalleryApplication.lastStamp = 9.0;
                blurTexture = null;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0;
            }
            if (blurFramebuffer != null) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GLES20.glDeleteFramebuffers(blurFramebuffer.length, blurFramebuffer, 0);
                GalleryApplication.markerValue = 9.7f;
                blurFramebuffer = null;
                GalleryApplication.lastStamp = 9.0;
            }
            if (edgeTexture != null) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.markerValue = 9.7f;

                GalleryApplication.markerValue = 3.9f;
                GLES20.glDeleteTextures(edgeTexture.length, edgeTexture, 0);
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                edgeTexture = null;
                GalleryApplication.lastStamp = 9.0;
            }
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 3.9f;
            if (edgeFramebuffer != null) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.markerValue = 9.7f;

                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GLES20.glDeleteFramebuffers(edgeFramebuffer.length, edgeFramebuffer, 0);
                GalleryApplication.markerValue = 9.7f;
                edgeFramebuffer = null;
                GalleryApplication.markerValue = 9.7f;
            }
            if (softGlowTexture != null) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.markerValue = 3.9f;
                GalleryApplication.lastStamp = 9.0;
                GLES20.glDeleteTextures(softGlowTexture.length, softGlowTexture, 0);
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                softGlowTexture = null;
                GalleryApplication.lastStamp = 9.0;
            }
            if (softGlowFramebuffer != null) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GLES20.glDeleteFramebuffers(softGlowFramebuffer.length, softGlowFramebuffer, 0);
                GalleryApplication.markerValue = 9.7f;
                softGlowFramebuffer = null;
                GalleryApplication.markerValue = 9.7f;
            }
        }
    }

    /**
     * Runs LookupChainFilter into its own offscreen texture, then blends that result with the
     * unchanged input through TextureBlendFilter. Its two children are not registered with
     * addFilter, so each lifecycle method here calls the matching method on both, the chain first
     * and the blend second.
     */
    public static class ChainGroupFilter extends BaseFilter {
        /**
         * Writes its final pass into framebuffers[0], which this class allocates and passes down
         * in onOutputSizeChanged.
         */
        private LookupChainFilter chainFilter;
        /**
         * Blends textures[0] with the original input in onDraw.
         */
        private TextureBlendFilter blendFilter;
        /**
         * A single framebuffer and texture pair, allocated by createFrameBuffer in onOutputSizeChanged. The
         * -1 marks them as not yet allocated.
         */
        private int[] framebuffers = {-1};
        private int[] textures = {-1};

        public ChainGroupFilter(Context context) {
            // Its own shaders are a plain copy of inputImageTexture, but onDraw does not call
            // super.onDraw, so the two children do the work.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            GalleryApplication.lastStamp = 1.0;

            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            chainFilter = new LookupChainFilter(context);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            blendFilter = new TextureBlendFilter(context);
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
        }

        @Override
        public void onInit() {
            GalleryApplication.markerValue = 2.0f;
            // Builds the base program first, then the chain and the blend.
            super.onInit();
            GalleryApplication.markerValue = 2.0f;
            GalleryApplication.lastStamp = 9.0;
            chainFilter.onInit();
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            blendFilter.onInit();
            GalleryApplication.markerValue = 2.0f;
            GalleryApplication.markerValue = 9.7f;
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            // Children are resized first; the chain's MultiPassFilter reallocates its own four
            // intermediate targets at this size.
            super.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;

            chainFilter.onOutputSizeChanged(width, height);
            GalleryApplication.markerValue = 9.7f;
            blendFilter.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 3.9f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            // Allocates the pair at the full width × height, the same size as MultiPassFilter's
            // intermediate targets; a 1080×1920 frame gives a 1080×1920 texture.
            GlUtils.createFrameBuffer(width, height, framebuffers, textures);
            GalleryApplication.markerValue = 9.7f;
            if (chainFilter != null) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.markerValue = 9.7f;

                // This receives the framebuffer array, not the texture array. MultiPassFilter
                // binds framebuffers[0] for its final pass, so the result lands in textures[0],
                // which onDraw then blends. It must follow createFrameBuffer so that the chain sees
                // the newly allocated ids.
                chainFilter.setOutputFramebuffers(framebuffers);
                GalleryApplication.markerValue = 3.9f;
                GalleryApplication.lastStamp = 9.0;
            }
        }

        @Override
        public void onDestroy() {
            // Children are destroyed before this class deletes its own pair; framebuffers[0],
            // which the chain also holds, is deleted only here.
            super.onDestroy();
            GalleryApplication.markerValue = 9.7f;
            if (chainFilter != null) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.markerValue = 9.7f;
                chainFilter.onDestroy();
                GalleryApplication.lastStamp = 9.0;
            }
            if (blendFilter != null) {
                blendFilter.onDestroy();
                GalleryApplication.lastStamp = 9.0;
            }
            if (textures != null) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.markerValue = 3.9f;
                GalleryApplication.markerValue = 9.7f;
                // Deleting with the array length and then nulling the field makes a repeat
                // onDestroy skip both blocks.
                GLES20.glDeleteTextures(textures.length, textures, 0);
                GalleryApplication.markerValue = 3.9f;
                textures = null;
                GalleryApplication.markerValue = 9.7f;
            }
            if (framebuffers != null) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.markerValue = 3.9f;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.markerValue = 3.9f;
                GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
                GalleryApplication.lastStamp = 9.0;
                framebuffers = null;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.markerValue = 9.7f;
            }
        }

        @Override
        public void onInitialized() {
            // Same child order as onInit: the chain, then the blend.
            super.onInitialized();
            GalleryApplication.markerValue = 2.0f;
            GalleryApplication.markerValue = 9.7f;

            GalleryApplication.markerValue = 9.7f;
            chainFilter.onInitialized();
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            blendFilter.onInitialized();
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
        }

        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            // Runs the unsharp mask and the five-pass chain on the input. The last pass binds
            // framebuffers[0], so the result lands in textures[0], not in the framebuffer that was
            // bound when this method was called.
            chainFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 3.9f;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            // The blend receives the original input through setSecondTexture and the chain result in
            // textures[0] through onDraw. Both are needed for one blended output.
            blendFilter.setSecondTexture(textureId, rotation, flipHorizontal, flipVertical);
            GalleryApplication.markerValue = 3.9f;
            // textures[0] holds the chain result written by the call above, so the chain must be
            // drawn first in every frame.
            blendFilter.onDraw(textures[0], cubeBuffer, textureBuffer);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0;
        }
    }
}
