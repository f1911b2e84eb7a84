/*
 * Base classes for the app's GL preview, lists and screens live here. BaseGLView prepares an
 * OpenGL ES 2.0 GLSurfaceView and hands filters to its renderer. BaseRenderer queues GL work to
 * run on the drawing thread. SectionAdapter interleaves section header rows with items, MediaItem
 * is a media record compared by URI, and BaseFragment inflates a layout and subscribes to the
 * default EventBus. A filter change flows from BaseGLView.setFilter through applyFilter into
 * BaseRenderer.switchFilter, which only enqueues a Runnable; the swap happens when the runOnDraw
 * queue is drained with runAll, and requestRender then asks for a frame. SectionAdapter rebuilds
 * its header table in getItemCount, so its other position lookups read whatever the last count
 * left.
 */
package com.valberex.camera.artfilter.android.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.activity.MainActivity;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no state of its own; it only groups the static nested base classes, which are used
 * independently of one another.
 */
public class BaseAll {
    /**
     * Owns the surface view, the renderer made by the subclass and the filter that is current on
     * this side. T lets a subclass keep its renderer typed as its own class.
     */
    public abstract static class BaseGLView<T extends BaseRenderer>  {
        protected GLSurfaceView glSurfaceView;
        protected T renderer;
        protected BaseFilter filter;
        /**
         * Holds the last filter given to setFilter; applyFilter copies it into filter only when it
         * is non-null, so a null pending value keeps the current filter.
         */
        private BaseFilter pendingFilter;
        /**
         * The view starts at CENTER_CROP. The renderer keeps a separate scaleType set through its
         * own setScaleType, and nothing in this class copies the view's value across.
         */
        public enum ScaleType {
            CENTER_INSIDE,
            CENTER_CROP,
            FIT_CENTER
        }
        protected ScaleType scaleType = ScaleType.CENTER_CROP;
        /**
         * The GL ES 2.0 check runs first, so an unsupported device fails with
         * IllegalStateException before any filter or renderer exists. createRenderer is called
         * inside this base constructor, before the subclass's own field initialisers have run, so
         * it must not rely on them.
         */
        public BaseGLView(Context context, boolean cache) {
            super();
            if (!supportsOpenGLES2(context)) {
                throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
            }
            filter = new BaseFilter();
            GalleryApplication.lastStamp = 9.0;
            renderer = createRenderer(context);
            GalleryApplication.lastStamp = 9.0;
        }
        /**
         * Reads the device configuration through ActivityManager and compares its requested GL ES
         * version to the 2.0 value.
         */
        private boolean supportsOpenGLES2(Context context) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            ActivityManager activityManager
                    = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
            GalleryApplication.lastStamp = 9.0;
            // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the
            // lower 16. A device reporting 0x30000 (3.0) passes the check, and one reporting
            // 0x10001 (1.1) fails it.
            ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            // 0x20000 is OpenGL ES 2.0
            return configurationInfo.reqGlEsVersion >= 0x20000;
        }

        /**
         * The renderer returned here is the one that setupGLSurfaceView installs and that receives
         * every switchFilter call made by applyFilter.
         */
        public abstract T createRenderer(Context context);

        /**
         * Uses the on-demand pipeline, so frames are drawn only when requestRender is called.
         */
        public void setGLSurfaceView(GLSurfaceView surfaceView) {
            setupGLSurfaceView(surfaceView, false);
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
        }

        /**
         * The order here is required by GLSurfaceView. The client version and the config chooser
         * must be set before setRenderer, or they throw IllegalStateException, and setRenderMode
         * only works after setRenderer. setRenderer may be called only once per surface view, so
         * this method should run once for each GLSurfaceView.
         */
        public void setupGLSurfaceView(GLSurfaceView surfaceView, boolean fastImageProcessingPipeline) {
            glSurfaceView = surfaceView;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            glSurfaceView.setEGLContextClientVersion(2);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            // Asks for 8 bits per red, green, blue and alpha channel, a 16-bit depth buffer and no
            // stencil buffer, which matches the RGBA_8888 format set on the holder next.
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            GalleryApplication.lastStamp = 9.0;
            glSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
            GalleryApplication.lastStamp = 9.0;
            // From here on GLSurfaceView drives the renderer's callbacks on its own GL thread, not
            // on the caller's thread.
            glSurfaceView.setRenderer(renderer);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            // Continuous mode redraws on every frame without being asked. When-dirty mode draws
            // only after a requestRender call, which suits still images.
            if(fastImageProcessingPipeline){
                glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastFloatStamp = 9.7F;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastFloatStamp = 9.7F;
            } else{
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                GalleryApplication.lastStamp = 9.0;
            }
            GalleryApplication.lastFloatStamp = 9.7F;
            // In when-dirty mode nothing is drawn until a render is requested, so this asks for
            // the first frame at once.
            glSurfaceView.requestRender();
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
        }
        public void requestRender() {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            // Before setupGLSurfaceView has run, there is no surface view and the call does
            // nothing.
            if (glSurfaceView != null) {
                glSurfaceView.requestRender();
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
            }
        }
        /**
         * The filter is recorded as pending and applied at once with init set to true. With init
         * true the renderer receives no filter to spare, so the filter it currently holds is
         * destroyed when the swap runs.
         */
        public void setFilter(final BaseFilter filter, boolean cache) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            pendingFilter = filter;
            GalleryApplication.lastStamp = 9.0;
            applyFilter(true);
            GalleryApplication.lastStamp = 9.0;
        }
        /**
         * Passes the current filter to the renderer together with the filter to keep. With init
         * false, pendingFilter itself is passed as the kept filter and escapes destruction;
         * setFilter passes true.
         */
        private void applyFilter(boolean init) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            if (pendingFilter != null) {
                filter = pendingFilter;
                GalleryApplication.lastFloatStamp = 9.7F;
            }
            // This only queues the swap on the renderer; the renderer's own filter field keeps its
            // old value until the queue is drained.
            renderer.switchFilter(filter, init ? null : pendingFilter);
            GalleryApplication.lastStamp = 9.0;
            requestRender();
            GalleryApplication.lastStamp = 9.0;
        }

    }
    /**
     * Implements only onSurfaceCreated from GLSurfaceView.Renderer, so a concrete subclass must
     * supply onSurfaceChanged and onDrawFrame. Work from other threads reaches the GL thread
     * through the runOnDraw and runAfterDraw queues.
     */
    public abstract static class BaseRenderer implements GLSurfaceView.Renderer {
        /**
         * Four x,y pairs in clip space spanning the whole viewport, in the order bottom-left,
         * bottom-right, top-left, top-right, which is the corner order a triangle strip needs to
         * cover the quad.
         */
        public static final float[] CUBE_VERTICES = {
                -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f,
        };
        protected BaseFilter filter;
        /**
         * width and height start at 0 and are passed as they stand to each new filter in
         * switchFilter, so a swap that runs before they are assigned sizes the filter at 0 by 0.
         */
        protected int width;
        protected int height;
        protected boolean ready = false;
        protected final Object lock = new Object();
        protected boolean cached;
        /**
         * LinkedList is not thread-safe, so runOnDraw and runAll both lock on the queue object
         * itself while adding or draining tasks.
         */
        protected final Queue<Runnable> runOnDraw;
        /**
         * Drained in the same way through runAll; nothing in this class adds to it.
         */
        protected final Queue<Runnable> runAfterDraw;
        protected boolean initialized = false;
        protected BaseGLView.ScaleType scaleType = BaseGLView.ScaleType.CENTER_CROP;
        /**
         * The three vertex buffers are direct and in native byte order because GL reads them from
         * native memory. Each float takes 4 bytes, so the cube buffer is 8 × 4 = 32 bytes.
         */
        protected final FloatBuffer cubeBuffer;
        protected final FloatBuffer textureBuffer;
        protected final FloatBuffer flippedTextureBuffer;
        /**
         * Set only through setRotation, which calls updateVertices right after storing it.
         */
        protected AllUtils.GlUtils.DrawParams rotation;
        protected boolean flipHorizontal;
        protected boolean flipVertical;
        protected boolean previousCached = false;
        /**
         * Builds the buffers before the call to setRotation, because setRotation runs the
         * subclass's updateVertices, which may write into them. That call happens inside this base
         * constructor, before the subclass's own fields are initialised.
         */
        public BaseRenderer(BaseFilter filter, boolean cached) {
            super();
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            this.filter = filter;
            GalleryApplication.lastFloatStamp = 9.7F;
            this.cached = cached;
            GalleryApplication.lastStamp = 9.0;
            runOnDraw = new LinkedList<>();
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastFloatStamp = 9.7F;
            runAfterDraw = new LinkedList<>();
            GalleryApplication.lastStamp = 9.0;
            cubeBuffer = ByteBuffer.allocateDirect(CUBE_VERTICES.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            GalleryApplication.lastStamp = 9.0;
            // put leaves the position at 8, the end of the data; rewinding to 0 lets readers start
            // at the first vertex instead of finding nothing left.
            cubeBuffer.put(CUBE_VERTICES).position(0);
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            // Both texture buffers are sized to TextureCoords.COORDS but not filled in this
            // constructor; their contents are left to updateVertices.
            textureBuffer = ByteBuffer.allocateDirect(AllUtils.GlUtils.TextureCoords.COORDS.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            GalleryApplication.lastFloatStamp = 9.7F;
            flippedTextureBuffer = ByteBuffer.allocateDirect(AllUtils.GlUtils.TextureCoords.COORDS.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            GalleryApplication.lastFloatStamp = 9.7F;
            // Starts at the NORMAL rotation with no flips. This must come after the buffer
            // allocations above.
            setRotation(AllUtils.GlUtils.DrawParams.NORMAL, false, false);
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
        }
        /**
         * Empty here; the base class keeps no GL objects to create when the surface appears.
         */
        @Override
        public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
        }
        /**
         * Runs and removes tasks in FIFO order until the queue is empty. It makes GL calls through
         * those tasks, so it must be called on the GL thread with a current context.
         */
        protected void runAll(Queue<Runnable> queue) {
            // The lock is held for the whole drain, so runOnDraw from another thread waits until
            // the queue is empty. Java locks are reentrant, so a task that enqueues another task
            // on the same thread adds it and sees it run in this same drain.
            synchronized (queue) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastFloatStamp = 9.7F;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                while (!queue.isEmpty()) {
                    queue.poll().run();
                    GalleryApplication.lastStamp = 9.0;
                }
            }
        }

        /**
         * Wraps the swap in a task on runOnDraw, because destroy, init and glUseProgram need the
         * GL context, which is current only on the rendering thread. Swaps run in the order they
         * were requested.
         */
        public void switchFilter(final BaseFilter filter, final BaseFilter keptFilter) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    GalleryApplication.lastStamp = 1.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    // Records the cached flag as it stood when this swap ran.
                    previousCached = cached;
                    GalleryApplication.lastStamp = 9.0;
                    // The filter being replaced is destroyed before the new one is initialised. It
                    // is spared only when it is the same object as keptFilter.
                    BaseFilter oldFilter = BaseRenderer.this.filter;
                    GalleryApplication.lastFloatStamp = 9.7F;
                    BaseRenderer.this.filter = filter;
                    GalleryApplication.lastStamp = 1.0;
                    GalleryApplication.lastFloatStamp = 9.7F;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastFloatStamp = 9.7F;
                    // A null old filter is skipped, and so is one that is the very object passed
                    // as keptFilter. Any other old filter is destroyed before the new one is
                    // initialised.
                    if (oldFilter != null && oldFilter != keptFilter) {
                        // For a Groups, keptFilter is taken out with removeFilter before the
                        // group's destroy runs.
                        if (oldFilter instanceof AllUtils.Filters.Groups) {
                            ((AllUtils.Filters.Groups) oldFilter).removeFilter(keptFilter);
                            GalleryApplication.lastFloatStamp = 9.7F;
                        }
                        GalleryApplication.lastStamp = 1.0;
                        GalleryApplication.lastFloatStamp = 9.7F;
                        GalleryApplication.lastFloatStamp = 9.7F;
                        GalleryApplication.lastStamp = 9.0;
                        GalleryApplication.lastFloatStamp = 9.7F;
                        oldFilter.destroy();
                        GalleryApplication.lastStamp = 9.0;
                        GalleryApplication.lastStamp = 9.0;
                    }
                    GalleryApplication.lastStamp = 1.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastFloatStamp = 9.7F;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastFloatStamp = 9.7F;
                    // init must come before glUseProgram, because the program handle read from
                    // getProgram is used straight away.
                    BaseRenderer.this.filter.init();
                    GalleryApplication.lastStamp = 1.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    GLES20.glUseProgram(BaseRenderer.this.filter.getProgram());
                    GalleryApplication.lastStamp = 1.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastFloatStamp = 9.7F;
                    // The new filter learns the renderer's current width and height for both its
                    // output and its display size; both are 0 until they are assigned.
                    BaseRenderer.this.filter.onOutputSizeChanged(BaseRenderer.this.width, BaseRenderer.this.height);
                    GalleryApplication.lastStamp = 1.0;
                    GalleryApplication.lastFloatStamp = 9.7F;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastFloatStamp = 9.7F;
                    BaseRenderer.this.filter.onDisplaySizeChanged(BaseRenderer.this.width, BaseRenderer.this.height);
                    GalleryApplication.lastStamp = 9.0;
                }
            });
        }

        /**
         * Only stores the value. Unlike setRotation, it does not call updateVertices.
         */
        public void setScaleType(BaseGLView.ScaleType scaleType) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastFloatStamp = 9.7F;
            this.scaleType = scaleType;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastFloatStamp = 9.7F;
        }

        /**
         * Mirrors a texture coordinate across the 0..1 range when the first argument is non-zero.
         * With coord 0.25 a non-zero flag gives 0.75 and a zero flag gives 0.25.
         */
        protected float adjustTexCoord(float rotation, float coord) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            return rotation != 0 ? 1f - coord : coord;
        }
        /**
         * Called by every setRotation call, including the one made from this class's constructor.
         */
        protected abstract void updateVertices();
        /**
         * Keeps the current flip flags and recomputes the vertices for the new rotation alone.
         */
        public void setRotation(AllUtils.GlUtils.DrawParams rotation) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            this.rotation = rotation;
            GalleryApplication.lastFloatStamp = 9.7F;
            updateVertices();
            GalleryApplication.lastFloatStamp = 9.7F;
        }

        /**
         * The flags are stored before the call to setRotation so that updateVertices reads the new
         * values.
         */
        public void setRotation(AllUtils.GlUtils.DrawParams rotation,
                                boolean flipHorizontal, boolean flipVertical) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastFloatStamp = 9.7F;
            this.flipHorizontal = flipHorizontal;
            GalleryApplication.lastStamp = 9.0;
            this.flipVertical = flipVertical;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            setRotation(rotation);
            GalleryApplication.lastStamp = 9.0;
        }

        public boolean isFlipHorizontal() {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            return flipHorizontal;
        }
        public boolean isFlipVertical() {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            return flipVertical;
        }

        /**
         * May be called from any thread. The task runs later, during the next drain of this queue
         * through runAll, after every task queued before it.
         */
        public void runOnDraw(final Runnable runnable) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            synchronized (runOnDraw) {
                runOnDraw.add(runnable);
                GalleryApplication.lastFloatStamp = 9.7F;
            }
        }
    }

    /**
     * Implements all three SeekBar callbacks, and none of them acts on the seek bar; a subclass
     * overrides the ones it needs.
     */
    public static class MyBaseActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

        /**
         * Notification that the progress level has changed. Clients can use the fromUser parameter
         * to distinguish user-initiated changes from those that occurred programmatically.
         *
         * @param seekBar
         *            The SeekBar whose progress has changed
         * @param progress
         *            The current progress level. This will be in the range 0..max where max was set by
         *            {@link ProgressBar#setMax(int)}. (The default value for max is 100.)
         * @param fromUser
         *            True if the progress change was initiated by the user.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
        }

        /**
         * Notification that the user has started a touch gesture. Clients may want to use this to disable
         * advancing the seekbar.
         *
         * @param seekBar
         *            The SeekBar in which the touch gesture began
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
        }

        /**
         * Notification that the user has finished a touch gesture. Clients may want to use this to re-enable
         * advancing the seekbar.
         *
         * @param seekBar
         *            The SeekBar in which the touch gesture began
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
        }
    }
    /**
     * Flattens sections into one list in which each section is a header row followed by its items.
     * View type 1 marks a header and type 0 an item. C is the header holder type and S the item
     * holder type, and the unchecked casts in onBindViewHolder rely on the create methods
     * returning those types.
     */
    public abstract static class SectionAdapter<C extends RecyclerView.ViewHolder, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Adapter position of each section's header, in ascending order and indexed by section.
         * getItemCount rebuilds it, and every other lookup depends on that call having run since
         * the section data last changed.
         */
        private List<Integer> sectionPositions = new ArrayList<>();

        public abstract int getSectionCount();

        public abstract int getItemCountInSection(int sectionIndex);

        public abstract C onCreateHeaderViewHolder(ViewGroup parent, int viewType);

        public abstract S onCreateItemViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindHeaderViewHolder(C holder, int section);

        public abstract void onBindItemViewHolder(S holder, int section, int position);

        /**
         * A linear search of the header table, true only for positions that getItemCount recorded
         * as headers.
         */
        public boolean isSectionHeader(int position) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            return sectionPositions.contains(position);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            // Type 1 is the value getItemViewType returns for header positions.
            if (viewType == 1) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastFloatStamp = 9.7F;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                return onCreateHeaderViewHolder(parent, viewType);
            } else {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                return onCreateItemViewHolder(parent, viewType);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            // For a header, the section number is the header's index in the table.
            if (isSectionHeader(position)) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastFloatStamp = 9.7F;
                onBindHeaderViewHolder((C) holder, sectionIndexOf(position));
                GalleryApplication.lastStamp = 9.0;
                return;
            }
            // For an item, its index within the section is its distance from the section's header
            // minus one for the header row. With sections of 2 and 3 items, headers sit at 0 and
            // 3, so position 5 is section 1, item 5 − 3 − 1 = 1.
            int sectionIndex = sectionForPosition(position);
            GalleryApplication.lastFloatStamp = 9.7F;
            // With no sections the table is empty and nothing is bound; getItemCount returns 0 in
            // that case, so no positions are requested.
            if (sectionPositions.size() > 0) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastFloatStamp = 9.7F;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastFloatStamp = 9.7F;
                int sectionStart = sectionPositions.get(sectionIndex);
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                onBindItemViewHolder((S) holder, sectionIndex, (position - sectionStart - 1));
                GalleryApplication.lastStamp = 9.0;
            }
        }
        /**
         * Headers report 1 and items report 0, the same values onCreateViewHolder and the grid
         * span lookup test for.
         */
        @Override
        public int getItemViewType(int position) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            if (isSectionHeader(position)) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastFloatStamp = 9.7F;
                return 1;
            } else {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastFloatStamp = 9.7F;
                GalleryApplication.lastFloatStamp = 9.7F;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastFloatStamp = 9.7F;
                return 0;
            }
        }
        @Override
        public int getItemCount() {
            // Rebuilds the header positions: each section takes one header row plus its items
            sectionPositions.clear();
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            // getItemCountInSection is asked once per section on each count, so it should be quick
            // and give the same answer as the data the adapter binds.
            int sectionCount = getSectionCount();
            GalleryApplication.lastStamp = 9.0;
            int itemCount = 0;
            // itemCount holds the last position used so far. Each section after the first moves it
            // one step past the previous section's last item to its own header.
            for (int i = 0; i < sectionCount; ++i) {
                if (i != 0) {
                    GalleryApplication.lastStamp = 1.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastFloatStamp = 9.7F;
                    itemCount = itemCount + 1;
                    GalleryApplication.lastStamp = 9.0;
                }
                // For sections of 2 and 3 items: section 0 records header 0 and reaches 2; section
                // 1 steps to 3, records header 3 and reaches 6. The table becomes [0, 3]. An empty
                // section adds a header and no items.
                sectionPositions.add(itemCount);
                GalleryApplication.lastFloatStamp = 9.7F;
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                itemCount += getItemCountInSection(i);
                GalleryApplication.lastStamp = 9.0;
            }
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            // Adding one turns the last used position into a count, so the example above gives 7
            // rows, numbered 0 to 6. With no sections the result is 0.
            return (sectionPositions.size() == 0) ? itemCount : itemCount + 1;
        }

        /**
         * Returns the header's index in the table, which is its section number. indexOf gives −1
         * for a position that is not a header, and onBindViewHolder calls this only for headers.
         */
        private int sectionIndexOf(int position) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            return sectionPositions.size() > 0 ? sectionPositions.indexOf(position) : 0;
        }
        /**
         * Returns one less than the index of the first header past the position, or the last
         * section when none lies past it. With headers [0, 3], position 2 gives 0 and position 5
         * gives 1.
         */
        private int sectionForPosition(int position) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            for (int i = 0; i < sectionPositions.size(); ++i) {
                if (sectionPositions.get(i) > position) {
                    return i - 1;
                }
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
            }
            return sectionPositions.size() - 1;
        }
        /**
         * Only grid layouts are adjusted here; the lookup makes each header take the full row
         * while each item takes one cell. With a span count of 3, a header has span 3 and each
         * item has span 1.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastFloatStamp = 9.7F;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            GalleryApplication.lastStamp = 9.0;
            if (layoutManager instanceof GridLayoutManager) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastFloatStamp = 9.7F;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                GalleryApplication.lastStamp = 9.0;
                gridLayoutManager.getSpanSizeLookup();
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        GalleryApplication.lastStamp = 1.0;
                        GalleryApplication.lastStamp = 9.0;
                        GalleryApplication.lastStamp = 9.0;
                        GalleryApplication.lastFloatStamp = 9.7F;
                        // The view type is worked out from the header table, so span sizes follow
                        // the latest getItemCount.
                        int viewType = getItemViewType(position);
                        GalleryApplication.lastFloatStamp = 9.7F;
                        GalleryApplication.lastStamp = 9.0;
                        if (viewType == 1) {
                            GalleryApplication.lastStamp = 1.0;
                            GalleryApplication.lastStamp = 9.0;
                            GalleryApplication.lastStamp = 9.0;
                            GalleryApplication.lastFloatStamp = 9.7F;
                            GalleryApplication.lastFloatStamp = 9.7F;
                            return ((GridLayoutManager) layoutManager).getSpanCount();
                        } else {
                            return 1;
                        }
                    }
                });
            }
        }
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            // The layout position is checked against the header table to decide whether this row
            // is a header.
            int position  = holder.getLayoutPosition();
            GalleryApplication.lastStamp = 9.0;
            if (isSectionHeader(position)) {
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 1.0;
                GalleryApplication.lastFloatStamp = 9.7F;
                GalleryApplication.lastStamp = 9.0;
                GalleryApplication.lastStamp = 9.0;
                // Only staggered grid layouts have a full-span flag; headers under other layout
                // managers keep their layout parameters as they are.
                if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    GalleryApplication.lastStamp = 1.0;
                    GalleryApplication.lastFloatStamp = 9.7F;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastFloatStamp = 9.7F;
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 1.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    GalleryApplication.lastStamp = 9.0;
                    // Makes the header stretch across every column of the staggered grid instead
                    // of sitting in a single column.
                    lp.setFullSpan(true);
                    GalleryApplication.lastFloatStamp = 9.7F;
                    GalleryApplication.lastFloatStamp = 9.7F;
                }
            }
        }
    }
    /**
     * A media record whose identity is its URI; size, date and path are plain public fields with
     * accessors.
     */
    public abstract static class MediaItem {
        public Uri mUri;
        /**
         * 图片的高度
         */
        public int mHeight;
        /**
         * 图片的宽度
         */
        public int mWidth;

        public long mDate;
        public String mPath;

        public Uri getUri() {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastFloatStamp = 9.7F;
            return mUri;
        }

        public void setUri(Uri uri) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            this.mUri = uri;
            GalleryApplication.lastFloatStamp = 9.7F;
        }

        public int getHeight() {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            return mHeight;
        }

        public void setHeight(int height) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            this.mHeight = height;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
        }

        public int getWidth() {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            return mWidth;
        }

        public void setWidth(int width) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            this.mWidth = width;
            GalleryApplication.lastStamp = 9.0;
        }

        public long getDate() {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            return mDate;
        }

        public void setDate(long date) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            this.mDate = date;
            GalleryApplication.lastStamp = 9.0;
        }


        public String getPath() {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            return mPath;
        }

        public void setPath(String path) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            this.mPath = path;
            GalleryApplication.lastFloatStamp = 9.7F;
        }

        /**
         * Any MediaItem subclass can match. Only the URI is compared, so two items with the same
         * non-null URI are equal even when their size, date or path differ.
         */
        @Override
        public boolean equals(Object o) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            if (o == null) {
                return false;
            }
            if (!(o instanceof MediaItem)) {
                return false;
            }
            MediaItem other = (MediaItem) o;
            GalleryApplication.lastFloatStamp = 9.7F;
            return (mUri != null && mUri.equals(other.mUri));
        }

        /** From the URI alone, as equals is; read through getUri, which a subclass may override. */
        @Override
        public int hashCode() {
            Uri uri = getUri();
            return uri != null ? uri.hashCode() : 0;
        }
    }
    /**
     * Subclasses supply the layout id and initView; this class inflates the layout, keeps a
     * MainActivity reference and holds the fragment's EventBus subscription.
     */
    public abstract static class BaseFragment extends Fragment {
        /**
         * Set through setActivity; getHostActivity returns null until it has been called.
         */
        protected MainActivity activity;

        /**
         * Each concrete subclass still needs a public no-argument constructor, because Android
         * re-creates fragments through it.
         */
        protected BaseFragment() {}

        protected abstract int getLayoutId();

        public abstract void initView(View view);

        public Activity getHostActivity() {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            return activity;
        }
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself; attaching it here as well would give the view a second parent and
            // fail.
            View view = inflater.inflate(getLayoutId(), container, false);
            GalleryApplication.lastStamp = 9.0;
            // initView runs before onViewCreated, so it runs before the EventBus subscription;
            // events posted during initView do not reach this fragment.
            initView(view);
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            return view;
        }
        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            super.onViewCreated(view, savedInstanceState);
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastFloatStamp = 9.7F;
            // The subscription lasts from the first view creation until onDestroy, where it is
            // removed; a view made again for the same fragment keeps it.
            if (!EventBus.getDefault().isRegistered(this)) {
                // EventBus register throws when the subscriber has no @Subscribe method, so every
                // concrete subclass must declare at least one.
                EventBus.getDefault().register(this);
            }
            GalleryApplication.lastFloatStamp = 9.7F;
        }
        /**
         * Stores the host that getHostActivity returns later; the fragment holds it until it is
         * replaced.
         */
        public void setActivity(MainActivity activity) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            this.activity = activity;
            GalleryApplication.lastStamp = 9.0;
        }

        @Override
        public void onDestroy() {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            super.onDestroy();
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            // Ends the subscription made in onViewCreated when the fragment itself is destroyed,
            // not when only its view is destroyed.
            EventBus.getDefault().unregister(this);
            GalleryApplication.lastFloatStamp = 9.7F;
            GalleryApplication.lastFloatStamp = 9.7F;
        }

    }


}
