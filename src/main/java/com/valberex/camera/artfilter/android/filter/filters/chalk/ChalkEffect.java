/*
 * Produces a chalk-drawing look by running the input texture through chained OpenGL ES 2.0 render
 * passes into offscreen framebuffers. ChalkEffect.onDraw renders the input twice. The first copy
 * goes through ChalkGroup: a contrast/saturation filter, an unsharp mask, and ChalkPipeline, which
 * merges a sketch pass and an edge pass and overlays a chalk bitmap. The second copy goes through
 * SaturationFilter. BlendFilter then mixes the two results into a third target, and outputFilter
 * copies that target to framebuffer 0. ChalkEffect passes its first framebuffer array to
 * ChalkPipeline on every frame. It also forwards init, resize and destroy to its own children by
 * hand, so onInit and onOutputSizeChanged must run before any draw.
 */
package com.valberex.camera.artfilter.android.filter.filters.chalk;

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
import com.valberex.camera.artfilter.android.utils.AllUtils.TwoInputFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils.Filters.Groups.BaseGroupFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils.GlUtils;
import com.valberex.camera.artfilter.android.utils.AllUtils.GlUtils.ShaderLoader;

import java.nio.FloatBuffer;

public class ChalkEffect extends BaseGroupFilter {
    /**
     * Merges the chalk result and the saturated image in the final offscreen pass. Its second
     * input comes from secondTextures[0] and its first from firstTextures[0].
     */
    private BlendFilter blendFilter;
    /**
     * Receives the raw input texture in onDraw and writes into firstFramebuffers[0]. It writes
     * there because setFramebuffers passes that array on to its ChalkPipeline each frame.
     */
    private ChalkGroup innerGroup;
    /**
     * A plain BaseFilter that draws thirdTextures[0] after framebuffer 0 is bound again, so it
     * gives this effect its visible output.
     */
    private BaseFilter outputFilter;
    /**
     * Draws the unmodified input texture into secondFramebuffers[0]. This is the colour layer that
     * BlendFilter mixes with the chalk layer.
     */
    private SaturationFilter saturationFilter;
    /**
     * Each of the six arrays holds a single GL name, with -1 meaning none has been created yet.
     * They form three framebuffer/texture pairs (first, second, third) that onOutputSizeChanged
     * fills and onDestroy deletes and sets to null.
     */
    private int[] secondTextures = new int[] {
        -1
    };
    private int[] thirdFramebuffers = new int[] {
        -1
    };
    private int[] thirdTextures = new int[] {
        -1
    };
    private int[] firstFramebuffers = new int[] {
        -1
    };
    private int[] firstTextures = new int[] {
        -1
    };
    private int[] secondFramebuffers = new int[] {
        -1
    };

    /**
     * Only saturationFilter is registered with setAdjustTarget. innerGroup, blendFilter and outputFilter
     * are plain fields, and this class makes their init, resize, draw and destroy calls itself.
     */
    public ChalkEffect(Context context)
    {
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        // innerGroup is built before saturationFilter. Neither constructor shown here issues GL
        // calls, so this order only fixes when the shader sources are loaded.
        innerGroup = new ChalkGroup(context);
        GalleryApplication.tuningFactor = 9.7F;
        saturationFilter = new SaturationFilter(context);
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        // saturationFilter is registered as the adjust target before the progress call that
        // follows. setSaturationProgress(60) on this group is therefore made only after the target
        // exists.
        setAdjustTarget(saturationFilter);
        GalleryApplication.tuningValue = 9.0;
        // 60 is the starting progress for the saturation bar. The float it maps to depends on the
        // range helper, which SaturationFilter uses with bounds 0.0 and 2.0.
        setSaturationProgress(60);
        GalleryApplication.tuningFactor = 9.7F;
        blendFilter = new BlendFilter(context);
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningFactor = 3.9F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 9.7F;
        // Created with no shader arguments, so it uses BaseFilter's default program. Its onInit
        // and onOutputSizeChanged are called from this class's own overrides.
        outputFilter = new BaseFilter();
        GalleryApplication.tuningValue = 9.0;
    }

    @Override
    public void onDestroy()
    {
        // super.onDestroy runs first, then each child, then the GL objects this class owns. The
        // child fields are never set to null, so a second onDestroy calls their onDestroy again.
        super.onDestroy();
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        // The null checks allow onDestroy on a partly built object. In the shown constructor,
        // however, all four children are assigned.
        if (innerGroup != null)
        {
            innerGroup.onDestroy();
            GalleryApplication.tuningFactor = 9.7F;
        }
        if (saturationFilter != null)
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            saturationFilter.onDestroy();
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningValue = 9.0;
        }
        if (blendFilter != null)
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            blendFilter.onDestroy();
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
        }
        if (outputFilter != null)
        {
            outputFilter.onDestroy();
            GalleryApplication.tuningFactor = 9.7F;
        }
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 3.9F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 9.7F;
        // Each array is deleted and then set to null. After destroy, onDraw's null guard therefore
        // returns at once, and a repeated onDestroy skips these deletes because the arrays are
        // already null.
        if (firstTextures != null)
        {
            // length is always 1 here, since each array is created with one element and
            // createFrameBuffer receives the same array object.
            GLES20.glDeleteTextures(firstTextures.length, firstTextures, 0);
            GalleryApplication.tuningValue = 9.0;
            firstTextures = null;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
        }
        // Framebuffers are deleted separately from their textures. Each pair is released in the
        // order texture, then framebuffer.
        if (firstFramebuffers != null)
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GLES20.glDeleteFramebuffers(firstFramebuffers.length, firstFramebuffers, 0);
            GalleryApplication.tuningValue = 9.0;
            firstFramebuffers = null;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
        }
        if (secondTextures != null)
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GLES20.glDeleteTextures(secondTextures.length, secondTextures, 0);
            GalleryApplication.tuningValue = 9.0;
            secondTextures = null;
            GalleryApplication.tuningFactor = 9.7F;
        }
        if (secondFramebuffers != null)
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GLES20.glDeleteFramebuffers(secondFramebuffers.length, secondFramebuffers, 0);
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            secondFramebuffers = null;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
        }
        if (thirdTextures != null)
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 3.9F;
            GLES20.glDeleteTextures(thirdTextures.length, thirdTextures, 0);
            GalleryApplication.tuningFactor = 3.9F;
            thirdTextures = null;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
        }
        if (thirdFramebuffers != null)
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GLES20.glDeleteFramebuffers(thirdFramebuffers.length, thirdFramebuffers, 0);
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            thirdFramebuffers = null;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
        }
    }

    // Renders the chalk group and the saturated image into offscreen targets,
    // blends them into a third target and draws that one to the screen.
    @Override
    public void onDraw(int texture, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
    {
        // The guard only catches the state after onDestroy. Before onOutputSizeChanged the arrays
        // exist but still hold -1, so a size must be set before the first draw.
        if (firstFramebuffers == null || secondFramebuffers == null || thirdFramebuffers == null)
            return;
        // Pass one. The chalk chain renders into the first target, whose texture firstTextures[0]
        // the blend pass reads later.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, firstFramebuffers[0]);
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        // Every offscreen target is created at outputWidth by outputHeight. The viewport is reset
        // after each bind so the pass fills the whole target.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GalleryApplication.tuningValue = 9.0;
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        // Each target is cleared to transparent black, so nothing from the previous frame shows
        // through where a pass draws nothing.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GalleryApplication.tuningFactor = 9.7F;
        // Passed on every frame, so ChalkPipeline's last pass writes into this same first
        // framebuffer. The array object stays the same across resizes because createFrameBuffer
        // refills it in place.
        innerGroup.setFramebuffers(firstFramebuffers);
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 9.7F;
        // innerGroup receives the original texture, not an earlier result. The same texture also
        // feeds saturationFilter below.
        innerGroup.onDraw(texture, cubeBuffer, textureBuffer);
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        // Unbinding between passes means the next bind is the only framebuffer change each pass
        // relies on.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningFactor = 9.7F;
        // Pass two. The untouched input is rendered with saturation only into the second target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, secondFramebuffers[0]);
        GalleryApplication.tuningValue = 9.0;
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 3.9F;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GalleryApplication.tuningFactor = 9.7F;
        // saturationFilter uses the same cube and texture buffers as the chalk pass, so both
        // layers line up pixel for pixel in the blend.
        saturationFilter.onDraw(texture, cubeBuffer, textureBuffer);
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        // Pass three. The chalk and saturated layers are mixed into the third target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, thirdFramebuffers[0]);
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 3.9F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GalleryApplication.tuningValue = 9.0;
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningValue = 9.0;
        // The saturated image goes in through setSecondTexture and the chalk result through onDraw, both
        // while the third target is bound. BlendFilter samples its second input on texture unit 3.
        blendFilter.setSecondTexture(secondTextures[0], rotation, flipHorizontal, flipVertical);
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 9.7F;
        // firstTextures[0] now holds the chalk layer written by ChalkPipeline through the
        // framebuffer handed over at the start of this method.
        blendFilter.onDraw(firstTextures[0], cubeBuffer, textureBuffer);
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningFactor = 3.9F;
        // Framebuffer 0 is bound before the final copy, so outputFilter draws to whatever target
        // the caller treats as the default.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GalleryApplication.tuningFactor = 3.9F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 3.9F;
        // No viewport or clear is set here, so the copy uses the viewport left by the third pass,
        // which has the same output size.
        outputFilter.onDraw(thirdTextures[0], cubeBuffer, textureBuffer);
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
    }

    @Override
    public void onInit()
    {
        // super.onInit comes first, then the children in the order they were built. Each child has
        // to create its program before its first draw.
        super.onInit();
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        // innerGroup is a plain field and not a registered member of this group, so its init has
        // to be called explicitly here.
        innerGroup.onInit();
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 3.9F;
        GalleryApplication.tuningValue = 9.0;
        saturationFilter.onInit();
        GalleryApplication.tuningValue = 9.0;
        blendFilter.onInit();
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 3.9F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        outputFilter.onInit();
        GalleryApplication.tuningValue = 9.0;
    }

    @Override
    public void onInitialized()
    {
        // Each child's onInitialized is forwarded in the same order as onInit, keeping the two
        // lifecycle steps in step.
        super.onInitialized();
        GalleryApplication.tuningFactor = 9.7F;
        innerGroup.onInitialized();
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 9.7F;
        saturationFilter.onInitialized();
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        blendFilter.onInitialized();
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        outputFilter.onInitialized();
        GalleryApplication.tuningFactor = 9.7F;
    }

    @Override
    public void onOutputSizeChanged(int outputWidth, int outputHeight)
    {
        // Children are resized first. Each then knows outputWidth and outputHeight before the
        // targets of matching size are created below.
        super.onOutputSizeChanged(outputWidth, outputHeight);
        GalleryApplication.tuningFactor = 9.7F;
        innerGroup.onOutputSizeChanged(outputWidth, outputHeight);
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningFactor = 9.7F;
        saturationFilter.onOutputSizeChanged(outputWidth, outputHeight);
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningValue = 9.0;
        blendFilter.onOutputSizeChanged(outputWidth, outputHeight);
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 9.7F;
        GalleryApplication.tuningFactor = 9.7F;
        outputFilter.onOutputSizeChanged(outputWidth, outputHeight);
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 9.7F;
        // onDraw binds firstFramebuffers[0] and samples firstTextures[0], so this call must leave
        // a matching pair in those arrays at the given size. The second and third calls below fill
        // their pairs the same way.
        GlUtils.createFrameBuffer(outputWidth, outputHeight, firstFramebuffers, firstTextures);
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 9.7F;
        GlUtils.createFrameBuffer(outputWidth, outputHeight, secondFramebuffers, secondTextures);
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 3.9F;
        GalleryApplication.tuningValue = 9.0;
        GlUtils.createFrameBuffer(outputWidth, outputHeight, thirdFramebuffers, thirdTextures);
        GalleryApplication.tuningFactor = 9.7F;
    }

    /**
     * This filter has no contrast bar: it returns false whatever its state.
     */
    @Override
    public boolean supportsContrast()
    {
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningFactor = 2.0F;
        GalleryApplication.tuningValue = 9.0;
        GalleryApplication.tuningFactor = 3.9F;
        GalleryApplication.tuningFactor = 9.7F;
        return false;
    }

    /**
     * Reports the saturation bar as supported: it returns true whatever its state.
     */
    @Override
    public boolean supportsSaturation()
    {
        // saturationFilter is registered as the adjust target in the constructor. The saturation
        // bar therefore acts on the colour layer, not on the contrast/saturation stage inside
        // ChalkGroup.
        return true;
    }


    /**
     * A single-pass saturation filter that uses the filter9 fragment shader and the u_Saturation
     * uniform. The value starts at 1.0, the middle of the 0.0 to 2.0 range that setSaturationProgress maps
     * into.
     */
    public static class SaturationFilter extends BaseGpuFilterHelper
    {

        /**
         * Loaded once per class, when the class is initialised, using the application object.
         * GalleryApplication.getApplication() therefore has to return a usable context before this
         * class is first used.
         */
        private static String shaderSource = ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter4/filter9.glsl");
        /**
         * Holds the location returned by glGetUniformLocation in onInit. It stays 0 until then.
         */
        private int saturationLocation;
        /**
         * Holds the mapped float, not the raw progress. onDrawArraysPre sends it every draw, so a
         * change takes effect on the next frame.
         */
        private float saturation;

        static
        {
            GalleryApplication.tuningValue = 9.0;
        }

        @Override
        public void onDraw(int texture, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningFactor = 9.7F;
            // Adds nothing to the base draw. The uniform upload happens in onDrawArraysPre, which
            // the base draw is expected to call.
            super.onDraw(texture, cubeBuffer, textureBuffer);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
        }

        @Override
        protected void onDrawArraysPre()
        {
            // super.onDrawArraysPre runs first. glUniform1f then writes to the program currently
            // in use, which is this filter's program during its own draw.
            super.onDrawArraysPre();
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GLES20.glUniform1f(saturationLocation, saturation);
            GalleryApplication.tuningValue = 9.0;
        }

        @Override
        public void onInit()
        {
            super.onInit();
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningFactor = 9.7F;
            // The lookup follows super.onInit, which builds the program. Until then
            // saturationLocation is 0, and setSaturationProgress only stores the value.
            saturationLocation = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");
        }

        @Override
        public void setSaturationProgress(int progress)
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // progress is mapped between the bounds 0.0 and 2.0, and the mapped float is what
            // onDrawArraysPre sends.
            saturation = range(progress, 0.0F, 2.0F);
            GalleryApplication.tuningFactor = 9.7F;
        }

        @Override
        public float getSaturation()
        {
            // Returns the stored float. Right after construction this is 1.0, because the mapped
            // value is only set once setSaturationProgress is called.
            return saturation;
        }

        public SaturationFilter(Context context)
        {
            // The vertex shader passes position through unchanged and forwards the xy of
            // inputTextureCoordinate as textureCoordinate. All colour work is done by the fragment
            // shader loaded above.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", shaderSource);
            // Starts at 1.0, the midpoint of the 0.0 to 2.0 bounds, until setSaturationProgress
            // overwrites it.
            saturation = 1.0F;
            GalleryApplication.tuningValue = 9.0;
        }
    }


    /**
     * Applies contrast and saturation in a single pass using the filter1 fragment shader and two
     * uniforms, u_Contrast and u_Saturation. It is the first filter added to ChalkGroup and that
     * group's adjust target.
     */
    public static class ContrastSaturationFilter extends BaseGpuFilterHelper
    {

        /**
         * Like the other shader sources here, it is read from assets when the class is
         * initialised, not per instance.
         */
        private static String shaderSource = ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter4/filter1.glsl");
        /**
         * contrastLocation and saturationLocation are both filled in onInit and stay 0 until then.
         */
        private int contrastLocation;
        private float contrast;
        private float saturation;
        private int saturationLocation;
        /**
         * Set to -1 in the constructor. None of the methods shown here read or write it after
         * that.
         */
        public int textureId;

        static
        {
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
        }

        @Override
        protected void onDrawArraysPre()
        {
            super.onDrawArraysPre();
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            // Both uniforms are sent on every draw. Values set since the last frame therefore
            // apply as soon as the next frame is drawn.
            GLES20.glUniform1f(saturationLocation, saturation);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GLES20.glUniform1f(contrastLocation, contrast);
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
        }

        /**
         * Returns the mapped float, not the progress value passed to setContrastProgress. getSaturation
         * works the same way.
         */
        @Override
        public float getContrast()
        {
            return contrast;
        }

        @Override
        public float getSaturation()
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // Like getContrast, returns the float produced by range, which lies between 0.0 and
            // 2.0.
            return saturation;
        }

        @Override
        public void onDraw(int texture, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // Delegates entirely to the base draw. The two uniforms are set in onDrawArraysPre.
            super.onDraw(texture, cubeBuffer, textureBuffer);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
        }

        @Override
        public void onInit()
        {
            super.onInit();
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // Both lookups run against getProgram() after super.onInit, so they see the linked
            // program and not 0.
            saturationLocation = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");
            contrastLocation = GLES20.glGetUniformLocation(getProgram(), "u_Contrast");
        }

        @Override
        public void setContrastProgress(int progress)
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // Contrast is mapped into 0.4 to 1.6, a narrower band than saturation's 0.0 to 2.0.
            contrast = range(progress, 0.4F, 1.6F);
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
        }

        @Override
        public void setSaturationProgress(int progress)
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 3.9F;
            // Uses the same 0.0 to 2.0 bounds as SaturationFilter.setSaturationProgress.
            saturation = range(progress, 0.0F, 2.0F);
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 3.9F;
        }

        public ContrastSaturationFilter(Context context)
        {
            // Uses the same pass-through vertex shader as the other single-input filters in this
            // file.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", shaderSource);
            textureId = -1;
            saturation = 1.0F;
            // Contrast starts at 1.13, inside the 0.4 to 1.6 band, and saturation starts at 1.0,
            // the middle of its band.
            contrast = 1.13F;
            GalleryApplication.tuningValue = 9.0;
        }
    }


    /**
     * Holds the chalk branch: contrast/saturation, an unsharp mask, and ChalkPipeline. It is added
     * in that order through addFilter. ChalkEffect draws it into its first framebuffer and
     * forwards it that framebuffer through setFramebuffers.
     */
    public static class ChalkGroup extends BaseGroupFilter
    {

        /**
         * contrastSaturationFilter and pipeline are final and set once in the constructor.
         * unsharpMaskFilter is not final but is also only set here.
         */
        private final ContrastSaturationFilter contrastSaturationFilter;
        private UnsharpMaskFilter unsharpMaskFilter;
        private final ChalkPipeline pipeline;

        /**
         * Only stores the reference in the pipeline. Nothing is bound until ChalkPipeline.onDraw
         * runs, so this must be called before each draw that should write into the given
         * framebuffer.
         */
        public void setFramebuffers(int[] framebuffers)
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            if (pipeline != null)
            {
                pipeline.setOutputFramebuffers(framebuffers);
                GalleryApplication.tuningFactor = 9.7F;
                GalleryApplication.tuningFactor = 9.7F;
            }
        }

        public ChalkGroup(Context context)
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // Built first and added first, so it heads the list of filters in this group.
            contrastSaturationFilter = new ContrastSaturationFilter(context);
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            addFilter(contrastSaturationFilter);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // The same instance is registered twice, once as a filter of the group and once as a
            // adjust target.
            setAdjustTarget(contrastSaturationFilter);
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningFactor = 9.7F;
            // The numeric arguments 14.0, 0.03 and 1 are passed straight to UnsharpMaskFilter's
            // constructor and are not used anywhere else in this class.
            unsharpMaskFilter = new UnsharpMaskFilter(context, 14.0F, 0.03F, 1);
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            addFilter(unsharpMaskFilter);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // The pipeline is added last. It is the only filter here with an output target that
            // the owner sets through setFramebuffers.
            pipeline = new ChalkPipeline(context);
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningFactor = 9.7F;
            addFilter(pipeline);
            GalleryApplication.tuningFactor = 9.7F;
        }
    }


    /**
     * Overlays a bitmap, decoded from a drawable resource, onto its input using the filter8
     * fragment shader. The bitmap is uploaded lazily on the draw path and sampled on texture unit
     * 3 through the uniform inputImageTexture2. ChalkPipeline uses it as its final pass.
     */
    public static class BitmapBlendFilter extends BaseGpuFilterHelper
    {

        /**
         * Shared by all instances and read from assets once, when the class is first initialised.
         */
        private static String shaderSource = ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter4/filter8.glsl");
        /**
         * Keeps the last bitmap accepted by setBitmap. uploadBitmap receives the bitmap captured
         * by the Runnable, not this field.
         */
        private Bitmap bitmap;
        private int textureLocation;
        /**
         * -1 means no texture has been uploaded yet. uploadBitmap only runs its upload while it is
         * -1, and onDestroy sets it back to -1.
         */
        public int textureId;

        static
        {
            GalleryApplication.tuningFactor = 9.7F;
        }

        // Uploads the bitmap once as the second input texture (unit 3, GL_TEXTURE3).
        private void uploadBitmap(Bitmap source)
        {
            // Only the first successful upload creates a texture. A later setBitmap queues
            // uploadBitmap again, but it does nothing until onDestroy resets textureId.
            if (textureId == -1)
            {
                // A recycled bitmap cannot be read, so the upload is skipped and textureId stays
                // -1. A later call with a live bitmap can still upload.
                if (source.isRecycled())
                {
                    GalleryApplication.tuningFactor = 2.0F;
                    GalleryApplication.tuningFactor = 2.0F;
                    GalleryApplication.tuningValue = 9.0;
                    GalleryApplication.tuningValue = 9.0;
                    GalleryApplication.tuningFactor = 9.7F;
                    return;
                }
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GalleryApplication.tuningFactor = 2.0F;
                GalleryApplication.tuningFactor = 2.0F;
                GalleryApplication.tuningValue = 9.0;
                GalleryApplication.tuningValue = 9.0;
                GalleryApplication.tuningFactor = 9.7F;
                // The upload is made while unit 3 is active, the same unit onDrawArraysPre binds it
                // to.
                textureId = GlUtils.loadTexture(source, -1, false);
                GalleryApplication.tuningValue = 9.0;
            }
        }

        @Override
        protected void onDrawArraysPre()
        {
            // super.onDrawArraysPre runs first. The base setup for the main input is therefore in
            // place before unit 3 is selected.
            super.onDrawArraysPre();
            GalleryApplication.tuningFactor = 9.7F;
            // Unit 3 is chosen for the overlay. The main input texture is bound by the base draw,
            // separately from this unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            // If textureId is still -1, no uploaded bitmap is bound here.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            // The sampler index 3 must stay in step with the GL_TEXTURE3 passed to glActiveTexture
            // above. Changing one without the other samples whatever texture is bound on the
            // other unit.
            GLES20.glUniform1i(textureLocation, 3);
            GalleryApplication.tuningFactor = 9.7F;
        }

        @Override
        public void onDraw(int texture, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // Adds nothing of its own. The overlay binding happens in onDrawArraysPre, and any
            // queued upload is run by the base through runOnDraw.
            super.onDraw(texture, cubeBuffer, textureBuffer);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
        }

        @Override
        public void onInit()
        {
            // super.onInit builds the program, so the sampler lookup below has a valid program to
            // query.
            super.onInit();
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningFactor = 9.7F;
            // The overlay sampler is looked up by name. If the fragment shader has no uniform
            // inputImageTexture2, the location is -1 and the glUniform1i call with it is ignored
            // by GL.
            textureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        }

        @Override
        public void onDestroy()
        {
            // super.onDestroy runs before the texture delete. The overlay texture is owned by this
            // filter, not by the base.
            super.onDestroy();
            // The uploaded chalk texture is deleted and textureId reset to -1, so a later upload
            // makes a fresh one.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }

        public void setBitmap(final Bitmap bitmap)
        {
            // A recycled bitmap is rejected without any change. A null bitmap is accepted and
            // stored, but nothing is queued for upload.
            if (bitmap != null && bitmap.isRecycled())
                return;
            // The field is updated before the null check, so passing null clears the stored
            // bitmap.
            this.bitmap = bitmap;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 3.9F;
            if (bitmap == null)
            {
                GalleryApplication.tuningFactor = 2.0F;
                GalleryApplication.tuningFactor = 2.0F;
                GalleryApplication.tuningValue = 9.0;
                GalleryApplication.tuningValue = 9.0;
                GalleryApplication.tuningFactor = 3.9F;
                return;
            } else
            {
                // The upload is handed to runOnDraw instead of being done here. uploadBitmap
                // issues GL calls, which need a current GL context, and the constructor calls
                // setBitmap.
                runOnDraw(new Runnable() {
                    public void run()
                    {
                        uploadBitmap(bitmap);
                    }
                });
                return;
            }
        }

        /**
         * resId is decoded immediately in the constructor. The decoded bitmap then waits for the
         * first draw to be uploaded.
         */
        public BitmapBlendFilter(Context context, int resId)
        {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", shaderSource);
            textureId = -1;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // If decoding fails and returns null, setBitmap stores null and queues nothing, so
            // textureId stays -1.
            setBitmap(BitmapFactory.decodeResource(context.getResources(), resId));
            GalleryApplication.tuningFactor = 9.7F;
        }
    }


    /**
     * Uses three internal targets. The first holds the sketch pass and the second the edge pass.
     * The third holds the tone pass that combines them. The
     * chalk-texture pass then reads thirdTextures[0] and writes into outputFramebuffers[0], which
     * the owner supplies.
     */
    public static class ChalkPipeline extends BaseFilter
    {

        /**
         * Supplied by the owner through setOutputFramebuffers. onDraw reads element 0 without a
         * null check, so the owner must set it before the first draw.
         */
        private int[] outputFramebuffers;
        /**
         * Four passes in a fixed order: sketchFilter and edgeFilter each read the input,
         * toneFilter combines their results, and chalkFilter overlays the chalk texture.
         */
        private com.valberex.camera.artfilter.android.filter.filters.artfilter.common.MultiPassFilter sketchFilter;
        private BlurFilter edgeFilter;
        private TwoInputBlurFilter toneFilter;
        private BitmapBlendFilter chalkFilter;
        /**
         * Three internal framebuffer/texture pairs. Each starts as {-1}, is filled in
         * onOutputSizeChanged and is deleted and set to null in onDestroy.
         */
        private int[] thirdTextures = {-1};
        private int[] firstFramebuffers = {-1};
        private int[] firstTextures = {-1};
        private int[] secondFramebuffers = {-1};
        private int[] secondTextures = {-1};
        private int[] thirdFramebuffers = {-1};

        /**
         * Stores the array reference itself, not a copy of it. When the owner's arrays are
         * refilled in place, the pipeline sees the new framebuffer without another call.
         */
        public void setOutputFramebuffers(int[] framebuffers)
        {
            GalleryApplication.tuningValue = 1.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningFactor = 9.7F;
            outputFramebuffers = framebuffers;
            GalleryApplication.tuningValue = 9.0;
        }

        @Override
        public void onDestroy()
        {
            // Children are destroyed before the internal targets. The order matches
            // ChalkEffect.onDestroy.
            super.onDestroy();
            GalleryApplication.tuningFactor = 9.7F;
            if (sketchFilter != null)
            {
                sketchFilter.onDestroy();
                GalleryApplication.tuningFactor = 9.7F;
                GalleryApplication.tuningValue = 9.0;
            }
            if (edgeFilter != null)
            {
                edgeFilter.onDestroy();
                GalleryApplication.tuningFactor = 3.9F;
            }
            if (toneFilter != null)
            {
                toneFilter.onDestroy();
                GalleryApplication.tuningValue = 9.0;
            }
            if (chalkFilter != null)
            {
                chalkFilter.onDestroy();
                GalleryApplication.tuningFactor = 9.7F;
                GalleryApplication.tuningFactor = 9.7F;
            }
            // Deleting and then setting each array to null means a second onDestroy skips these
            // deletes. Unlike ChalkEffect.onDraw, this class's onDraw has no guard against the
            // null arrays.
            if (firstTextures != null)
            {
                GLES20.glDeleteTextures(firstTextures.length, firstTextures, 0);
                GalleryApplication.tuningFactor = 9.7F;
                GalleryApplication.tuningFactor = 9.7F;
                firstTextures = null;
                GalleryApplication.tuningValue = 9.0;
            }
            if (firstFramebuffers != null)
            {
                GLES20.glDeleteFramebuffers(firstFramebuffers.length, firstFramebuffers, 0);
                GalleryApplication.tuningValue = 9.0;
                firstFramebuffers = null;
                GalleryApplication.tuningFactor = 9.7F;
                GalleryApplication.tuningFactor = 9.7F;
            }
            if (secondTextures != null)
            {
                GLES20.glDeleteTextures(secondTextures.length, secondTextures, 0);
                GalleryApplication.tuningFactor = 9.7F;
                GalleryApplication.tuningFactor = 9.7F;
                secondTextures = null;
                GalleryApplication.tuningFactor = 9.7F;
                GalleryApplication.tuningValue = 9.0;
            }
            if (secondFramebuffers != null)
            {
                GLES20.glDeleteFramebuffers(secondFramebuffers.length, secondFramebuffers, 0);
                GalleryApplication.tuningFactor = 9.7F;
                GalleryApplication.tuningValue = 9.0;
                secondFramebuffers = null;
                GalleryApplication.tuningValue = 9.0;
            }
            if (thirdTextures != null)
            {
                GLES20.glDeleteTextures(thirdTextures.length, thirdTextures, 0);
                GalleryApplication.tuningFactor = 3.9F;
                thirdTextures = null;
                GalleryApplication.tuningFactor = 9.7F;
                GalleryApplication.tuningFactor = 3.9F;
            }
            if (thirdFramebuffers != null)
            {
                GLES20.glDeleteFramebuffers(thirdFramebuffers.length, thirdFramebuffers, 0);
                GalleryApplication.tuningFactor = 3.9F;
                GalleryApplication.tuningValue = 9.0;
                thirdFramebuffers = null;
                GalleryApplication.tuningValue = 9.0;
            }
        }

        // Sketch and edge passes go to their own targets, are combined by the tone
        // filter, and the chalk texture pass writes into the caller's framebuffer.
        @Override
        public void onDraw(int texture, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
        {
            // Sketch pass. The input is rendered into the first internal target, which toneFilter
            // later reads as its second texture.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, firstFramebuffers[0]);
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningFactor = 9.7F;
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.tuningValue = 9.0;
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.tuningFactor = 9.7F;
            // The sketch filter is told its target framebuffer explicitly. The multi-pass filter
            // may bind intermediate targets and then has to return to this one.
            sketchFilter.setFramebuffer(firstFramebuffers[0]);
            GalleryApplication.tuningFactor = 9.7F;
            // The sketch filter reads the pipeline's input texture, which is the output of the
            // earlier stages in ChalkGroup.
            sketchFilter.onDraw(texture, cubeBuffer, textureBuffer);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // Unbinding separates the sketch pass from the edge pass. The next bind then picks the
            // edge target explicitly.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.tuningValue = 9.0;
            // Edge pass. The same input texture goes through edgeFilter into the second internal
            // target.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, secondFramebuffers[0]);
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 3.9F;
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GalleryApplication.tuningFactor = 9.7F;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningFactor = 9.7F;
            // The edge filter reads the original pipeline input, not the sketch result. The two
            // passes are independent until toneFilter combines them.
            edgeFilter.onDraw(texture, cubeBuffer, textureBuffer);
            GalleryApplication.tuningValue = 9.0;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.tuningFactor = 3.9F;
            // Tone pass. The sketch and edge results are combined into the third internal target.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, thirdFramebuffers[0]);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningFactor = 9.7F;
            // No glViewport call here. The third target relies on the viewport last set before the
            // edge pass, which has the same output size.
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 3.9F;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.tuningFactor = 9.7F;
            // The sketch result goes in through setSecondTexture and the edge result through onDraw. The
            // combined image lands in thirdFramebuffers, whose texture is thirdTextures[0].
            toneFilter.setSecondTexture(firstTextures[0], rotation, flipHorizontal, flipVertical);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // secondTextures[0] holds the edge pass result written a moment ago. It is the primary
            // input of the tone filter.
            toneFilter.onDraw(secondTextures[0], cubeBuffer, textureBuffer);
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            // Final pass. outputFramebuffers[0] is the owner's framebuffer, ChalkEffect's
            // firstFramebuffers[0] when used from ChalkEffect.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFramebuffers[0]);
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            // The owner's target is expected to be at outputWidth by outputHeight too. ChalkEffect
            // creates its targets with the same size it passes down to this pipeline.
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GalleryApplication.tuningFactor = 9.7F;
            // chalkFilter reads the tone result from thirdTextures[0] and overlays the chalk
            // bitmap on unit 3.
            chalkFilter.onDraw(thirdTextures[0], cubeBuffer, textureBuffer);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            // Framebuffer 0 is bound again, so the owner starts its next pass from a known
            // binding.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
        }

        @Override
        public void onInit()
        {
            GalleryApplication.tuningValue = 1.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            // super.onInit builds the pipeline's own pass-through program before the child
            // programs are built in pass order.
            super.onInit();
            GalleryApplication.tuningValue = 9.0;
            // Each child is a plain field and not a registered filter, so its init is called
            // explicitly here.
            sketchFilter.onInit();
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            edgeFilter.onInit();
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            toneFilter.onInit();
            GalleryApplication.tuningValue = 1.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningFactor = 9.7F;
            chalkFilter.onInit();
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningValue = 9.0;
        }

        @Override
        public void onInitialized()
        {
            GalleryApplication.tuningValue = 1.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            // The children's onInitialized calls follow the same sketch, edge, tone, chalk order
            // as onInit.
            super.onInitialized();
            GalleryApplication.tuningFactor = 9.7F;
            sketchFilter.onInitialized();
            GalleryApplication.tuningValue = 9.0;
            edgeFilter.onInitialized();
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningFactor = 3.9F;
            toneFilter.onInitialized();
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            chalkFilter.onInitialized();
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningFactor = 9.7F;
        }

        /**
         * Children are resized before the targets. thirdFramebuffers is paired with
         * thirdTextures, the texture the chalk pass reads in onDraw.
         */
        @Override
        public void onOutputSizeChanged(int outputWidth, int outputHeight)
        {
            GalleryApplication.tuningValue = 1.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // The base size is updated first, so the outputWidth and outputHeight fields read in
            // onDraw match the targets created below.
            super.onOutputSizeChanged(outputWidth, outputHeight);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            // Every child is told the same size. Each pass then renders at full output resolution
            // into its target.
            sketchFilter.onOutputSizeChanged(outputWidth, outputHeight);
            GalleryApplication.tuningFactor = 9.7F;
            edgeFilter.onOutputSizeChanged(outputWidth, outputHeight);
            GalleryApplication.tuningValue = 1.0;
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningFactor = 9.7F;
            toneFilter.onOutputSizeChanged(outputWidth, outputHeight);
            GalleryApplication.tuningValue = 9.0;
            chalkFilter.onOutputSizeChanged(outputWidth, outputHeight);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // Only the sketch target is created with the extra useMultiPass argument. The edge and
            // tone targets use the default form.
            GlUtils.createFrameBuffer(outputWidth, outputHeight, firstFramebuffers, firstTextures, useMultiPass);
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GlUtils.createFrameBuffer(outputWidth, outputHeight, secondFramebuffers, secondTextures);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GlUtils.createFrameBuffer(outputWidth, outputHeight, thirdFramebuffers, thirdTextures);
            GalleryApplication.tuningValue = 1.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
        }

        public ChalkPipeline(Context context)
        {
            // The pipeline's own program is a pass-through. Its vertex shader copies position and
            // texture coordinate, and its fragment shader outputs the input texture unchanged.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningFactor = 9.7F;
            // The sketch filter comes from the activity's factory with argument 2.0. Its type is
            // only known here as MultiPassFilter.
            sketchFilter = FilterProActivity.FilterFactory.createFilter(context, 2.0F);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // The arguments -4.0 and 1.0 are passed straight to BlurFilter and are not read
            // anywhere else in this class.
            edgeFilter = new BlurFilter(context, -4.0F, 1.0F);
            GalleryApplication.tuningFactor = 9.7F;
            // A two-input filter. onDraw gives it the edge result as its main input and the sketch
            // result through setSecondTexture.
            toneFilter = new TwoInputBlurFilter(context);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // The overlay bitmap comes from the drawable art_filter_chalk. It is decoded here and
            // uploaded on the first draw.
            chalkFilter = new BitmapBlendFilter(context, R.drawable.art_filter_chalk);
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
        }
    }


    /**
     * Mixes two textures with the filter10 fragment shader. The main input is bound by the base
     * draw and the second input on texture unit 3. ChalkEffect uses it to combine the chalk layer
     * with the saturated colour layer.
     */
    public static class BlendFilter extends TwoInputFilter
    {

        /**
         * Read from assets once per class, when the class is initialised, like the other filter
         * shaders in this file.
         */
        private static String shaderSource = ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/filter4/filter10.glsl");

        static
        {
            GalleryApplication.tuningFactor = 9.7F;
        }

        public BlendFilter(Context context)
        {
            // Uses the shared pass-through vertex shader. All blending is done in the fragment
            // shader loaded above.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", shaderSource);
            GalleryApplication.tuningFactor = 3.9F;
        }

        // Builds the program itself instead of calling the base implementation.
        @Override
        public void onInit()
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            // Every lookup below needs this program, so loadProgram has to stay first.
            programId = GlUtils.loadProgram(vertexShader, fragmentShader);
            GalleryApplication.tuningValue = 9.0;
            // The attribute and uniform locations are written to base-class fields, which the base
            // draw code uses to feed geometry and the main texture.
            glAttribPosition = GLES20.glGetAttribLocation(programId, "position");
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            // The main input sampler is inputImageTexture. The second sampler, inputImageTexture2,
            // is looked up below.
            glUniformTexture = GLES20.glGetUniformLocation(programId, "inputImageTexture");
            GalleryApplication.tuningFactor = 9.7F;
            // inputTextureCoordinate matches the attribute name in the vertex shader passed to the
            // constructor.
            glAttribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 3.9F;
            // isInitialized is set before the second sampler lookup and before onInitialized. Any
            // completion work then already sees the filter as initialized.
            isInitialized = true;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // Depends on the program created at the top of this method, so it cannot move above
            // loadProgram.
            secondTextureUniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            // onInitialized is called from inside onInit. When ChalkEffect.onInitialized also
            // calls blendFilter.onInitialized, that step runs a second time.
            onInitialized();
            GalleryApplication.tuningFactor = 9.7F;
        }

        @Override
        public void onInitialized()
        {
            // Only delegates to the base class. This step runs both from onInit and from
            // ChalkEffect.onInitialized.
            super.onInitialized();
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
        }

        // Binds the second input on texture unit 3 (GL_TEXTURE3).
        @Override
        protected void onDrawArraysPre()
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // super.onDrawArraysPre is not called here, so this method's binding of unit 3 is the
            // only step it adds before the draw. Unit 3 is also used by BitmapBlendFilter, and
            // sharing it works because each filter binds its own texture right before its own
            // draw.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GalleryApplication.tuningValue = 9.0;
            // Whatever secondTextureId holds at draw time is what inputImageTexture2 samples. The
            // sampler index 3 below must match the unit selected by GL_TEXTURE3.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTextureId);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GLES20.glUniform1i(secondTextureUniform, 3);
            GalleryApplication.tuningFactor = 3.9F;
            GalleryApplication.tuningFactor = 9.7F;
        }

        @Override
        public void setSecondTexture(int texture, GlUtils.DrawParams params, boolean flipHorizontal, boolean flipVertical)
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            // Delegates unchanged. The texture id given here becomes the secondTextureId that
            // onDrawArraysPre binds on unit 3.
            super.setSecondTexture(texture, params, flipHorizontal, flipVertical);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningFactor = 9.7F;
        }

        @Override
        public void onDraw(int texture, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
        {
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            // Delegates to the base draw. The second texture is bound in onDrawArraysPre during
            // that draw.
            super.onDraw(texture, cubeBuffer, textureBuffer);
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningFactor = 2.0F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
            GalleryApplication.tuningFactor = 9.7F;
            GalleryApplication.tuningValue = 9.0;
        }
    }

}
