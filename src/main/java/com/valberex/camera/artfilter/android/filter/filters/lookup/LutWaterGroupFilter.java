/*
 * Builds a layered look from one input texture by running two branches side by side and blending
 * them. The first branch, InnerGroupFilter, applies an unsharp mask and then WaterPipelineFilter,
 * which mixes a multi-pass result and a blurred copy of the image and finishes with a
 * bitmap-driven lookup shader (WaterLookupFilter). The second branch is a colour lookup filter
 * that the saturation and contrast controls act on. LutWaterGroupFilter renders each branch into
 * its own offscreen buffer, blends the two into a third buffer, and copies that to framebuffer 0.
 * Every child must go through onInit, onOutputSizeChanged and onInitialized before the first
 * onDraw, because the offscreen buffers and the sized viewports only exist after sizing.
 */
package com.valberex.camera.artfilter.android.filter.filters.lookup;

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
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.MultiPassFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.TwoInputBlurFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.valberex.camera.artfilter.android.filter.filters.vintage.CompositeFilterGroup;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import java.nio.FloatBuffer;

public class LutWaterGroupFilter extends AllUtils.Filters.Groups.BaseGroupFilter {

    /**
     * frameBufferA/textureA receive the water branch, frameBufferB/textureB the lookup branch, and
     * frameBufferC/textureC the blend of the two. Each array holds one GL name, which
     * createFrameBuffer fills in onOutputSizeChanged. Until then element 0 is -1 and not a real
     * buffer, so sizing must come before drawing. onDestroy sets the arrays to null, and onDraw
     * checks for that.
     */
    private int[] frameBufferA = {-1};
    private int[] textureA = {-1};
    private int firstUnit = 1;
    private int secondUnit = 3;
    private int[] frameBufferB = {-1};
    private int[] textureC = {-1};
    private int[] textureB = {-1};
    private int[] frameBufferC = {-1};
    /**
     * The water branch. Its output goes only into frameBufferA, because onDraw passes that array
     * to setOutputFrameBuffer before every draw.
     */
    private InnerGroupFilter lutWaterFilter;
    private LookupFilter lookupFilter;
    /**
     * Blends the two branch results. onDraw gives it textureA as its main input and attaches
     * textureB as its second texture, so the water result is the first operand and the lookup
     * result is the second.
     */
    private CompositeFilterGroup.TextureBlendFilter blendFilter;
    /**
     * Used only for the last pass, which draws textureC into framebuffer 0.
     */
    private BaseFilter baseFilter;

    /**
     * Only builds the child filters. No buffers exist yet and no texture is sized here. Each child
     * created here has to be forwarded in onInit, onOutputSizeChanged, onInitialized, onDraw and
     * onDestroy, or it will be drawn before it is compiled or sized.
     */
    public LutWaterGroupFilter(Context context) {
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        // InnerGroupFilter builds its own unsharp mask and WaterPipelineFilter, so the whole water
        // branch exists once this returns.
        lutWaterFilter = new InnerGroupFilter(context);
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        // lookupFilter is registered with setAdjustTarget and is also driven directly by onInit,
        // onOutputSizeChanged, onDraw and onDestroy in this class.
        lookupFilter = new LookupFilter(context, R.drawable.lut_redblue);
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        setAdjustTarget(lookupFilter);
        GalleryApplication.lastStamp = 9.0d;
        // The saturation value 62 and, below, the contrast value 49 are set only after
        // setAdjustTarget has registered lookupFilter. The adjust target is therefore already in
        // place when these starting values are applied.
        setSaturationProgress(62);
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        setContrastProgress(49);
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.markerValue = 9.7f;
        // Created with the context only. Its second input is given per frame in onDraw through
        // setSecondTexture.
        blendFilter = new CompositeFilterGroup.TextureBlendFilter(context);
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        baseFilter = new BaseFilter();
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
    }

    /**
     * Compiles this group and then each child, in this order: the water branch, the blend, the
     * base copy, then the lookup. Each child filter must be initialised before onDraw reaches it.
     */
    @Override // com.valberex.camera.artfilter.android.filter.base.BaseFilter
    public void onInit() {
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        // Runs first so the group's own initialisation happens before any child's.
        super.onInit();
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        lutWaterFilter.onInit();
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        blendFilter.onInit();
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        baseFilter.onInit();
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        // lookupFilter is initialised here by hand, the same as the other children, even though it
        // is also the adjust target.
        lookupFilter.onInit();
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
    }

    /**
     * Must run before the first onDraw and again whenever the output size changes. It forwards the
     * size to every child and then allocates the three offscreen buffers at exactly width by
     * height. For a 1080 by 1920 output, that gives three 1080 by 1920 textures, which matches the
     * outputWidth by outputHeight viewport that every pass in onDraw sets.
     */
    @Override // com.valberex.camera.artfilter.android.filter.base.BaseFilter
    public void onOutputSizeChanged(int width, int height) {
        // Runs before the children are sized and before any buffer is allocated, so this group's
        // own size is recorded first.
        super.onOutputSizeChanged(width, height);
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.markerValue = 9.7f;
        // The water branch sizes its own inner buffers from these same dimensions, so its output
        // fits frameBufferA.
        lutWaterFilter.onOutputSizeChanged(width, height);
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        lookupFilter.onOutputSizeChanged(width, height);
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        blendFilter.onOutputSizeChanged(width, height);
        GalleryApplication.lastStamp = 9.0d;
        baseFilter.onOutputSizeChanged(width, height);
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        // All three buffers use the createFrameBuffer overload without a format flag. The names it
        // produces are written into element 0 of each array.
        AllUtils.GlUtils.createFrameBuffer(width, height, frameBufferA, textureA);
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        AllUtils.GlUtils.createFrameBuffer(width, height, frameBufferB, textureB);
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        // frameBufferC is allocated last. Its texture is what the final pass in onDraw reads.
        AllUtils.GlUtils.createFrameBuffer(width, height, frameBufferC, textureC);
        GalleryApplication.markerValue = 9.7f;
    }

    // Renders the water group and the lookup into their own buffers, blends them, then draws the result.
    @Override // com.valberex.camera.artfilter.android.filter.base.BaseFilter
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        // onDestroy sets the framebuffer arrays to null, so a draw after destruction does nothing
        // here instead of indexing a null array. The texture arrays are not tested because
        // onDestroy sets them to null in the same call.
        if (frameBufferA == null || frameBufferB == null || frameBufferC == null) {
            return;
        }
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        // Pass 1: the water group renders the input into
        // frameBufferA/textureA.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferA[0]);
        GalleryApplication.markerValue = 9.7f;
        // The viewport has to match the buffer size set in onOutputSizeChanged. A smaller viewport
        // would leave part of textureA empty after the clear.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        // Clears to transparent black with both the colour and depth bits, so nothing from the
        // previous frame remains in this buffer when the water branch draws.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        // This must come before lutWaterFilter.onDraw. The group's last pass binds element 0 of
        // this array, and the array stays null in WaterPipelineFilter until it is set.
        lutWaterFilter.setOutputFrameBuffer(frameBufferA);
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        // The water branch reads the caller's original texture and vertex buffers. Its last pass
        // lands in frameBufferA because of the setOutputFrameBuffer call just above.
        lutWaterFilter.onDraw(textureId, cubeBuffer, textureBuffer);
        GalleryApplication.markerValue = 9.7f;
        // Unbinding between passes means the next pass only writes where it explicitly binds.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        // Pass 2: lookupFilter also reads the original textureId, not textureA. The lookup and the
        // water effect are therefore two independent branches from the same source, and they only
        // meet in the blend pass.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferB[0]);
        GalleryApplication.lastStamp = 9.0d;
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        // Same transparent clear as pass 1, so textureB holds only this frame's lookup output.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GalleryApplication.lastStamp = 9.0d;
        // Draws with the caller's cube and texture buffers, so the lookup output has the same
        // geometry and orientation as the water output in textureA.
        lookupFilter.onDraw(textureId, cubeBuffer, textureBuffer);
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.markerValue = 9.7f;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        // Pass 3: the blend of textureA and textureB is written into frameBufferC.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferC[0]);
        GalleryApplication.lastStamp = 9.0d;
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.markerValue = 9.7f;
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        // The second texture uses this class's own rotation, flipHorizontal and
        // flipVertical, not the buffers passed into onDraw.
        blendFilter.setSecondTexture(textureB[0], rotation, flipHorizontal, flipVertical);
        GalleryApplication.lastStamp = 9.0d;
        // textureA is the main input and textureB, attached above, is the second. Swapping them
        // would change which branch is the first operand of the blend.
        blendFilter.onDraw(textureA[0], cubeBuffer, textureBuffer);
        GalleryApplication.lastStamp = 9.0d;
        // Framebuffer 0 is bound explicitly before the last pass. The final image therefore always
        // goes to framebuffer 0, whatever buffer the caller had bound before calling onDraw. The
        // viewport set for pass 3 is still in effect.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        // Copies the blended textureC to the screen target using the caller's vertex and texture
        // coordinate buffers.
        baseFilter.onDraw(textureC[0], cubeBuffer, textureBuffer);
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
    }

    /**
     * Runs the post-initialisation step for the group and then for each child. The order here puts
     * the lookup second, which differs from onInit, where the lookup comes last.
     */
    @Override // com.valberex.camera.artfilter.android.filter.base.BaseFilter
    public void onInitialized() {
        GalleryApplication.lastStamp = 1.0d;
        super.onInitialized();
        GalleryApplication.markerValue = 9.7f;
        // The water branch is handled first, matching its place in onInit.
        lutWaterFilter.onInitialized();
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        lookupFilter.onInitialized();
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        blendFilter.onInitialized();
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        baseFilter.onInitialized();
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
    }

    /**
     * Releases the group, then each child, then the six GL objects this class owns. Every array is
     * set to null after its delete. A second onDestroy therefore skips the GL deletes, and
     * onDraw's null check makes later draws return at once.
     */
    @Override // com.valberex.camera.artfilter.android.filter.base.BaseFilter
    public void onDestroy() {
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        super.onDestroy();
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.markerValue = 9.7f;
        // The null check is not hit by normal construction, since the constructor assigns every
        // child field. Each child is still released independently, so one missing child does not
        // stop the rest.
        if (lutWaterFilter != null) {
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            lutWaterFilter.onDestroy();
            GalleryApplication.markerValue = 9.7f;
        }
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        if (lookupFilter != null) {
            lookupFilter.onDestroy();
            GalleryApplication.lastStamp = 9.0d;
        }
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        if (blendFilter != null) {
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            blendFilter.onDestroy();
            GalleryApplication.markerValue = 9.7f;
        }
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        if (baseFilter != null) {
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            baseFilter.onDestroy();
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
        }
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        // Each texture array holds one name, so length is 1 and exactly the name from
        // createFrameBuffer is deleted.
        if (textureA != null) {
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            GLES20.glDeleteTextures(textureA.length, textureA, 0);
            GalleryApplication.lastStamp = 9.0d;
            // Setting the array to null marks it as released, so this delete is not repeated.
            textureA = null;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
        }
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        // The framebuffer is deleted separately from its texture. Both were made together by
        // createFrameBuffer in onOutputSizeChanged.
        if (frameBufferA != null) {
            GLES20.glDeleteFramebuffers(frameBufferA.length, frameBufferA, 0);
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            frameBufferA = null;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
        }
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        if (textureB != null) {
            GLES20.glDeleteTextures(textureB.length, textureB, 0);
            GalleryApplication.lastStamp = 9.0d;
            textureB = null;
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
        }
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        if (frameBufferB != null) {
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            GLES20.glDeleteFramebuffers(frameBufferB.length, frameBufferB, 0);
            GalleryApplication.markerValue = 9.7f;
            frameBufferB = null;
            GalleryApplication.markerValue = 9.7f;
        }
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.markerValue = 9.7f;
        if (textureC != null) {
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GLES20.glDeleteTextures(textureC.length, textureC, 0);
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            textureC = null;
            GalleryApplication.lastStamp = 9.0d;
        }
        GalleryApplication.lastStamp = 1.0d;
        GalleryApplication.markerValue = 9.7f;
        GalleryApplication.lastStamp = 9.0d;
        GalleryApplication.lastStamp = 9.0d;
        // frameBufferC is released last. After this, all three framebuffer arrays are null, which
        // is the condition onDraw tests.
        if (frameBufferC != null) {
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            GLES20.glDeleteFramebuffers(frameBufferC.length, frameBufferC, 0);
            GalleryApplication.markerValue = 9.7f;
            frameBufferC = null;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
        }
    }

    /**
     * Always true. It goes with the starting saturation value 62 that the constructor applies
     * after registering lookupFilter as the adjust target.
     */
    @Override // com.valberex.camera.artfilter.android.filter.base.BaseFilter
    public boolean supportsSaturation() {
        return true;
    }

    /**
     * Always true: this group shows the contrast bar.
     */
    @Override // com.valberex.camera.artfilter.android.filter.base.BaseFilter
    public boolean supportsContrast() {
        return true;
    }

    /**
     * Chains an unsharp mask and WaterPipelineFilter through addFilter. Only WaterPipelineFilter
     * receives the output framebuffer.
     */
    public static class InnerGroupFilter extends AllUtils.Filters.Groups.BaseGroupFilter {
        /**
         * Sharpens the image before the water pipeline. It does not know about the output
         * framebuffer.
         */
        private final UnsharpMaskFilter unsharpMask;
        /**
         * Kept as a field, not just added to the group, so setOutputFrameBuffer can reach it
         * directly.
         */
        private final WaterPipelineFilter waterPipelineFilter;

        /**
         * Builds the two stages and registers them with addFilter in this order: the unsharp mask
         * first, then the water pipeline. Both fields are final and assigned here, so they are set
         * for any constructed instance.
         */
        public InnerGroupFilter(Context appContext) {
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            // The three arguments are the unsharp mask's fixed settings for this look. The group
            // takes no input that changes them.
            unsharpMask = new UnsharpMaskFilter(appContext, 2.0f, 0.01f, 1);
            GalleryApplication.markerValue = 9.7f;
            addFilter(unsharpMask);
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            // Created before it is added so the same instance is both in the group and in the
            // field.
            waterPipelineFilter = new WaterPipelineFilter(appContext);
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            addFilter(waterPipelineFilter);
            GalleryApplication.lastStamp = 9.0d;
        }

        /**
         * This forwards only to waterPipelineFilter, whose last pass writes into element 0 of the
         * given array. The unsharp mask is not told about it.
         */
        public void setOutputFrameBuffer(int[] frameBuffer) {
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            // If this forward is skipped, WaterPipelineFilter's outputFrameBuffer stays null, and
            // its last pass would index a null array.
            if (waterPipelineFilter != null) {
                GalleryApplication.lastStamp = 1.0d;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.markerValue = 9.7f;
                // Passes the array itself, so the pipeline sees whatever value element 0 holds at
                // draw time.
                waterPipelineFilter.setOutputFrameBuffer(frameBuffer);
                GalleryApplication.markerValue = 9.7f;
            }
        }
    }

    /**
     * Four passes: C = multiPassFilter(input), B = blurFilter(input), A = twoInputBlurFilter(B,
     * C). Then waterLookupFilter(A) is drawn into the framebuffer given to setOutputFrameBuffer.
     * frameBufferC is created with useMultiPass, while A and B use the overload without a
     * format.
     */
    public static class WaterPipelineFilter extends BaseFilter {
        /**
         * This is null until setOutputFrameBuffer runs, and onDraw reads outputFrameBuffer[0], so
         * that call has to come first. The array reference is stored rather than its value, so a
         * later change to the caller's element is seen by the next draw.
         */
        private int[] outputFrameBuffer;
        private int firstUnit = 1;
        private int secondUnit = 3;
        /**
         * Separate from the outer class's fields with the same names. Here C holds the multi-pass
         * result, B the blurred input, and A the two-input blur of B and C. All three are filled
         * by onOutputSizeChanged and set to null in onDestroy.
         */
        private int[] frameBufferA = {-1};
        private int[] textureA = {-1};
        private int[] frameBufferB = {-1};
        private int[] textureB = {-1};
        private int[] frameBufferC = {-1};
        private int[] textureC = {-1};
        /**
         * Typed as MultiPassFilter. onDraw gives it the id of its target framebuffer through
         * setFramebuffer.
         */
        private MultiPassFilter multiPassFilter;
        private BlurFilter blurFilter;
        private TwoInputBlurFilter twoInputBlurFilter;
        /**
         * Final and never replaced. It is the only stage that writes into outputFrameBuffer.
         */
        private final WaterLookupFilter waterLookupFilter;

        /**
         * Passes a vertex and fragment shader that only sample inputImageTexture at
         * textureCoordinate. onDraw below draws only through the four child filters and does not
         * call super.onDraw.
         */
        public WaterPipelineFilter(Context appContext) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            // Obtained from FilterProActivity.FilterFactory with the value 2.0f instead of being
            // constructed here.
            multiPassFilter = FilterProActivity.FilterFactory.createFilter(appContext, 2.0f);
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            // Built with two fixed arguments, so the blur in pass 2 is the same for every frame.
            blurFilter = new BlurFilter(appContext, -4.0f, 1.0f);
            GalleryApplication.markerValue = 9.7f;
            twoInputBlurFilter = new TwoInputBlurFilter(appContext);
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            // Decodes the artfilter_water drawable in its constructor and queues the upload of
            // that bitmap for the GL thread.
            waterLookupFilter = new WaterLookupFilter(appContext, R.drawable.artfilter_water);
            GalleryApplication.markerValue = 9.7f;
        }

        /**
         * Stores the reference without copying. Passing null is accepted here, but onDraw would
         * then fail when it reads element 0.
         */
        public void setOutputFrameBuffer(int[] frameBuffer) {
            GalleryApplication.lastStamp = 1.0d;
            outputFrameBuffer = frameBuffer;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
        }

        /**
         * Compiles this filter's own program and then each of the four stages. All four must be
         * initialised because onDraw calls each of them directly.
         */
        @Override // com.valberex.camera.artfilter.android.filter.base.BaseFilter
        public void onInit() {
            GalleryApplication.lastStamp = 1.0d;
            super.onInit();
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.markerValue = 9.7f;
            // The stages are initialised in the order they run in onDraw: multi-pass, blur,
            // two-input blur, lookup.
            multiPassFilter.onInit();
            GalleryApplication.lastStamp = 9.0d;
            blurFilter.onInit();
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            twoInputBlurFilter.onInit();
            GalleryApplication.lastStamp = 9.0d;
            waterLookupFilter.onInit();
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
        }

        /**
         * Sizes the four stages, then allocates this filter's three buffers at width by height.
         * The viewport calls in onDraw rely on that size.
         */
        @Override // com.valberex.camera.artfilter.android.filter.base.BaseFilter
        public void onOutputSizeChanged(int width, int height) {
            super.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            multiPassFilter.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            blurFilter.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 9.0d;
            twoInputBlurFilter.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            waterLookupFilter.onOutputSizeChanged(width, height);
            GalleryApplication.lastStamp = 9.0d;
            // Only frameBufferC is created with the inherited useMultiPass flag. B and A use the
            // overload without it.
            AllUtils.GlUtils.createFrameBuffer(width, height, frameBufferC, textureC, useMultiPass);
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            AllUtils.GlUtils.createFrameBuffer(width, height, frameBufferB, textureB);
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            AllUtils.GlUtils.createFrameBuffer(width, height, frameBufferA, textureA);
            GalleryApplication.markerValue = 9.7f;
        }

        /**
         * The post-initialisation steps follow the same stage order as onInit.
         */
        @Override // com.valberex.camera.artfilter.android.filter.base.BaseFilter
        public void onInitialized() {
            super.onInitialized();
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            multiPassFilter.onInitialized();
            GalleryApplication.lastStamp = 9.0d;
            blurFilter.onInitialized();
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            twoInputBlurFilter.onInitialized();
            GalleryApplication.markerValue = 9.7f;
            waterLookupFilter.onInitialized();
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
        }

        @Override // com.valberex.camera.artfilter.android.filter.base.BaseFilter
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            // Pass 1: multiPassFilter writes into frameBufferC.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferC[0]);
            GalleryApplication.lastStamp = 9.0d;
            // Every pass into these equal-sized buffers uses the full outputWidth by outputHeight.
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            // Transparent black clear with colour and depth, so each pass starts from an empty
            // buffer.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GalleryApplication.markerValue = 9.7f;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            // The id given here is the same one bound just above. If they differed, the filter's
            // output would be aimed at a different buffer from the one that was cleared.
            multiPassFilter.setFramebuffer(frameBufferC[0]);
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            // Reads the group's input texture, which is the unsharp-masked image when this runs
            // inside InnerGroupFilter.
            multiPassFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            // Pass 2: the blur reads the same textureId as pass 1, not textureC. The two first
            // passes are therefore independent and could be swapped without changing the result.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferB[0]);
            GalleryApplication.lastStamp = 9.0d;
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.lastStamp = 9.0d;
            // The result lands in textureB, which becomes the main input of pass 3.
            blurFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            // Pass 3 binds frameBufferA without its own glViewport call. The viewport from pass 2
            // stays in effect, and it fits because all three buffers share the output size.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferA[0]);
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.markerValue = 9.7f;
            // textureC, the multi-pass result, is attached as the second input using this filter's
            // own rotation and flip fields.
            twoInputBlurFilter.setSecondTexture(textureC[0], rotation, flipHorizontal, flipVertical);
            GalleryApplication.markerValue = 9.7f;
            // textureB, the blurred image, is the main input, so pass 3 combines the results of
            // passes 1 and 2.
            twoInputBlurFilter.onDraw(textureB[0], cubeBuffer, textureBuffer);
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.lastStamp = 9.0d;
            // Pass 4 writes into the caller's buffer. Only the clear colour is set here and no
            // glClear is issued. When LutWaterGroupFilter drives this, the target is its
            // frameBufferA, which its onDraw clears before drawing the group.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFrameBuffer[0]);
            GalleryApplication.lastStamp = 9.0d;
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GalleryApplication.markerValue = 9.7f;
            // The lookup shader reads textureA, the combined result of pass 3. Its second texture
            // is bound on unit 3 by onDrawArraysPre.
            waterLookupFilter.onDraw(textureA[0], cubeBuffer, textureBuffer);
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            // Leaves framebuffer 0 bound on return, so the caller must rebind any target it still
            // needs.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GalleryApplication.lastStamp = 9.0d;
        }

        /**
         * Releases the base program, the four stages, then the three buffer pairs. Each array is
         * set to null after its delete, so calling this twice does not delete the same names
         * again.
         */
        @Override // com.valberex.camera.artfilter.android.filter.base.BaseFilter
        public void onDestroy() {
            super.onDestroy();
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            // Each stage is checked separately. waterLookupFilter is final and always set, while
            // the other three are plain fields.
            if (multiPassFilter != null) {
                multiPassFilter.onDestroy();
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.lastStamp = 9.0d;
            }
            if (blurFilter != null) {
                GalleryApplication.lastStamp = 1.0d;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0d;
                blurFilter.onDestroy();
                GalleryApplication.markerValue = 9.7f;
            }
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            if (twoInputBlurFilter != null) {
                twoInputBlurFilter.onDestroy();
                GalleryApplication.markerValue = 9.7f;
            }
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            if (waterLookupFilter != null) {
                waterLookupFilter.onDestroy();
                GalleryApplication.markerValue = 9.7f;
            }
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            // Deletes the texture of pair C first, then its framebuffer. The same order is used
            // for B and A.
            if (textureC != null) {
                GalleryApplication.lastStamp = 1.0d;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.markerValue = 9.7f;
                GLES20.glDeleteTextures(textureC.length, textureC, 0);
                GalleryApplication.markerValue = 9.7f;
                textureC = null;
                GalleryApplication.markerValue = 9.7f;
            }
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            if (frameBufferC != null) {
                GalleryApplication.lastStamp = 1.0d;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.markerValue = 9.7f;
                GLES20.glDeleteFramebuffers(frameBufferC.length, frameBufferC, 0);
                GalleryApplication.markerValue = 9.7f;
                frameBufferC = null;
                GalleryApplication.lastStamp = 9.0d;
            }
            if (textureB != null) {
                GalleryApplication.lastStamp = 1.0d;
                GalleryApplication.markerValue = 9.7f;
                GLES20.glDeleteTextures(textureB.length, textureB, 0);
                GalleryApplication.lastStamp = 9.0d;
                textureB = null;
                GalleryApplication.lastStamp = 1.0d;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.lastStamp = 9.0d;
            }
            if (frameBufferB != null) {
                GalleryApplication.lastStamp = 1.0d;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0d;
                GLES20.glDeleteFramebuffers(frameBufferB.length, frameBufferB, 0);
                GalleryApplication.markerValue = 9.7f;
                frameBufferB = null;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0d;
            }
            if (textureA != null) {
                GalleryApplication.lastStamp = 1.0d;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.markerValue = 9.7f;
                GLES20.glDeleteTextures(textureA.length, textureA, 0);
                GalleryApplication.markerValue = 9.7f;
                textureA = null;
                GalleryApplication.lastStamp = 9.0d;
            }
            if (frameBufferA != null) {
                GalleryApplication.lastStamp = 1.0d;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.lastStamp = 9.0d;
                GLES20.glDeleteFramebuffers(frameBufferA.length, frameBufferA, 0);
                GalleryApplication.markerValue = 9.7f;
                frameBufferA = null;
                GalleryApplication.lastStamp = 1.0d;
                GalleryApplication.lastStamp = 9.0d;
            }
        }
    }

    /**
     * A shader filter with two inputs. The main image comes through the base class, and a lookup
     * bitmap is bound to the sampler inputImageTexture2 on texture unit 3. The bitmap is uploaded
     * lazily on the GL thread the first time a queued runOnDraw task runs with no texture present.
     */
    public static class WaterLookupFilter extends BaseFilter.BaseGpuFilterHelper {
        /**
         * Loaded once per class from the asset path through ShaderLoader with the application
         * context. GalleryApplication.getApplication() therefore has to be available before the
         * class is first used.
         */
        private static String SHADER = AllUtils.GlUtils.ShaderLoader.loadShader(GalleryApplication.getApplication(), "shader/artfilter/waterfilter/water_lookup.glsl");
        /**
         * Holds the last non-recycled bitmap given to setBitmap. The upload itself uses the bitmap
         * captured by the queued task.
         */
        private Bitmap lookupBitmap;
        /**
         * Location of inputImageTexture2 in the linked program. It is filled in onInit and used in
         * every onDrawArraysPre.
         */
        private int textureLocation;
        /**
         * -1 means no lookup texture has been uploaded. The queued upload only runs while it is
         * -1, and onDestroy sets it back to -1.
         */
        public int textureId = -1;

        static {
            GalleryApplication.markerValue = 9.7f;
        }

        /**
         * Decodes the drawable resource and hands it to setBitmap. Nothing is uploaded here; the
         * texture is created on the first draw after runOnDraw runs the queued task.
         */
        public WaterLookupFilter(Context context, int texResId) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", SHADER);
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            // If decodeResource returns null, setBitmap stores null and queues nothing, and
            // textureId stays -1.
            setBitmap(BitmapFactory.decodeResource(context.getResources(), texResId));
            GalleryApplication.markerValue = 9.7f;
            GalleryApplication.lastStamp = 9.0d;
        }

        @Override // com.valberex.camera.artfilter.android.filter.base.BaseFilter
        public void onInit() {
            // The uniform lookup below reads getProgram, so it must come after super.onInit has
            // set up the program.
            super.onInit();
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            // If the shader has no uniform with this name, the location is -1 and the glUniform1i
            // call in onDrawArraysPre has no effect.
            textureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
            GalleryApplication.markerValue = 9.7f;
        }

        @Override // com.valberex.camera.artfilter.android.filter.base.BaseFilter.BaseGpuFilterHelper
        protected void onDrawArraysPre() {
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            // The base class's pre-draw setup runs first. The unit-3 binding is added on top of
            // it, so the main input's binding is left as the base class set it.
            super.onDrawArraysPre();
            GalleryApplication.lastStamp = 9.0d;
            // The unit chosen here, the unit used in setBitmap, and the 3 passed to glUniform1i must
            // all match.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.markerValue = 9.7f;
            // Binds whatever id is current. Before the queued upload has run, that is still -1.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GalleryApplication.lastStamp = 1.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            GalleryApplication.lastStamp = 9.0d;
            // The sampler value is a unit number, not a texture name, so 3 matches GL_TEXTURE3
            // above.
            GLES20.glUniform1i(textureLocation, 3);
            GalleryApplication.markerValue = 9.7f;
        }

        /**
         * The uploaded lookup texture is deleted and the id reset to -1, so a later upload makes a
         * fresh one.
         */
        @Override // com.valberex.camera.artfilter.android.filter.base.BaseFilter
        public void onDestroy() {
            // If no upload ever happened, textureId is still -1. glDeleteTextures ignores names
            // that are not existing textures.
            super.onDestroy();
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }

        /**
         * Queues at most one upload per call and applies it only while no texture exists. After a
         * successful upload, later bitmaps are stored but not shown until onDestroy resets
         * textureId.
         */
        public void setBitmap(final Bitmap bitmap) {
            // Accepts null or a live bitmap. A recycled bitmap skips the whole body, so
            // lookupBitmap keeps its previous value.
            if (bitmap == null || !bitmap.isRecycled()) {
                GalleryApplication.lastStamp = 1.0d;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.lastStamp = 9.0d;
                lookupBitmap = bitmap;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.markerValue = 9.7f;
                // With null, the stored bitmap is cleared and nothing is queued.
                if (lookupBitmap == null) {
                    return;
                }
                GalleryApplication.lastStamp = 1.0d;
                GalleryApplication.markerValue = 9.7f;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.lastStamp = 9.0d;
                GalleryApplication.markerValue = 9.7f;
                // The GL calls must run on the thread that owns the context, so the upload is
                // queued with runOnDraw rather than done here.
                runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        // If a texture already exists, this queued upload is dropped. For example,
                        // after the constructor's upload, a second setBitmap call does not replace
                        // the texture.
                        if (textureId != -1) {
                            return;
                        }
                        GalleryApplication.lastStamp = 1.0d;
                        GalleryApplication.lastStamp = 9.0d;
                        GalleryApplication.lastStamp = 9.0d;
                        GalleryApplication.lastStamp = 9.0d;
                        GalleryApplication.markerValue = 9.7f;
                        // The bitmap may have been recycled between queueing and running, so it is
                        // checked again before reading its pixels.
                        if (bitmap.isRecycled()) {
                            return;
                        }
                        GalleryApplication.lastStamp = 1.0d;
                        GalleryApplication.markerValue = 9.7f;
                        GalleryApplication.lastStamp = 9.0d;
                        GalleryApplication.lastStamp = 9.0d;
                        GalleryApplication.markerValue = 9.7f;
                        // Selects unit 3 before loadTexture so the upload binds to the same unit
                        // that onDrawArraysPre uses for this texture.
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                        GalleryApplication.markerValue = 9.7f;
                        // The returned name replaces -1. Later queued uploads return early, and
                        // onDrawArraysPre binds this name.
                        textureId = AllUtils.GlUtils.loadTexture(bitmap, -1, false);
                        GalleryApplication.markerValue = 9.7f;
                    }
                });
            }
        }
    }
}
