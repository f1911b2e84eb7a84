/*
 * Checks the about screen end to end in one test. The privacy icon on the main screen starts it,
 * its version label and ad container are filled, its privacy entry opens a link for viewing, and
 * back closes it. Started intents are caught through Robolectric's shadow of the starting activity
 * rather than launched, so the about activity is built by hand from the captured intent.
 */
package com.valberex.camera.artfilter.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valberex.camera.artfilter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void privacyIconOpensAboutWithVersionLinkAdAndBack() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.home_icon_privacy).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), opened.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, opened).setup().get();
        // Idling the main looper lets anything the screen posted during setup run before its views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("version:1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // Exactly one child is expected in the ad container.
        assertEquals(1, ((ViewGroup) about.findViewById(R.id.ad_container)).getChildCount());

        about.findViewById(R.id.privacy).performClick();
        Intent link = shadowOf(about).getNextStartedActivity();
        // The privacy entry sends an ACTION_VIEW intent carrying the policy address as its data.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://policy.example/privacy", link.getDataString());

        about.findViewById(R.id.back).performClick();
        // isFinishing shows that finish() was called; Robolectric does not destroy the activity by
        // itself.
        assertTrue(about.isFinishing());
    }
}
