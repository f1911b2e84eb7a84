/*
 * Wraps one GL ES 2.0 program that draws a texture onto a four-vertex quad, with hooks that
 * subclasses override at fixed points. The life cycle runs in this order: init compiles the
 * shaders, looks up locations and then calls onInitialized. onOutputSizeChanged runs whenever the
 * target size changes, onDraw runs once per frame on the GL thread, and destroy ends it. Work from
 * other threads goes through runOnDraw and runs at the start of the next onDraw, after the program
 * is in use. Saturation and contrast calls are forwarded to an optional Adjustable target.
 */
package com.valberex.camera.artfilter.android.filter.base;

import android.opengl.GLES20;

import com.valberex.camera.artfilter.android.utils.AllUtils;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * An OpenGL ES 2.0 filter: one program drawn over a textured quad. Without shaders it draws its
 * input unchanged.
 */
public class BaseFilter {
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    /** Plain flags that pick the richer variant of some filters; nothing sets them. */
    public static boolean advancedFilterEnabled;
    public static boolean strongEffect;
    public static boolean overlayMode;
    /** Passed to GlUtils.createFrameBuffer for the first framebuffer of multi-pass filters. */
    public static boolean useMultiPass;
    /**
     * isAvailable reports whether this has been set.
     */
    public static BaseFilter sharedInstance;

    /**
     * Tasks queued from any thread. The list itself is the lock, both for adding and for draining.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    protected String vertexShader;
    protected String fragmentShader;
    /**
     * 0 when compiling or linking failed, since loadProgram returns 0 in that case.
     */
    protected int programId;
    protected int glAttribPosition;
    protected int glUniformTexture;
    protected int glAttribTextureCoordinate;
    protected boolean isInitialized;
    /**
     * Set by onOutputSizeChanged; subclasses read them to work out per-pixel steps.
     */
    protected int outputWidth;
    protected int outputHeight;
    protected AllUtils.GlUtils.DrawParams rotation = AllUtils.GlUtils.DrawParams.NORMAL;
    protected boolean flipHorizontal;
    protected boolean flipVertical;
    private Adjustable adjustTarget;

    public BaseFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    /**
     * The shaders are only stored here; compiling waits for init on the GL thread.
     */
    public BaseFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public static boolean isAvailable() {
        return sharedInstance != null;
    }

    /**
     * A pass-through filter that draws its input unchanged.
     */
    public static BaseFilter createInstance() {
        return new BaseFilter();
    }

    /**
     * Needs a current GL context on the calling thread, and must run before the first onDraw.
     */
    public void init() {
        onInit();
        onInitialized();
    }

    public void onInit() {
        // A name the shaders don't declare gives location -1, and GL ignores uniform writes to -1.
        programId = AllUtils.GlUtils.loadProgram(vertexShader, fragmentShader);
        glAttribPosition = GLES20.glGetAttribLocation(programId, "position");
        glUniformTexture = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        glAttribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        isInitialized = true;
    }

    public void onInitialized() {
    }

    /**
     * The flag is cleared first, so a later onDraw still runs queued tasks but draws nothing.
     */
    public void destroy() {
        isInitialized = false;
        GLES20.glDeleteProgram(programId);
        onDestroy();
    }

    public void onDestroy() {
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void onDisplaySizeChanged(int width, int height) {
    }

    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is made current before the queued tasks run, so a task that sets a uniform
        // writes into this program.
        GLES20.glUseProgram(programId);
        runPendingOnDrawTasks();
        // Queued tasks run even before init; only the drawing is skipped.
        if (!isInitialized) {
            return;
        }
        cubeBuffer.position(0);
        // Two floats per vertex. Each buffer must hold the four vertices the strip draws, eight
        // floats in all.
        GLES20.glVertexAttribPointer(glAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(glAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(glAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(glAttribTextureCoordinate);
        // -1 means no texture, and nothing is bound to unit 0 here.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(glUniformTexture, 0);
        }
        // Subclasses bind extra textures or set uniforms here, after the main input is bound and
        // just before the draw.
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(glAttribPosition);
        GLES20.glDisableVertexAttribArray(glAttribTextureCoordinate);
        // Unbinds from whichever unit is active at this point. After TwoInputFilter's hook that is
        // unit 3, not unit 0.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected void onDrawArraysPre() {
    }

    protected void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            // The lock is held while tasks run. A task that queues another on this thread
            // re-enters the lock, and the new task runs in this same loop.
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public int getProgram() {
        return programId;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    /** The filter whose saturation and contrast this one reports and changes. */
    public void setAdjustTarget(Adjustable target) {
        adjustTarget = target;
    }

    /**
     * With no target set, the setters do nothing and the getters below return 0.
     */
    public void setSaturationProgress(int progress) {
        if (adjustTarget != null) {
            adjustTarget.setSaturationProgress(progress);
        }
    }

    public void setContrastProgress(int progress) {
        if (adjustTarget != null) {
            adjustTarget.setContrastProgress(progress);
        }
    }

    public float getSaturation() {
        return adjustTarget != null ? adjustTarget.getSaturation() : 0f;
    }

    public float getContrast() {
        return adjustTarget != null ? adjustTarget.getContrast() : 0f;
    }

    /** Saturation and contrast of a filter, set from the 0..100 bars. */
    public interface Adjustable {
        void setSaturationProgress(int progress);

        void setContrastProgress(int progress);

        float getSaturation();

        float getContrast();
    }

    /** A filter with its own adjustable values, mapped from bar progress by range. */
    public static class BaseGpuFilterHelper extends BaseFilter implements Adjustable {
        public BaseGpuFilterHelper(String vertexShader, String fragmentShader) {
            super(vertexShader, fragmentShader);
        }

        /** Maps progress 0..100 linearly onto min..max. */
        protected float range(int progress, float min, float max) {
            // Progress 50 over 0..2 gives 1.0. Progress isn't clamped, so 150 gives 3.0.
            return (max - min) * progress / 100f + min;
        }
    }
}
