/*
 * Runs the whole app once under Robolectric so a person can look at its screens. The single launch
 * method prepares the device, starts the launcher activity, walks every tab of its TabLayout, and
 * hands each frame to Screens.capture. Permissions and photos are put in place before the activity
 * is built, so the activity finds them when it starts. Every capture is preceded by settle, which
 * keeps pumping the main looper so work posted from other threads shows in the picture.
 */
package com.valberex.camera.artfilter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Not a test: starts the app for a person to look at. Boots the Application from the manifest,
 * grants the storage permission as a user would, puts the images of -Dphotos=DIR (if given) into
 * the device's MediaStore, runs the LAUNCHER activity and writes screenshots to target/screens.
 * Run with:  mvn test -Plaunch [-Dphotos=DIR]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted up front, so the launched activity finds them
        // already held, as after a user accepted them.
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        String photos = System.getProperty("photos");
        // listFiles gives null when the property is unset or does not name a readable directory;
        // the null check in the loop then skips seeding altogether.
        File[] files = photos == null ? null : new File(photos).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, files[i].getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Every image lands in an album named after the directory: -Dphotos=/tmp/holiday puts
            // each file under DCIM/holiday.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + new File(photos).getName());
            Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The insert returns the new row's content Uri; the file's bytes are copied into it
            // whole and unchanged.
            try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
                out.write(Files.readAllBytes(files[i].toPath()));
            }
        }
        // The start activity comes from the manifest's launcher intent, so the run follows
        // whatever the manifest declares rather than a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible before anything is
        // captured.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup();
        Activity activity = controller.get();
        settle();
        System.out.println("[launch] screen: " + Screens.capture(activity, "launch-1-start").getAbsolutePath());
        TabLayout tabs = activity.findViewById(R.id.tab_gall);
        // Tab 0 is already showing and was captured as launch-1-start, so the loop starts at 1;
        // files are numbered i+1, so the second tab becomes launch-2-tab-<its text>.
        for (int i = 1; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            settle();
            System.out.println("[launch] screen: " + Screens.capture(activity, "launch-" + (i + 1) + "-tab-" + tabs.getTabAt(i).getText()).getAbsolutePath());
        }
        // Pause, stop and destroy run the activity's teardown as a real exit would.
        controller.pause().stop().destroy();
    }

    /** Lets the main looper, the app's background loads and Glide finish. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of idling with a 40 ms sleep give about two seconds of wall time, during
        // which results posted back from other threads get run on the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }
}
