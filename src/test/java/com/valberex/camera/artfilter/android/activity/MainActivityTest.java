/*
 * Checks that MainActivity, started with storage permission already granted, builds its tab strip
 * with the two album tabs in order.
 */
package com.valberex.camera.artfilter.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import com.valberex.camera.artfilter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTheTwoAlbumTabs() {
        // Granting the permission before setup skips the permission request, so the pages load
        // straight away.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tab_gall);
        assertEquals(2, tabs.getTabCount());
        // The labels are compared as literal English text, so the test relies on the default
        // string resources.
        assertEquals("My album", tabs.getTabAt(0).getText().toString());
        assertEquals("All album", tabs.getTabAt(1).getText().toString());
    }
}
