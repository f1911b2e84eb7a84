/*
 * Checks the fifteen filters built by FilterProActivity.FilterCreator without a GPU, by shadowing
 * GLES20 and GLUtils with fakes that only record calls. Gl keeps static bookkeeping per program,
 * texture and framebuffer; Upload marks which textures received bitmaps and tags the photo's
 * texture as upright. render resets the per-draw records, runs FilterImage's offscreen save, then
 * turns what Gl saw into readable fault lines. The tests gather those per index and compare them
 * with an empty list, so every failing filter shows at once.
 */
package com.valberex.camera.artfilter.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.valberex.camera.artfilter.android.filter.image.FilterImage;
import com.valberex.camera.artfilter.android.utils.AllUtils.Filters.Groups.BaseGroupFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The 15 filters of the list, each rendered offscreen the way the save does it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FilterCreatorTest.Gl.class, FilterCreatorTest.Upload.class})
public class FilterCreatorTest {

    /**
     * The stand-in GL, keeping track of what each draw reads and writes: the uniforms it sets, the
     * textures its samplers read, and which way up the picture lands in the framebuffer it draws
     * to ('U': top row at t=0, as an uploaded bitmap and as glReadPixels wants it; 'D': bottom row
     * at t=0).
     */
    @Implements(GLES20.class)
    public static class Gl extends ShadowGLES20 {
        /**
         * Source given to each shader name; glAttachShader concatenates these into programText, so
         * a program's text holds both of its stages.
         */
        static final Map<Integer, String> shaderText = new HashMap<>();
        static final Map<Integer, String> programText = new HashMap<>();
        /**
         * Every glGetUniformLocation call appends "program name" here and returns its index as the
         * location, so a location maps back to its program and uniform; repeated lookups get new
         * locations for the same name.
         */
        static final List<String> locations = new ArrayList<>();
        /**
         * Texture unit each sampler uniform was set to, keyed "program name"; a draw falls back to
         * unit 0 for samplers never set.
         */
        static final Map<String, Integer> samplerUnit = new HashMap<>();
        /**
         * Per program, the sorted names of the uniforms given a value; render compares these with
         * the names the shader declares.
         */
        static final Map<Integer, Set<String>> uniformsSet = new HashMap<>();
        /**
         * Every uniform assignment as "name=value" in call order; the bar test compares two
         * renders through this list.
         */
        static final List<String> values = new ArrayList<>();
        static final Map<Integer, Integer> boundTexture = new HashMap<>();
        static final Map<Integer, Integer> framebufferTexture = new HashMap<>();
        /**
         * Which way up the picture on each framebuffer texture is, 'U' or 'D', recorded when a
         * draw targets that framebuffer.
         */
        static final Map<Integer, Character> orientation = new HashMap<>();
        /**
         * Textures that received a bitmap upload; reading one of these is valid even without a
         * known orientation.
         */
        static final Set<Integer> uploaded = new HashSet<>();
        static final Set<Integer> drawn = new HashSet<>();
        /**
         * Problems found while drawing, collected rather than thrown so the save can run to its
         * end.
         */
        static final List<String> faults = new ArrayList<>();
        static final Set<Integer> liveFramebuffers = new HashSet<>();
        static final Set<Integer> liveTextures = new HashSet<>();
        /**
         * The current program, bound framebuffer and active texture unit, mirroring GL's own
         * state.
         */
        static int program, framebuffer, unit;
        /**
         * Orientation of the last draw into framebuffer 0; it stays null when that draw's input
         * had no known orientation.
         */
        static Character output;
        /**
         * The first eight floats of the last position array (attribute 0) and of the last
         * texture-coordinate array.
         */
        static float[] position, coords;

        @Implementation protected static void glShaderSource(int shader, String text) { shaderText.put(shader, text); }
        @Implementation protected static void glAttachShader(int p, int shader) { programText.merge(p, shaderText.get(shader), String::concat); }
        @Implementation protected static void glUseProgram(int p) { program = p; }
        /**
         * "position" gets location 0 and any other attribute 1; glVertexAttribPointer uses that
         * split to tell positions from texture coordinates.
         */
        @Implementation protected static int glGetAttribLocation(int p, String name) { return name.equals("position") ? 0 : 1; }
        /**
         * Whatever value is asked for, the answer is the bound framebuffer.
         */
        @Implementation protected static void glGetIntegerv(int name, int[] out, int offset) { out[offset] = framebuffer; }
        @Implementation protected static void glBindFramebuffer(int target, int fb) { framebuffer = fb; }
        /**
         * The attachment is recorded on whatever framebuffer is bound now; target and attachment
         * point are ignored.
         */
        @Implementation protected static void glFramebufferTexture2D(int t, int a, int tt, int texture, int l) { framebufferTexture.put(framebuffer, texture); }
        /**
         * Stored as a unit number, so GL_TEXTURE3 becomes 3.
         */
        @Implementation protected static void glActiveTexture(int u) { unit = u - GLES20.GL_TEXTURE0; }
        @Implementation protected static void glBindTexture(int target, int texture) { boundTexture.put(unit, texture); }

        @Implementation
        protected static void glGenFramebuffers(int n, int[] names, int offset) {
            // The names come from Robolectric's own generator; this wrapper only tracks them as
            // live until they are deleted.
            ShadowGLES20.glGenFramebuffers(n, names, offset);
            for (int i = 0; i < n; i++) liveFramebuffers.add(names[offset + i]);
        }

        @Implementation
        protected static void glGenTextures(int n, int[] names, int offset) {
            ShadowGLES20.glGenTextures(n, names, offset);
            for (int i = 0; i < n; i++) liveTextures.add(names[offset + i]);
        }

        @Implementation
        protected static void glDeleteFramebuffers(int n, int[] names, int offset) {
            // Deleting only drops the tracking; names that were never tracked are ignored by
            // remove.
            for (int i = 0; i < n; i++) liveFramebuffers.remove(names[offset + i]);
        }

        @Implementation
        protected static void glDeleteTextures(int n, int[] names, int offset) {
            for (int i = 0; i < n; i++) liveTextures.remove(names[offset + i]);
        }

        @Implementation
        protected static int glGetUniformLocation(int p, String name) {
            locations.add(p + " " + name);
            return locations.size() - 1;
        }

        /**
         * glUniform1i is how a sampler is pointed at a texture unit, so its value is also kept as
         * that sampler's unit; it still counts as a uniform set.
         */
        @Implementation protected static void glUniform1i(int location, int v) { samplerUnit.put(locations.get(location), v); set(location, v); }
        @Implementation protected static void glUniform1f(int location, float v) { set(location, v); }
        /**
         * Both parts are joined, so 0.5 and 1.0 are recorded as "0.5,1.0".
         */
        @Implementation protected static void glUniform2f(int location, float x, float y) { set(location, x + "," + y); }

        private static void set(int location, Object value) {
            // The name is the second token of the "program name" entry, and it is credited to the
            // program in use now, not to the one the location was fetched for.
            String name = locations.get(location).split(" ")[1];
            uniformsSet.computeIfAbsent(program, p -> new TreeSet<>()).add(name);
            values.add(name + "=" + value);
        }

        @Implementation
        protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer data) {
            // duplicate gives an independent position, so rewinding to 0 and reading four
            // two-float vertices leaves the caller's buffer as it was.
            FloatBuffer floats = ((FloatBuffer) data).duplicate();
            float[] copy = new float[8];
            floats.position(0);
            floats.get(copy);
            // Attribute 0 holds positions (see glGetAttribLocation); anything else counts as
            // texture coordinates.
            if (index == 0) position = copy; else coords = copy;
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            drawn.add(program);
            Character in = null;
            // Walks every sampler2D declared in the program's combined source, in text order.
            Matcher sampler = Pattern.compile("uniform\\s+sampler2D\\s+(\\w+)").matcher(programText.get(program));
            while (sampler.find()) {
                // Resolves sampler to unit to texture; an unset sampler reads unit 0, and an empty
                // unit gives texture 0.
                int texture = boundTexture.getOrDefault(samplerUnit.getOrDefault(program + " " + sampler.group(1), 0), 0);
                Character read = orientation.get(texture);
                // A texture with no orientation that never got an upload is one that no earlier
                // draw or upload filled.
                if (read == null && !uploaded.contains(texture)) {
                    faults.add("a draw reads texture " + texture + " that nothing drew");
                } else if (read != null && in != null && !read.equals(in)) {
                    faults.add("a draw mixes an upright and an upside-down picture");
                }
                in = read != null ? read : in;
            }
            // position holds x,y pairs for four vertices, so position[1] and position[5] are the y
            // of vertices 0 and 2; the lower of the two is taken as the bottom.
            int bottom = position[1] < position[5] ? 0 : 2;
            // A flip is when the bottom vertex samples a larger t than the other: positions -1,-1
            // / 1,-1 / -1,1 / 1,1 with coords 0,1 / 1,1 / 0,0 / 1,0 give bottom 0 and t 1 > 0, so
            // the draw flips.
            boolean flips = coords[bottom * 2 + 1] > coords[(bottom == 0 ? 2 : 0) * 2 + 1];
            // An unknown input stays unknown; otherwise a flip swaps U and D.
            Character out = in == null || !flips ? in : (Character) (in == 'U' ? 'D' : 'U');
            // Framebuffer 0 is the final output; any other framebuffer stores the result on its
            // attached texture, so a later pass reading that texture inherits the orientation.
            if (framebuffer == 0) {
                output = out;
            } else {
                orientation.put(framebufferTexture.get(framebuffer), out);
            }
        }
    }

    /** Bitmap uploads: the photo starts the way up a bitmap is; lookup and overlay images don't count. */
    @Implements(GLUtils.class)
    public static class Upload {
        /**
         * The bitmap the tests treat as the photo, matched by identity.
         */
        static Bitmap photo;
        /**
         * Texture the photo was uploaded into, so the leak test can leave it out.
         */
        static int photoTexture;

        @Implementation
        public static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // The upload lands on the texture bound to the active unit, as Gl tracks it, or
            // texture 0 when none is bound.
            int texture = Gl.boundTexture.getOrDefault(Gl.unit, 0);
            Gl.uploaded.add(texture);
            if (bitmap == photo) {
                photoTexture = texture;
                Gl.orientation.put(texture, 'U');
            }
        }
    }

    // Captures the name of a single-name declaration ending in a semicolon: "uniform float
    // saturation;" gives saturation, and "uniform sampler2D inputImageTexture;" gives
    // inputImageTexture.
    private static final Pattern UNIFORM = Pattern.compile("uniform\\s+\\w+\\s+(\\w+)\\s*;");
    private Context context;
    private FilterImage image;

    @Before
    public void openGlEs2Device() {
        context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // The device claims OpenGL ES 2.0 before FilterImage is built.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        image = new FilterImage(context);
        // A 64x48 photo; render checks that the saved bitmap keeps this size.
        Upload.photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    }

    /** Renders the filter offscreen as the save does; returns what went wrong. */
    private List<String> render(BaseGroupFilter filter) {
        // Reset so faults and uniforms from the previous filter don't carry over; locations,
        // texture orientations and uploads are kept.
        Gl.programText.clear();
        Gl.uniformsSet.clear();
        Gl.values.clear();
        Gl.drawn.clear();
        Gl.faults.clear();
        Gl.output = null;
        // The save drives the shadowed GL calls, which fill the Gl records read below.
        Bitmap saved = image.getBitmapWithFilter(Upload.photo, filter);
        List<String> faults = new ArrayList<>(Gl.faults);
        if (saved.getWidth() != 64 || saved.getHeight() != 48) {
            faults.add("saved " + saved.getWidth() + "x" + saved.getHeight());
        }
        // A null output, where nothing reached framebuffer 0 with a known orientation, also counts
        // as not upright.
        if (!Character.valueOf('U').equals(Gl.output)) {
            faults.add("the saved picture is not upright");
        }
        for (Map.Entry<Integer, String> program : Gl.programText.entrySet()) {
            if (!program.getValue().contains("precision")) {
                continue; // the pass-through of a group or a stage, not a shader asset
            }
            Set<String> declared = new TreeSet<>();
            // Line comments are stripped first so commented-out uniforms are not counted as
            // declared.
            Matcher m = UNIFORM.matcher(program.getValue().replaceAll("//.*", ""));
            while (m.find()) {
                declared.add(m.group(1));
            }
            Set<String> set = Gl.uniformsSet.getOrDefault(program.getKey(), new TreeSet<String>());
            // Each shader must be drawn and have exactly its declared uniforms set, no more and no
            // fewer; an extra name means something was set while this program was in use that it
            // does not declare.
            if (!Gl.drawn.contains(program.getKey()) || !declared.equals(set)) {
                faults.add("shader with " + declared + " drawn " + Gl.drawn.contains(program.getKey()) + " with " + set);
            }
        }
        return faults;
    }

    @Test
    public void everyIndexDrawsItsWholeChainIntoAnUprightPictureOfThePhotosSize() {
        List<String> faults = new ArrayList<>();
        // Indices 0 through 14 make up the list; 15, one past the end, must give null.
        for (int index = 0; index <= 14; index++) {
            for (String fault : render(FilterProActivity.FilterCreator.createFilterByIndex(context, index))) {
                faults.add(index + ": " + fault);
            }
        }
        // On failure the comparison prints every fault, each prefixed by its filter's index.
        assertEquals(new ArrayList<String>(), faults);
        assertNull(FilterProActivity.FilterCreator.createFilterByIndex(context, 15));
    }

    @Test
    public void eachShownBarStartsAboveZeroAndDrivesAUniform() {
        for (int index = 0; index <= 14; index++) {
            for (boolean saturation : new boolean[]{true, false}) {
                BaseGroupFilter filter = FilterProActivity.FilterCreator.createFilterByIndex(context, index);
                // Only bars the filter says it supports are checked, and every render uses a fresh
                // filter so an earlier setting can't carry in.
                if (!(saturation ? filter.supportsSaturation() : filter.supportsContrast())) {
                    continue;
                }
                String bar = index + (saturation ? " saturation" : " contrast");
                assertTrue(bar + " starts at 0", (saturation ? filter.getSaturation() : filter.getContrast()) > 0);
                List<String> drawn = new ArrayList<>();
                // Renders at both ends of the bar; the recorded uniform values must differ,
                // showing the bar reaches a shader and not only the filter object.
                for (int progress : new int[]{0, 100}) {
                    BaseGroupFilter fresh = FilterProActivity.FilterCreator.createFilterByIndex(context, index);
                    if (saturation) {
                        fresh.setSaturationProgress(progress);
                    } else {
                        fresh.setContrastProgress(progress);
                    }
                    render(fresh);
                    // Gl.values holds only this render's assignments, because render clears it
                    // first.
                    drawn.add(Gl.values.toString());
                }
                assertNotEquals(bar + " moves nothing", drawn.get(0), drawn.get(1));
            }
        }
    }

    @Test
    public void everyIndexFreesItsFramebuffersAndTexturesAfterAResize() {
        List<String> leaks = new ArrayList<>();
        for (int index = 0; index <= 14; index++) {
            // The live sets are reset per index so a leak is blamed on the filter that made it.
            Gl.liveFramebuffers.clear();
            Gl.liveTextures.clear();
            BaseGroupFilter filter = FilterProActivity.FilterCreator.createFilterByIndex(context, index);
            // The view's renderer: the surface is made, sized, resized, drawn; the filter is then replaced.
            FilterImage.Renderer renderer = new FilterImage.Renderer(filter);
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, 32, 24);
            // The second size change is the resize: nothing made for 32x24 or 64x48 may still be
            // live once the filter is destroyed.
            renderer.onSurfaceChanged(null, 64, 48);
            renderer.setImageBitmap(Upload.photo);
            renderer.onDrawFrame(null);
            filter.destroy();
            // The renderer's photo texture is left out, because only what the filter frees is
            // under test.
            Gl.liveTextures.remove(Upload.photoTexture);
            if (!Gl.liveFramebuffers.isEmpty() || !Gl.liveTextures.isEmpty()) {
                leaks.add(index + ": framebuffers " + Gl.liveFramebuffers + " textures " + Gl.liveTextures);
            }
        }
        assertEquals(new ArrayList<String>(), leaks);
    }
}
