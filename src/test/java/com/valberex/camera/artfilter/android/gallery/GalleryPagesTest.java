/*
 * Runs MainActivity over a Robolectric MediaStore filled by putPhoto, and checks the My album
 * page, the All album page and their refresh. Storage permission is granted before each test so
 * that the pages load at start. Loads run in the background, so waitFor idles the main looper
 * until the expected row counts appear. Tests post sticky RefreshEvents to trigger reloads, and
 * close() tears the activity down and clears the sticky events. Row text is read from views that
 * are laid out, which is why some waits also check the child count.
 */
package com.valberex.camera.artfilter.android.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.activity.MainActivity;
import com.valberex.camera.artfilter.android.util.RefreshEvent;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

/** The two gallery pages of MainActivity over the device's MediaStore: My album, All album, refresh. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPagesTest {
    /**
     * Seconds in a day, because DATE_ADDED is stored in seconds.
     */
    private static final long DAY = 24 * 60 * 60;
    /**
     * The current time in seconds, shared by all photos in a test so the day headers can be
     * predicted.
     */
    private final long now = System.currentTimeMillis() / 1000;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void grantStorage() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void close() {
        // Null when a test never started the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Sticky events stay on the process-wide default bus after delivery; clearing them keeps
        // one test's refresh from reaching the next activity.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Puts a JPEG into MediaStore as AllUtils.ImageSaver does, added at the given time (seconds). */
    private static void putPhoto(String relativePath, String name, long dateAdded) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The relative path decides which folder the image falls into and whether My album picks
        // it up.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // Real JPEG bytes are written so the image can be decoded; 8x8 keeps it small.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The timestamp is set by an update once the row exists; the pages group and order photos
        // by it.
        ContentValues date = new ContentValues();
        date.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        resolver.update(uri, date, null, null);
    }

    private void startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Idles the main looper while the app's background loads run, until the condition holds (5 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 250 rounds of 20 ms give the 5-second limit; idling in each round delivers results
        // posted from background threads.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle and a hard assert, so a timeout fails here and not in a later assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private static int count(RecyclerView rv) {
        // -1 tells an adapter that is not set yet apart from an adapter with zero rows.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static String text(RecyclerView rv, int row, int textId) {
        // Only rows already laid out can be found; rows not laid out give null.
        View item = rv.getLayoutManager().findViewByPosition(row);
        // A textId of 0 means the row view itself is the TextView, as for the day headers.
        return ((TextView) (textId == 0 ? item : item.findViewById(textId))).getText().toString();
    }

    @Test
    public void myAlbumGroupsTheSavedPhotosByDayNewestFirst() throws Exception {
        putPhoto(AllUtils.StoragePaths.SAVE_DIR, "old.jpg", now - 3 * DAY);
        putPhoto(AllUtils.StoragePaths.SAVE_DIR, "new.jpg", now);
        // A photo outside SAVE_DIR, which My album must leave out.
        putPhoto("DCIM/Camera", "other.jpg", now);
        startMain();

        RecyclerView rv = list(R.id.mygallery_rv);
        // Two days with one photo each gives header, photo, header, photo: 4 rows, without the
        // Camera photo.
        waitFor(() -> count(rv) == 4);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Row 0 is today's header and row 2 is the older day's header, so days go newest first.
        assertEquals(day.format(new Date(now * 1000)), text(rv, 0, 0));
        assertEquals(day.format(new Date((now - 3 * DAY) * 1000)), text(rv, 2, 0));
        assertEquals(1, rv.getAdapter().getItemViewType(2));
        assertEquals(0, rv.getAdapter().getItemViewType(3));
        // Photo cells are a quarter of the screen width, matching four per row.
        int quarter = Math.round(activity.getResources().getDisplayMetrics().widthPixels / 4.0F);
        assertEquals(quarter, rv.getLayoutManager().findViewByPosition(3).findViewById(R.id.iv_gall).getLayoutParams().width);
        assertEquals(View.GONE, activity.findViewById(R.id.no_photos_layout).getVisibility());
    }

    @Test
    public void allAlbumListsFoldersOpensOneAndBackReturns() throws Exception {
        putPhoto("DCIM/Camera", "a.jpg", now);
        putPhoto("DCIM/Camera", "b.jpg", now - 10);
        putPhoto(AllUtils.StoragePaths.SAVE_DIR, "c.jpg", now - DAY);
        startMain();
        ((TabLayout) activity.findViewById(R.id.tab_gall)).getTabAt(1).select();

        RecyclerView folders = list(R.id.all_gallery_rv);
        // Both conditions are needed: the adapter count shows that the load finished, and the
        // child count shows that the rows are laid out for text().
        waitFor(() -> count(folders) == 2 && folders.getChildCount() == 2);
        // Folder rows read name(count); the Camera folder holds both a.jpg and b.jpg.
        assertEquals("Camera(2)", text(folders, 0, R.id.tv_gall_name));
        assertEquals("ArtFilter(1)", text(folders, 1, R.id.tv_gall_name));

        // Tapping a folder's image opens that folder, swapping the folder list for the photo list.
        folders.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_gall).performClick();
        RecyclerView photos = list(R.id.gallery_rv);
        // Three rows for the folder's two photos.
        waitFor(() -> count(photos) == 3);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(View.GONE, folders.getVisibility());

        // A full back press (down, then up) must close the open folder instead of the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(View.GONE, photos.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noPhotosShowsBothEmptyViewsAndASaveRefreshesBothPages() throws Exception {
        startMain();
        // With no photos, each page shows its own empty view.
        waitFor(() -> activity.findViewById(R.id.no_photos_layout).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.rl_no_photos).getVisibility() == View.VISIBLE);

        putPhoto(AllUtils.StoragePaths.SAVE_DIR, "saved.jpg", now);
        // Both refresh events are posted sticky, so a subscriber still gets them if it registers
        // after posting; together they reload both pages.
        EventBus.getDefault().postSticky(new RefreshEvent());
        EventBus.getDefault().postSticky(new RefreshEvent.ForMyGallery());

        // My album shows a header and the photo (2 rows); All album shows a single folder.
        waitFor(() -> count(list(R.id.mygallery_rv)) == 2 && count(list(R.id.all_gallery_rv)) == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.no_photos_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_no_photos).getVisibility());
    }

    @Test
    public void aRecreatedMainScreenKeepsItsAllAlbumPageWorking() throws Exception {
        putPhoto("DCIM/Camera", "a.jpg", now);
        startMain();
        // Recreation replaces the activity, so the new instance must be used from here on;
        // otherwise the views of the destroyed one would be read.
        activity = controller.recreate().get();
        ((TabLayout) activity.findViewById(R.id.tab_gall)).getTabAt(1).select();

        RecyclerView folders = list(R.id.all_gallery_rv);
        waitFor(() -> count(folders) == 1 && folders.getChildCount() == 1);
        folders.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_gall).performClick();
        // Two rows for the folder's one photo.
        waitFor(() -> count(list(R.id.gallery_rv)) == 2);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPageWhoseViewIsMadeAgainStillReloadsOnASave() throws Exception {
        startMain();
        FragmentManager manager = activity.getSupportFragmentManager();
        // Index 0 is taken as the My album page, since the wait below reads mygallery_rv.
        Fragment myAlbum = manager.getFragments().get(0);
        // A pager page scrolled far away is detached, and attached again when it comes back.
        manager.beginTransaction().detach(myAlbum).commitNow();
        manager.beginTransaction().attach(myAlbum).commitNow();

        putPhoto(AllUtils.StoragePaths.SAVE_DIR, "saved.jpg", now);
        EventBus.getDefault().postSticky(new RefreshEvent.ForMyGallery());
        // Passes only if the page's refresh handling still works after its view was rebuilt.
        waitFor(() -> count(list(R.id.mygallery_rv)) == 2);
    }
}
