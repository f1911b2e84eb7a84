/*
 * Static helpers used across the app; the groups share no state except GalleryApplication, through
 * which they reach content. GlUtils compiles programs, uploads bitmaps and builds
 * framebuffer-backed textures, which Filters.Groups uses to chain filters pass by pass, and
 * TwoInputFilter adds a second sampled texture. The media helpers query MediaStore for photos,
 * bucket them by folder or by day, decode one sampled down and rotated, and write a JPEG back
 * through MediaStore. Every GL helper expects a current GL context on the calling thread.
 */
package com.valberex.camera.artfilter.android.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.base.BaseAll;
import com.valberex.camera.artfilter.android.bean.AllBean;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.sampling.SampleSizer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's shared helpers: GL programs, textures and framebuffers, the filter groups, the
 * two-input filter, image loading and saving through MediaStore, grouping, screen metrics.
 */
public class AllUtils {

    public static class GlUtils {
        public enum DrawParams {
            NORMAL
        }

        public static class TextureCoords {
            /** Texture coordinates of the quad in BaseRenderer.CUBE_VERTICES order, upright. */
            public static final float[] COORDS = {
                    0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f,
            };
        }

        public static class ShaderLoader {
            /** Reads a text asset, such as a shader, whole. */
            public static String loadShader(Context context, String assetPath) {
                try (InputStream in = context.getAssets().open(assetPath)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    // Any failure, a missing asset included, comes back as an
                    // IllegalStateException.
                    return out.toString("UTF-8");
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot read asset " + assetPath, e);
                }
            }
        }

        /** Uploads the bitmap into reuseId, or into a new texture when reuseId is -1. */
        public static int loadTexture(Bitmap bitmap, int reuseId, boolean recycle) {
            // The one-element array doubles as the out-parameter for glGenTextures.
            int[] textures = {reuseId};
            if (reuseId == -1) {
                GLES20.glGenTextures(1, textures, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                setTextureParameters();
                // texImage2D allocates storage at the bitmap's size. texSubImage2D on the reuse
                // path only writes into storage that already exists and keeps its size. Either way
                // the texture is left bound to the active unit.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, reuseId);
                GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            }
            // Recycling comes after the upload, so the pixels are already copied into the texture.
            if (recycle) {
                bitmap.recycle();
            }
            return textures[0];
        }

        public static int loadProgram(String vertex, String fragment) {
            int vertexShader = loadShader(vertex, GLES20.GL_VERTEX_SHADER);
            int fragmentShader = loadShader(fragment, GLES20.GL_FRAGMENT_SHADER);
            // A failed compile in either stage returns 0 without creating a program.
            if (vertexShader == 0 || fragmentShader == 0) {
                return 0;
            }
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            // Deleting after the link only marks the shaders; GL frees them together with the
            // program.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            // A link failure also gives 0, which callers see as programId 0.
            return status[0] > 0 ? program : 0;
        }

        private static int loadShader(String source, int type) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // 0 tells loadProgram that the compile failed.
            return compiled[0] == 0 ? 0 : shader;
        }

        public static void createFrameBuffer(int width, int height, int[] frameBuffers, int[] textures) {
            createFrameBuffer(width, height, frameBuffers, textures, false);
        }

        /**
         * Fills frameBuffers and textures with one RGBA texture of width x height attached to each
         * framebuffer. The handles the arrays held before are deleted first, so a resize leaks
         * none. The multi-pass flag changes nothing here.
         */
        public static void createFrameBuffer(int width, int height, int[] frameBuffers, int[] textures, boolean multiPass) {
            // Arrays fresh from new hold 0, so nothing is deleted the first time.
            if (frameBuffers[0] > 0) {
                GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
                GLES20.glDeleteTextures(textures.length, textures, 0);
            }
            GLES20.glGenFramebuffers(frameBuffers.length, frameBuffers, 0);
            GLES20.glGenTextures(textures.length, textures, 0);
            // One texture per framebuffer, so textures must be at least as long as frameBuffers.
            for (int i = 0; i < frameBuffers.length; i++) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                // Null data allocates the storage without filling it; Groups clears each texture
                // before drawing into it.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                // The parameters apply to the texture bound just above.
                setTextureParameters();
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, textures[i], 0);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // Leaves framebuffer 0 bound, not whichever one was bound before the call.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        /**
         * Linear filtering without mipmaps, plus clamp-to-edge wrapping, are the settings ES 2.0
         * requires before a texture whose sides aren't powers of two can be sampled at all.
         */
        private static void setTextureParameters() {
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }

        static FloatBuffer floatBuffer(float[] values) {
            // Direct and in native byte order, as glVertexAttribPointer needs, at four bytes a
            // float.
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(values).position(0);
            return buffer;
        }
    }

    /** A filter that samples a second texture, inputImageTexture2, on texture unit 3. */
    public static class TwoInputFilter extends BaseFilter {
        protected int secondTextureUniform;
        /**
         * -1 until setSecondTexture supplies a texture.
         */
        protected int secondTextureId = -1;

        public TwoInputFilter(String vertexShader, String fragmentShader) {
            super(vertexShader, fragmentShader);
        }

        @Override
        public void onInit() {
            super.onInit();
            secondTextureUniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        }

        public void setSecondTexture(int textureId, GlUtils.DrawParams rotation, boolean flipHorizontal, boolean flipVertical) {
            // Takes effect at the next draw; nothing is bound now.
            secondTextureId = textureId;
            this.rotation = rotation;
            this.flipHorizontal = flipHorizontal;
            this.flipVertical = flipVertical;
        }

        @Override
        protected void onDrawArraysPre() {
            // Unit 3 keeps the second input apart from unit 0, where BaseFilter.onDraw binds the
            // first one.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTextureId);
            GLES20.glUniform1i(secondTextureUniform, 3);
        }
    }

    public static class Filters {
        /**
         * Draws its filters in order: each one but the last into its own framebuffer, whose
         * texture feeds the next; the last one into whatever framebuffer is bound.
         */
        public static class Groups extends BaseFilter {
            /**
             * The caller's list is kept, not copied, so later changes to it show up in the group.
             */
            protected List<BaseFilter> filterList;
            protected int[] frameBuffers;
            protected int[] frameBufferTextures;
            /**
             * A full quad for the inner passes, which draw from framebuffer to framebuffer without
             * the caller's fit.
             */
            protected final FloatBuffer glCubeBuffer = GlUtils.floatBuffer(BaseAll.BaseRenderer.CUBE_VERTICES);
            /** A framebuffer texture holds its bottom row first; these read it the right way up. */
            protected final FloatBuffer glTextureBuffer = GlUtils.floatBuffer(new float[]{
                    0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f});
            protected boolean isChained;
            protected int passCount;
            protected int passIndex;

            public Groups(List<BaseFilter> filters) {
                filterList = filters != null ? filters : new ArrayList<BaseFilter>();
            }

            public void addFilter(BaseFilter filter) {
                // Null is ignored. A filter added after init is not initialised, and one added
                // after onOutputSizeChanged has no framebuffer, until those run again.
                if (filter != null) {
                    filterList.add(filter);
                }
            }

            /** Hands next over: the group no longer owns it, so destroying the group spares it. */
            public void removeFilter(BaseFilter next) {
                filterList.remove(next);
            }

            @Override
            public void onInit() {
                // super.onInit builds the group's own program and sets isInitialized, which onDraw
                // checks. Each child is then initialised in list order.
                super.onInit();
                for (BaseFilter filter : filterList) {
                    filter.init();
                }
            }

            @Override
            public void onDestroy() {
                // Framebuffers go first, then every child in the list, each through its own
                // destroy.
                destroyFrameBuffers();
                for (BaseFilter filter : filterList) {
                    filter.destroy();
                }
                super.onDestroy();
            }

            @Override
            public void onOutputSizeChanged(int width, int height) {
                super.onOutputSizeChanged(width, height);
                // Old framebuffers are dropped first, so a resize builds them fresh at the new
                // size.
                destroyFrameBuffers();
                for (BaseFilter filter : filterList) {
                    filter.onOutputSizeChanged(width, height);
                }
                // n filters need n - 1 framebuffers: 3 filters get 2, and a single filter gets
                // none, which leaves frameBuffers null.
                int count = filterList.size() - 1;
                if (count > 0) {
                    frameBuffers = new int[count];
                    frameBufferTextures = new int[count];
                    GlUtils.createFrameBuffer(width, height, frameBuffers, frameBufferTextures);
                }
            }

            @Override
            public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
                // No glUseProgram here, because each child makes its own program current in its
                // onDraw.
                runPendingOnDrawTasks();
                if (!isInitialized() || filterList.isEmpty()) {
                    return;
                }
                int last = filterList.size() - 1;
                // With two or more filters but no framebuffers yet, nothing is drawn until
                // onOutputSizeChanged has run.
                if (last > 0 && frameBuffers == null) {
                    return;
                }
                int[] target = new int[1];
                // The binding at entry is where the last pass draws: the screen, a pbuffer, or an
                // outer group's framebuffer when groups are nested.
                GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0);
                int previousTexture = textureId;
                for (int i = 0; i <= last; i++) {
                    BaseFilter filter = filterList.get(i);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, i < last ? frameBuffers[i] : target[0]);
                    if (i < last) {
                        // Intermediate targets are cleared to transparent black; the final target
                        // is left for the caller to clear.
                        GLES20.glClearColor(0, 0, 0, 0);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    }
                    if (i == 0) {
                        // Only the first pass gets the caller's vertex and texture buffers, so
                        // scale, crop and flips apply once.
                        filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
                    } else {
                        filter.onDraw(previousTexture, glCubeBuffer, glTextureBuffer);
                    }
                    // With 3 filters, the first draws the input into frameBuffers[0] and the
                    // second draws that texture into frameBuffers[1]. The third then draws
                    // frameBufferTextures[1] into the target.
                    if (i < last) {
                        previousTexture = frameBufferTextures[i];
                    }
                }
            }

            private void destroyFrameBuffers() {
                // The fields become null after deleting, so a second call does nothing.
                if (frameBufferTextures != null) {
                    GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
                    frameBufferTextures = null;
                }
                if (frameBuffers != null) {
                    GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
                    frameBuffers = null;
                }
            }

            /**
             * The group behind one entry of the filter list. Saturation and contrast go to the
             * filter it registers with setAdjustTarget; supportsSaturation and supportsContrast
             * tell which of the two bars it shows.
             */
            public static class BaseGroupFilter extends Groups implements BaseFilter.Adjustable {
                /**
                 * Starts with an empty list. The Adjustable methods are the ones inherited from
                 * BaseFilter, which forward to the adjust target.
                 */
                public BaseGroupFilter() {
                    super(null);
                }

                /**
                 * Both bars stay hidden unless a subclass overrides these.
                 */
                public boolean supportsSaturation() {
                    return false;
                }

                public boolean supportsContrast() {
                    return false;
                }
            }
        }
    }

    /** The app's background tasks, with Android's method names. */
    public abstract static class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
    }

    public static class DensityUtils {
        public static int dpToPx(Context context, float dp) {
            // 16 dp at density 2.75 gives 44 px, rounded to the nearest pixel.
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
        }
    }

    /** The screen size in pixels. */
    public static class ScreenSize {
        /**
         * Read once, when the class first loads, from the system display metrics; a later change
         * of orientation doesn't update them by itself.
         */
        public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        public static int height = Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static class PermissionHelper {
        /** Opens this app's page in the system settings. */
        public static void openAppSettings(Activity activity) {
            // The package URI tells the settings screen which app to show.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }

    /** How much larger an image of width x height is than the memory budget (1 when it fits). */
    public interface Sampler {
        float computeScale(int width, int height);
    }

    public static class StoragePaths {
        /** Where the app saves its pictures, relative to the shared storage root. */
        public static final String SAVE_DIR = Environment.DIRECTORY_PICTURES + "/ArtFilter";
    }

    public static class MediaPathChecks {
        /** A still image. */
        public static boolean isImagePath(String path) {
            // Lower-casing with Locale.US makes the match case-blind in every locale. matches
            // needs the whole path to fit, so A.JPEG passes and a.jpg.txt doesn't.
            return path != null && path.toLowerCase(Locale.US).matches(".*\\.(jpe?g|png|webp|bmp)$");
        }

        /** A video. */
        public static boolean isVideoPath(String path) {
            // The same rule for video extensions; null gives false.
            return path != null && path.toLowerCase(Locale.US).matches(".*\\.(mp4|3gp|mkv|webm)$");
        }

        /** An animated GIF. */
        public static boolean isGifPath(String path) {
            return path != null && path.toLowerCase(Locale.US).endsWith(".gif");
        }
    }

    public static class ImageLoader {
        /**
         * Decodes the photo, sampled down to the device's budget and turned upright by its
         * degree. Returns null when it can't be read.
         */
        public static Bitmap loadBitmap(AllBean.GalleryPhotoBean bean) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the size, so no pixels are decoded and decode returns
                // null.
                options.inJustDecodeBounds = true;
                decode(bean, options);
                // A size of 0 or less means the bounds decode failed.
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    return null;
                }
                float scale = SampleSizer.createSampler(SampleSizer.Level.HIGH).computeScale(options.outWidth, options.outHeight);
                options.inJustDecodeBounds = false;
                // The sample size divides each side, so the square root turns scale into a
                // per-side factor: scale 9 gives 3, 2.5 gives 2, and 1 or less gives 1.
                options.inSampleSize = Math.max(1, (int) Math.ceil(Math.sqrt(scale)));
                Bitmap bitmap = decode(bean, options);
                // Degrees of 0, 360 or -360 skip the rotation and return the decoded bitmap as it
                // is.
                if (bitmap == null || bean.getDegree() % 360 == 0) {
                    return bitmap;
                }
                Matrix matrix = new Matrix();
                matrix.postRotate(bean.getDegree());
                // The true flag filters while rotating; the decoded bitmap is not recycled here.
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (Exception e) {
                return null;
            }
        }

        private static Bitmap decode(AllBean.GalleryPhotoBean bean, BitmapFactory.Options options) throws Exception {
            // A photo without a uri is read from its path. Otherwise a new stream is opened for
            // each of the two passes and closed after it.
            if (bean.getUri() == null) {
                return BitmapFactory.decodeFile(bean.getPath(), options);
            }
            ContentResolver resolver = GalleryApplication.getApplication().getContentResolver();
            try (InputStream in = resolver.openInputStream(bean.getUri())) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
    }

    public interface SaveCallback {
        void onSaved(boolean success, Uri resultUri);
    }

    public static class ImageSaver {
        /** Writes the bitmap as a JPEG into StoragePaths.SAVE_DIR and tells the callback where. */
        public static boolean saveBitmap(Context context, Bitmap bitmap, SaveCallback callback) {
            ContentResolver resolver = context.getContentResolver();
            String name = "ArtFilter_" + System.currentTimeMillis() + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // From Android 10, MediaStore places the file by RELATIVE_PATH. Before that, the
            // folder is made by hand and the full path goes into DATA.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, StoragePaths.SAVE_DIR);
            } else {
                File dir = new File(Environment.getExternalStorageDirectory(), StoragePaths.SAVE_DIR);
                dir.mkdirs();
                values.put(MediaStore.Images.Media.DATA, new File(dir, name).getAbsolutePath());
            }
            Uri uri = null;
            boolean success = false;
            try {
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // A null bitmap or a failed insert leaves success false.
                if (bitmap != null && uri != null) {
                    try (OutputStream out = resolver.openOutputStream(uri)) {
                        success = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    }
                }
            } catch (Exception e) {
                success = false;
            }
            // A row that was inserted but never got its image is deleted, so no empty entry
            // remains in the gallery.
            if (!success && uri != null) {
                resolver.delete(uri, null, null);
            }
            // The callback runs on every path, with a uri only on success.
            callback.onSaved(success, success ? uri : null);
            return success;
        }
    }

    public static class PhotoLoader {
        /**
         * query reads these columns by position, so their order here must not change.
         */
        private static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.ORIENTATION};

        public static ArrayList<AllBean.GalleryPhotoBean> loadPhotosInFolder(Activity activity, String bucketName) {
            // LIKE keeps paths under a folder of this name and NOT LIKE drops deeper ones. For
            // Camera, .../DCIM/Camera/a.jpg stays and .../DCIM/Camera/x/b.jpg is dropped.
            return query(MediaStore.Images.Media.DATA + " LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ?",
                    new String[]{"%/" + bucketName + "/%", "%/" + bucketName + "/%/%"});
        }

        public static ArrayList<AllBean.GalleryPhotoBean> loadPhotosFromDir(Activity activity, String dir) {
            // Unlike loadPhotosInFolder, this also takes photos in deeper folders.
            return query(MediaStore.Images.Media.DATA + " LIKE ?", new String[]{"%/" + dir + "/%"});
        }

        /** One folder a bucket, newest first: its newest photo is the cover, its name the label. */
        public static ArrayList<AllBean.FolderInfo> loadFolders(Activity activity) {
            Map<String, AllBean.FolderInfo> folders = new LinkedHashMap<>();
            // The query is sorted newest first, so the first photo met in each bucket is its
            // newest and supplies the cover and date. The map's insertion order puts folders with
            // newer photos first.
            for (AllBean.GalleryPhotoBean photo : query(null, null)) {
                String bucket = bucketOf(photo);
                AllBean.FolderInfo folder = folders.get(bucket);
                if (folder == null) {
                    folder = new AllBean.FolderInfo();
                    folder.bucketName = bucket;
                    folder.label = bucket;
                    folder.coverPath = photo.getPath();
                    folder.setDate(photo.getDate());
                    folders.put(bucket, folder);
                }
                folder.count++;
            }
            return new ArrayList<>(folders.values());
        }

        private static String bucketOf(AllBean.GalleryPhotoBean photo) {
            File parent = new File(photo.getPath()).getParentFile();
            // Buckets are keyed by the parent folder's name alone, so same-named folders at
            // different paths merge into one; a path with no parent gets an empty name.
            return parent != null ? parent.getName() : "";
        }

        private static ArrayList<AllBean.GalleryPhotoBean> query(String selection, String[] args) {
            ArrayList<AllBean.GalleryPhotoBean> photos = new ArrayList<>();
            // The galleries start loading before they have a host, so this reads through the app.
            try (Cursor cursor = GalleryApplication.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                // A null cursor gives an empty list.
                while (cursor != null && cursor.moveToNext()) {
                    AllBean.GalleryPhotoBean photo = new AllBean.GalleryPhotoBean();
                    photo.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                    photo.setPath(cursor.getString(1));
                    // DATE_ADDED is in seconds, so multiplying by 1000 gives milliseconds.
                    photo.setDate(cursor.getLong(3) * 1000L);
                    photo.setWidth(cursor.getInt(4));
                    photo.setHeight(cursor.getInt(5));
                    photo.setDegree(cursor.getInt(6));
                    // The media type comes from the path.
                    photo.setType(AllBean.GalleryPhotoBean.MediaTypes.getMediaType(photo.getPath()));
                    photos.add(photo);
                }
            }
            return photos;
        }
    }

    public static class PhotoGrouper {
        /** One group a day, named by its date, newest day first; photos keep their order. */
        public static ArrayList<AllBean.PhotoGroup> group(Activity activity, ArrayList<AllBean.GalleryPhotoBean> photos) {
            // Days follow the default time zone and locale, so a photo's group can change with the
            // device's zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Map<String, AllBean.PhotoGroup> groups = new LinkedHashMap<>();
            Calendar day = Calendar.getInstance();
            for (AllBean.GalleryPhotoBean photo : photos) {
                String name = format.format(photo.getDate());
                AllBean.PhotoGroup group = groups.get(name);
                if (group == null) {
                    // The group's time is that day's local midnight. The Calendar is reused and is
                    // reset only when a new day starts a group.
                    day.setTimeInMillis(photo.getDate());
                    day.set(Calendar.HOUR_OF_DAY, 0);
                    day.set(Calendar.MINUTE, 0);
                    day.set(Calendar.SECOND, 0);
                    day.set(Calendar.MILLISECOND, 0);
                    group = new AllBean.PhotoGroup();
                    group.setName(name);
                    group.setTime(day.getTimeInMillis());
                    group.setPhotos(new ArrayList<AllBean.GalleryPhotoBean>());
                    groups.put(name, group);
                }
                group.getPhotos().add(photo);
            }
            ArrayList<AllBean.PhotoGroup> result = new ArrayList<>(groups.values());
            // The order comes from PhotoGroup's own comparison.
            Collections.sort(result);
            return result;
        }
    }

    /** The SHA-1 of the app's signing certificate, as colon-separated upper-case hex. */
    public static String getSignatureSha1(Context context) {
        try {
            // Only the first signature is hashed, and any failure returns an empty string.
            byte[] cert = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(cert)) {
                // Each byte becomes two hex digits, with a colon between bytes: 0x0A then 0xFF
                // gives 0A:FF.
                hex.append(hex.length() > 0 ? ":" : "").append(String.format(Locale.US, "%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The encrypted shaders' decoder lives in the native key library, which this build does not
     * have; no decoding is done here.
     */
    public static String decrypt(String cipherText, String key) {
        throw new UnsupportedOperationException("The shader decoder is not part of this build");
    }
}
