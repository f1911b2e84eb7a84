/*
 * Covers AllUtils.ImageLoader.loadBitmap and AllUtils.ImageSaver.saveBitmap. Photos are inserted
 * with FilterProActivityTest.putPhoto and loaded back through their Uri, to check downsampling and
 * rotation. A save with a null bitmap must return false, report false and a null Uri to its
 * callback, and add no MediaStore row.
 */
package com.valberex.camera.artfilter.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.valberex.camera.artfilter.android.activity.FilterProActivityTest;
import com.valberex.camera.artfilter.android.bean.AllBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loadBitmapSamplesDownAndTurnsByTheDegree() throws Exception {
        AllBean.GalleryPhotoBean big = new AllBean.GalleryPhotoBean();
        big.setUri(FilterProActivityTest.putPhoto(app, 4000, 3000));
        // Robolectric's screen (320x470) allows 2,406,400 bytes; 4000x3000 is 20 times that.
        assertTrue(AllUtils.ImageLoader.loadBitmap(big).getWidth() <= 1000);

        AllBean.GalleryPhotoBean turned = new AllBean.GalleryPhotoBean();
        turned.setUri(FilterProActivityTest.putPhoto(app, 300, 200));
        // At 300 × 200 × 4 = 240,000 bytes, this photo is far under the 2,406,400 budget, so it is
        // not sampled and the exact sizes below can be asserted.
        turned.setDegree(90);
        Bitmap upright = AllUtils.ImageLoader.loadBitmap(turned);
        // A 90-degree turn swaps the sides, so the 300x200 photo comes back 200 wide and 300 high.
        assertEquals(200, upright.getWidth());
        assertEquals(300, upright.getHeight());
    }

    @Test
    public void aFailedSaveReportsFalseAndLeavesNoRow() throws Exception {
        // The anonymous callback can only capture effectively final locals, so the values it
        // reports are stored in this array.
        final Object[] reported = new Object[2];
        // A null bitmap makes the save fail.
        boolean saved = AllUtils.ImageSaver.saveBitmap(app, null, new AllUtils.SaveCallback() {
            @Override
            public void onSaved(boolean success, Uri resultUri) {
                reported[0] = success;
                reported[1] = resultUri;
            }
        });
        assertFalse(saved);
        // Comparing with false rather than using assertFalse also fails if the callback never ran,
        // since reported[0] would still be null.
        assertEquals(false, reported[0]);
        assertNull(reported[1]);
        // try-with-resources closes the cursor; the query spans the whole external images table,
        // so any row the failed save left would be counted.
        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }
}
