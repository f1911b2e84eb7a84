/*
 * Connects a filter and a bitmap to a GLSurfaceView, and can also render a bitmap through a filter
 * with no view at all. Calls from the UI thread queue their GL work with runOnDraw and request a
 * render, so uploads and vertex changes happen on the GL thread at the start of the next frame.
 * The Renderer fits the image into the output by scale type and draws it with the filter.
 * ImageBuffer supplies a pbuffer EGL context, so the same Renderer can be driven by direct calls
 * and read back into a Bitmap.
 */
package com.valberex.camera.artfilter.android.filter.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.valberex.camera.artfilter.android.base.BaseAll;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one image through a filter, on screen through a GLSurfaceView or offscreen into a Bitmap.
 */
public class FilterImage extends BaseAll.BaseGLView<FilterImage.Renderer> {

    public FilterImage(Context context) {
        super(context, false);
    }

    @Override
    public Renderer createRenderer(Context context) {
        return new Renderer(filter);
    }

    public void setImage(Bitmap bitmap) {
        // The upload is only queued here. requestRender makes the GL thread draw a frame, and that
        // frame runs the upload.
        renderer.setImageBitmap(bitmap);
        requestRender();
    }

    public void setFilter(BaseFilter filter) {
        setFilter(filter, false);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        renderer.setScaleType(scaleType);
        // Queued because updateVertices rewrites the buffers that the GL thread draws from.
        renderer.runOnDraw(new Runnable() {
            @Override
            public void run() {
                renderer.updateVertices();
            }
        });
        requestRender();
    }

    /** Renders the bitmap through the filter offscreen, at the bitmap's size. */
    public Bitmap getBitmapWithFilter(Bitmap bitmap, BaseFilter filter) {
        // The order of steps matters. The ImageBuffer constructor makes its context current on
        // this thread, and setRenderer then initialises and sizes the filter. getBitmap's single
        // frame first runs the queued texture upload and then draws.
        Renderer offscreen = new Renderer(filter);
        // glReadPixels returns the bottom row first, so the image is drawn upside down.
        offscreen.setRotation(AllUtils.GlUtils.DrawParams.NORMAL, false, true);
        offscreen.setImageBitmap(bitmap);
        ImageBuffer buffer = new ImageBuffer(bitmap.getWidth(), bitmap.getHeight());
        try {
            buffer.setRenderer(offscreen);
            return buffer.getBitmap();
        } finally {
            // The caller's filter is destroyed here, so it needs init again before reuse. The GL
            // deletions come before buffer.destroy, while the context is still current.
            filter.destroy();
            GLES20.glDeleteTextures(1, new int[]{offscreen.imageTexture}, 0);
            buffer.destroy();
        }
    }

    public static class Renderer extends BaseAll.BaseRenderer {
        /**
         * -1 until the first queued upload runs; a frame drawn before then passes -1, and the
         * filter binds nothing.
         */
        private int imageTexture = -1;
        private int imageWidth;
        private int imageHeight;

        public Renderer(BaseFilter filter) {
            super(filter, false);
        }

        @Override
        public void onSurfaceCreated(GL10 glUnused, javax.microedition.khronos.egl.EGLConfig config) {
            super.onSurfaceCreated(glUnused, config);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            filter.init();
        }

        @Override
        public void onSurfaceChanged(GL10 glUnused, int width, int height) {
            this.width = width;
            this.height = height;
            // The filter learns the new size after its program is made current. The vertices are
            // recomputed because the fit depends on the output size.
            GLES20.glViewport(0, 0, width, height);
            GLES20.glUseProgram(filter.getProgram());
            filter.onOutputSizeChanged(width, height);
            updateVertices();
        }

        @Override
        public void onDrawFrame(GL10 glUnused) {
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // Queued tasks such as the image upload run before the filter draws, so the first
            // frame already shows the new image.
            runAll(runOnDraw);
            filter.onDraw(imageTexture, cubeBuffer, textureBuffer);
            runAll(runAfterDraw);
        }

        public void setImageBitmap(final Bitmap bitmap) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    // The first call creates the texture. Later calls pass the existing id and
                    // upload into it instead of making another.
                    imageTexture = AllUtils.GlUtils.loadTexture(bitmap, imageTexture, false);
                    imageWidth = bitmap.getWidth();
                    imageHeight = bitmap.getHeight();
                    updateVertices();
                }
            });
        }

        /** Fits the image into the output by the scale type, with the flips applied. */
        @Override
        protected void updateVertices() {
            float[] cube = CUBE_VERTICES.clone();
            float[] coords = AllUtils.GlUtils.TextureCoords.COORDS.clone();
            float cropX = 0f;
            float cropY = 0f;
            // Until both the output and the image have a size, the quad stays full and uncropped.
            if (width > 0 && height > 0 && imageWidth > 0 && imageHeight > 0) {
                // Take a 100x200 image in a 100x100 output: ratio is max(1, 0.5) = 1, so
                // ratioWidth is 1 and ratioHeight is 2. CENTER_CROP then samples y from 0.25 to
                // 0.75, the middle half. Otherwise x is halved, giving a 50x100 quad with the
                // image's shape.
                float ratio = Math.max(width / (float) imageWidth, height / (float) imageHeight);
                float ratioWidth = Math.round(imageWidth * ratio) / (float) width;
                float ratioHeight = Math.round(imageHeight * ratio) / (float) height;
                if (scaleType == BaseAll.BaseGLView.ScaleType.CENTER_CROP) {
                    cropX = (1 - 1 / ratioWidth) / 2;
                    cropY = (1 - 1 / ratioHeight) / 2;
                } else {
                    for (int i = 0; i < cube.length; i += 2) {
                        cube[i] = cube[i] / ratioHeight;
                        cube[i + 1] = cube[i + 1] / ratioWidth;
                    }
                }
            }
            for (int i = 0; i < coords.length; i += 2) {
                // Each coordinate is 0 or 1 here. A 0 becomes the crop inset and a 1 becomes one
                // minus it, and then adjustTexCoord applies the flip flag.
                coords[i] = adjustTexCoord(flipHorizontal ? 1 : 0, coords[i] == 0 ? cropX : 1 - cropX);
                coords[i + 1] = adjustTexCoord(flipVertical ? 1 : 0, coords[i + 1] == 0 ? cropY : 1 - cropY);
            }
            // clear resets the limit so the whole array fits, and position 0 lets the next draw
            // read from the start.
            cubeBuffer.clear();
            cubeBuffer.put(cube).position(0);
            textureBuffer.clear();
            textureBuffer.put(coords).position(0);
        }
    }

    /** An offscreen EGL14 pbuffer surface of a fixed size, current on the thread that made it. */
    public static class ImageBuffer {
        private final int width;
        private final int height;
        private final EGLDisplay display;
        private final EGLContext context;
        private final EGLSurface surface;
        private GLSurfaceView.Renderer renderer;

        public ImageBuffer(int width, int height) {
            this.width = width;
            this.height = height;
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // The major version is written into version[0] and the minor into version[1].
            EGL14.eglInitialize(display, version, 0, version, 1);
            int[] configAttributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            // Asks for at most one config: 8-bit RGBA, usable for a pbuffer, for ES 2.0.
            EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, new int[1], 0);
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
            // The context is current on the calling thread, so every later GL call for this buffer
            // has to come from that same thread.
            EGL14.eglMakeCurrent(display, surface, surface, context);
        }

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            this.renderer = renderer;
            // Initialises and sizes the renderer right away, since the context is already current;
            // the GL10 and EGLConfig arguments arrive as null.
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, width, height);
        }

        /** Draws one frame and reads it back. */
        public Bitmap getBitmap() {
            renderer.onDrawFrame(null);
            // Four bytes a pixel in RGBA order, width x height of them, which copyPixelsFromBuffer
            // copies into the bitmap unchanged.
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(pixels);
            return bitmap;
        }

        public void destroy() {
            // The context is released from the thread before the surface and the context are
            // destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
        }
    }
}
