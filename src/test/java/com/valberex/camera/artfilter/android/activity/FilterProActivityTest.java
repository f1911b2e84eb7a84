/*
 * Exercises FilterProActivity under Robolectric with a real photo placed in the device's
 * MediaStore: opening, failing to load, picking filters from the list, moving the saturation and
 * contrast bars, holding compare, and saving. open builds the activity from a GalleryPhotoBean,
 * then polls with waitFor, idling the main looper between checks, until a filter is in place or
 * the activity finishes, since the load completes asynchronously. viewFilter reads the GL view's
 * private filter field by reflection, so tests can check the view draws the same filter the
 * activity reports. setUp grants storage permissions and presents a GL ES 2.0 device before every
 * test.
 */
package com.valberex.camera.artfilter.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.base.BaseAll;
import com.valberex.camera.artfilter.android.bean.AllBean;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.filter.filters.artgroup.ArtGroupFilter;
import com.valberex.camera.artfilter.android.filter.filters.multipass.ArtFilterGroup;
import com.valberex.camera.artfilter.android.filter.filters.shader.FilterGroup;
import com.valberex.camera.artfilter.android.util.RefreshEvent;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FilterProActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric's device reports no OpenGL ES version; a phone reports 2.0 or later.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
    }

    @Test
    public void openingShowsThePhotoWithTheFirstFilter() throws Exception {
        FilterProActivity activity = open(photo(300, 200));
        // The source bitmap keeps the stored photo's full 300x200 size.
        assertEquals(300, activity.getSrcBitmap().getWidth());
        assertEquals(200, activity.getSrcBitmap().getHeight());
        assertEquals(View.GONE, activity.getLoadingLayout().getVisibility());
        // The view is fitted to the photo's 3:2 shape.
        View view = activity.getGpuImageView();
        assertTrue(view.getLayoutParams().width > 0);
        // Width times 2 against height times 3 within 3: a 600-wide view should be 400 high,
        // giving 1200 on both sides, with room left for rounding.
        assertEquals(view.getLayoutParams().width * 2, view.getLayoutParams().height * 3, 3);
        assertTrue(activity.getArtFilter() instanceof FilterGroup);
        // The view draws the very instance the activity reports, not a copy.
        assertSame(activity.getArtFilter(), viewFilter(activity));
        View item0 = item(activity, 0);
        // The first item is marked selected when the screen opens.
        assertEquals(View.VISIBLE, item0.findViewById(R.id.artfilter_select_icon).getVisibility());
        // Filter 0 sets saturation 50 and contrast 49; the bars start there (progressFromValue).
        assertEquals(50, activity.getSaturationSeekBar().getProgress());
        assertEquals(49, activity.getContrastSeekBar().getProgress());
    }

    @Test
    public void aPhotoThatCannotBeLoadedOrNoPhotoClosesTheScreen() throws Exception {
        // A content Uri with no row behind it in the store.
        AllBean.GalleryPhotoBean missing = new AllBean.GalleryPhotoBean();
        missing.setUri(Uri.parse("content://media/external/images/media/9999"));
        FilterProActivity activity = open(missing);
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.load_image_failed), ShadowToast.getTextOfLatestToast());

        // Without the photo extra the screen finishes at once; it is built directly, because
        // open's wait is not needed.
        FilterProActivity noExtra = Robolectric.buildActivity(FilterProActivity.class,
                new Intent(app, FilterProActivity.class)).setup().get();
        assertTrue(noExtra.isFinishing());
    }

    @Test
    public void choosingAFilterSetsItsGroupAndItsBars() throws Exception {
        FilterProActivity activity = open(photo(300, 200));
        // Index 10 gives an ArtGroupFilter, which shows only the contrast bar.
        item(activity, 10).performClick();
        idle();
        assertTrue(activity.getArtFilter() instanceof ArtGroupFilter);
        assertSame(activity.getArtFilter(), viewFilter(activity));
        assertEquals(View.GONE, activity.getSaturationLayout().getVisibility());
        assertEquals(View.VISIBLE, activity.getContrastLayout().getVisibility());
        assertEquals(49, activity.getContrastSeekBar().getProgress());

        item(activity, 12).performClick();
        idle();
        BaseFilter chosen = activity.getArtFilter();
        // Index 12 gives an ArtFilterGroup, which shows only the saturation bar.
        assertTrue(chosen instanceof ArtFilterGroup);
        assertEquals(View.VISIBLE, activity.getSaturationLayout().getVisibility());
        assertEquals(View.GONE, activity.getContrastLayout().getVisibility());
        assertEquals(50, activity.getSaturationSeekBar().getProgress());
        // The selection mark moves to the new item and leaves the old one.
        assertEquals(View.VISIBLE, item(activity, 12).findViewById(R.id.artfilter_select_icon).getVisibility());
        assertEquals(View.GONE, item(activity, 10).findViewById(R.id.artfilter_select_icon).getVisibility());

        // Tapping the selected item again keeps the filter.
        item(activity, 12).performClick();
        idle();
        // The same instance, not a fresh filter with equal settings.
        assertSame(chosen, activity.getArtFilter());
    }

    @Test
    public void movingABarChangesTheLiveFilter() throws Exception {
        FilterProActivity activity = open(photo(300, 200));
        SeekBar saturation = activity.getSaturationSeekBar();
        SeekBar contrast = activity.getContrastSeekBar();
        // The bars write into the current filter at once, with no idle needed: on filter 0,
        // saturation progress 80 gives 1.6 and contrast progress 20 gives 0.64.
        saturation.setProgress(80);
        contrast.setProgress(20);
        assertEquals(1.6f, activity.getArtFilter().getSaturation(), 0.01f);
        assertEquals(0.64f, activity.getArtFilter().getContrast(), 0.01f);
    }

    @Test
    public void compareShowsThePlainImageWhileHeld() throws Exception {
        FilterProActivity activity = open(photo(300, 200));
        activity.getSaturationSeekBar().setProgress(80);
        BaseFilter before = activity.getArtFilter();
        View compare = activity.findViewById(R.id.compare);
        // Pressing compare puts the plain default filter on the view.
        compare.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertSame(activity.getDefaultFilter(), viewFilter(activity));
        compare.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        BaseFilter after = activity.getArtFilter();
        // Releasing builds a new FilterGroup instead of restoring the old instance, so the
        // saturation setting of 1.6 has to survive that rebuild.
        assertNotSame(before, after);
        assertTrue(after instanceof FilterGroup);
        assertSame(after, viewFilter(activity));
        assertEquals(1.6f, after.getSaturation(), 0.01f);
    }

    @Test
    public void savingWritesAJpegIntoMyAlbumAndOpensTheCompleteScreen() throws Exception {
        // Sticky events left by an earlier test would satisfy the checks below, so they are
        // cleared first.
        EventBus.getDefault().removeAllStickyEvents();
        final FilterProActivity activity = open(photo(300, 200));
        // My album starts empty, so the single photo found afterwards is the one this save wrote.
        assertEquals(0, AllUtils.PhotoLoader.loadPhotosFromDir(activity, AllUtils.StoragePaths.SAVE_DIR).size());
        activity.findViewById(R.id.save).performClick();
        // A successful save ends by finishing the screen; waitFor polls until that happens.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // My album's query finds exactly the new photo: a JPEG of the source's size.
        List<AllBean.GalleryPhotoBean> saved = AllUtils.PhotoLoader.loadPhotosFromDir(activity, AllUtils.StoragePaths.SAVE_DIR);
        assertEquals(1, saved.size());
        BitmapFactory.Options written = new BitmapFactory.Options();
        try (InputStream in = app.getContentResolver().openInputStream(saved.get(0).getUri())) {
            // decodeStream fills the Options' outMimeType, outWidth and outHeight from the written
            // file.
            BitmapFactory.decodeStream(in, null, written);
        }
        assertEquals("image/jpeg", written.outMimeType);
        assertEquals(300, written.outWidth);
        assertEquals(200, written.outHeight);

        assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // Both the general refresh event and the one for My album are posted as sticky events.
        assertNotNull(EventBus.getDefault().getStickyEvent(RefreshEvent.class));
        assertNotNull(EventBus.getDefault().getStickyEvent(RefreshEvent.ForMyGallery.class));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoSaveCompleteActivity.class.getName(), next.getComponent().getClassName());
        // The completion screen is handed the saved photo's Uri.
        assertEquals(saved.get(0).getUri(), next.getParcelableExtra(PhotoSaveCompleteActivity.INTENT_URI));
    }

    @Test
    public void aSaveThatFailsLeavesTheScreenOpenToTryAgain() throws Exception {
        final FilterProActivity activity = open(photo(300, 200));
        // The device's media store turns the new picture down.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        activity.findViewById(R.id.save).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either outcome ends the wait: the loading layout hidden, or the screen
                // finishing, which the checks below then rule out.
                return activity.getLoadingLayout().getVisibility() == View.GONE || activity.isFinishing();
            }
        });
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No success toast is the latest one; an error toast or no toast at all both pass.
        assertNotEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }

    /** A JPEG put into the device's MediaStore the way the app's ImageSaver does it. */
    public static Uri putPhoto(Context context, int width, int height) throws Exception {
        // Inserts a row first, then writes a quality-90 JPEG of a blank ARGB bitmap through the
        // returned Uri; that Uri is what the activity loads.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "source.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return uri;
    }

    private AllBean.GalleryPhotoBean photo(int width, int height) throws Exception {
        AllBean.GalleryPhotoBean bean = new AllBean.GalleryPhotoBean();
        bean.setUri(putPhoto(app, width, height));
        return bean;
    }

    private FilterProActivity open(AllBean.GalleryPhotoBean bean) throws Exception {
        Intent intent = new Intent(app, FilterProActivity.class).putExtra(FilterProActivity.EXTRA_PHOTO_BEAN, bean);
        // setup() runs create through resume; the wait then covers the load that completes later.
        final FilterProActivity activity = Robolectric.buildActivity(FilterProActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A filter in place means the photo loaded; finishing means the load failed or
                // there was no photo.
                return activity.getArtFilter() != null || activity.isFinishing();
            }
        });
        return activity;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // A 20-second wall-clock limit; each round checks, sleeps 20 ms so background threads can
        // post their results, then idles the main looper.
        long end = System.currentTimeMillis() + 20000;
        // idle runs before the first check and after each sleep, so work posted in the meantime is
        // processed before done is asked again.
        for (idle(); !done.call(); idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View item(FilterProActivity activity, int position) {
        RecyclerView list = activity.getArtFilterRv();
        // An off-screen position has no view holder, so the list is scrolled and laid out first.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static BaseFilter viewFilter(FilterProActivity activity) throws Exception {
        // The field is declared on BaseAll.BaseGLView, so getDeclaredField must be asked of that
        // class and not of a subclass.
        Field filter = BaseAll.BaseGLView.class.getDeclaredField("filter");
        filter.setAccessible(true);
        return (BaseFilter) filter.get(activity.getGpuImageView().getGPUImage());
    }

    private static MotionEvent touch(int action) {
        // A touch at (0,0) with zero times and no meta state; only the action differs between the
        // two calls.
        return MotionEvent.obtain(0, 0, action, 0, 0, 0);
    }
}
