/*
 * Starts PhotoSaveCompleteActivity with or without an image Uri extra, then checks what it shows
 * and when it finishes. start() runs the activity through setup and idles the main looper, so
 * image loading posted there has run before the view is inspected. The image Uri comes from
 * FilterProActivityTest.putPhoto.
 */
package com.valberex.camera.artfilter.android.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.valberex.camera.artfilter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoSaveCompleteActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheSavedImageAndClosesOnBackOrContinue() throws Exception {
        // The same Uri is reused for a second instance, so the back button and the continue button
        // are each tested on a fresh activity.
        Uri saved = FilterProActivityTest.putPhoto(app, 300, 200);
        PhotoSaveCompleteActivity activity = start(saved);
        assertTrue(((ImageView) activity.findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());

        PhotoSaveCompleteActivity again = start(saved);
        again.findViewById(R.id.but_contune).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutAnImageTheViewStaysEmpty() {
        // A null Uri must leave the ImageView empty and must not finish the activity.
        PhotoSaveCompleteActivity noExtra = start(null);
        assertNull(((ImageView) noExtra.findViewById(R.id.img)).getDrawable());
        assertFalse(noExtra.isFinishing());
    }

    private PhotoSaveCompleteActivity start(Uri uri) {
        // With a null uri the key is still stored, holding a null value.
        Intent intent = new Intent(app, PhotoSaveCompleteActivity.class).putExtra(PhotoSaveCompleteActivity.INTENT_URI, uri);
        PhotoSaveCompleteActivity activity = Robolectric.buildActivity(PhotoSaveCompleteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
