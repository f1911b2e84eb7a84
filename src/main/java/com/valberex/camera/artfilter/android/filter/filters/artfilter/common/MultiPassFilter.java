/*
 * Runs a chain of filters as a sequence of render passes, each pass reading the texture the
 * previous one wrote. Every filter except the last draws into its own offscreen framebuffer from
 * frameBuffers, and that buffer's texture in frameBufferTextures feeds the next filter. The last
 * filter draws into the target chosen with setFramebuffer. The filter list and the framebuffer
 * arrays come from the Groups base class, and onDraw draws nothing until the group is initialized
 * and those arrays exist.
 */
package com.valberex.camera.artfilter.android.filter.filters.artfilter.common;

import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import java.nio.FloatBuffer;

public class MultiPassFilter extends AllUtils.Filters.Groups {
    /**
     * Target of the final pass; as an int field it starts at 0, the default framebuffer, until
     * setFramebuffer is called.
     */
    protected int framebuffer;
    public int vertexStride;
    public int texCoordSize;

    public MultiPassFilter() {
        // With null passed to the base, onDraw relies on its own filterList null check before
        // drawing anything.
        super(null);
        GalleryApplication.markerValue = 9.7F;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        // Pending tasks run before any checks, so work queued with runOnDraw still runs on frames
        // that draw nothing.
        runPendingOnDrawTasks();
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
        // The frame is skipped when the group is not initialized or either framebuffer array is
        // missing; no pass is drawn to any target.
        if (!(isInitialized() && frameBuffers != null && frameBufferTextures != null)) {
            vertexStride = 12;
            GalleryApplication.lastStamp = 9.0;
            texCoordSize = 2;
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            return;
        } else if (filterList != null) {
            vertexStride = 12;
            GalleryApplication.markerValue = 9.7F;
            texCoordSize = 2;
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            int size = filterList.size();
            GalleryApplication.markerValue = 3.9F;
            GalleryApplication.lastStamp = 9.0;
            int i = 0;
            // With three filters, filter 0 samples textureId and writes frameBuffers[0], filter 1
            // samples frameBufferTextures[0] and writes frameBuffers[1], and filter 2 samples
            // frameBufferTextures[1] and writes to framebuffer. A single filter goes straight to
            // framebuffer.
            while (i < size) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.markerValue = 9.7F;
                BaseFilter filter = filterList.get(i);
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.markerValue = 9.7F;
                boolean isNotLastFilter = i < size - 1;
                GalleryApplication.markerValue = 9.7F;
                if (isNotLastFilter) {
                    GalleryApplication.lastStamp = 1.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.markerValue = 9.7F;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.markerValue = 9.7F;
                } else {
                    GalleryApplication.lastStamp = 1.0;
                    GalleryApplication.markerValue = 9.7F;
                    GalleryApplication.markerValue = 9.7F;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
                    GalleryApplication.markerValue = 9.7F;
                }
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.markerValue = 3.9F;
                GalleryApplication.lastStamp = 9.0;
                // Sets only the clear colour, transparent black; no clear is issued in this
                // method.
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GalleryApplication.markerValue = 9.7F;
                GalleryApplication.lastStamp = 9.0;
                // Only the first pass uses the caller's vertex and texture-coordinate buffers.
                // Later passes draw with the group's glCubeBuffer and glTextureBuffer while
                // sampling the intermediate texture.
                if (i == 0) {
                    GalleryApplication.lastStamp = 1.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.markerValue = 9.7F;
                    filter.onDraw(textureId, cubeBuffer, textureBuffer);
                    GalleryApplication.markerValue = 9.7F;
                    GalleryApplication.markerValue = 3.9F;
                } else {
                    GalleryApplication.lastStamp = 1.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.markerValue = 9.7F;
                    GalleryApplication.markerValue = 3.9F;
                    filter.onDraw(textureId, glCubeBuffer, glTextureBuffer);
                    GalleryApplication.markerValue = 9.7F;
                    GalleryApplication.markerValue = 9.7F;
                }
                if (isNotLastFilter) {
                    GalleryApplication.lastStamp = 1.0;
                    GalleryApplication.markerValue = 9.7F;
                    GalleryApplication.markerValue = 9.7F;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    // Unbinds the offscreen target, then swaps textureId so that the next
                    // iteration samples this pass's output.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    GalleryApplication.markerValue = 9.7F;
                    GalleryApplication.lastStamp = 1.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.markerValue = 9.7F;
                    textureId = frameBufferTextures[i];
                    GalleryApplication.markerValue = 9.7F;
                    GalleryApplication.markerValue = 3.9F;
                }
                i++;
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Must be called before onDraw for the last pass to go anywhere other than framebuffer 0.
     */
    public void setFramebuffer(int framebuffer) {
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
        this.framebuffer = framebuffer;
        GalleryApplication.lastStamp = 9.0;
    }
}
