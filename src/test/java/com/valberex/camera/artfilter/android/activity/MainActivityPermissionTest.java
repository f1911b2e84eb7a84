/*
 * Drives MainActivity through its storage-permission request under Robolectric, with the
 * permission not granted. start() creates the activity and checks that it asked with request code
 * 1. answer() then feeds back the system's reply as an activity result, and idling the main looper
 * lets the activity react. Before answering, each test sets whether the rationale should show,
 * which chooses between the in-app dialog and the settings tip. Each test then checks the pager,
 * the dialogs, whether the activity is finishing, or the intent it launched.
 */
package com.valberex.camera.artfilter.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.valberex.camera.artfilter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The storage-permission branches of MainActivity (started without the permission). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPermissionTest {
    /**
     * The one permission named in every reply; its first entry is also the name the rationale flag
     * is set for.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Idling runs the queued main-thread work, so the request made during start-up is recorded
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Every request here must carry request code 1; the later re-ask is checked against the
        // same code.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        return activity;
    }

    /** Answers the activity's pending permission request as the system does; no result when it was interrupted. */
    private static void answer(MainActivity activity, int... result) {
        // Reads the permission request that the shadow recorded as an activity started for result,
        // so the reply can be matched back to it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An empty result array stands for an interrupted request: the names are emptied too, so
        // the reply carries no decision at all.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", result.length == 0 ? new String[0] : STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", result);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        // Idles after delivery so the activity's handling (dialogs, adapter) has run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantAfterAskingLoadsTheTwoPages() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.vp_gall);
        // No adapter yet, because the pages load only after a grant.
        assertNull(pager.getAdapter());

        answer(activity, PackageManager.PERMISSION_GRANTED);

        // Two pages, one for each album tab.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void askableDenialShowsTheInAppDialogWhoseButtonsAskAgainOrClose() {
        MainActivity activity = start();
        // Rationale true marks a denial as one that may be asked again, which selects the in-app
        // dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);

        answer(activity, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.home_check_app_per), shadowOf(dialog).getMessage().toString());
        // Kept to prove that the positive button issues a new request rather than leaving the old
        // one in place.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A second denial shows the dialog again, and its negative button, labelled to close the
        // app, finishes the activity.
        answer(activity, PackageManager.PERMISSION_DENIED);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again.isShowing());
        assertEquals(activity.getString(R.string.home_close_app), again.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anInterruptedRequestIsTakenAsADenial() {
        MainActivity activity = start();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);

        // No results at all are handled as a denial: the same rationale dialog appears and the
        // pager stays without an adapter.
        answer(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.home_check_app_per), shadowOf(dialog).getMessage().toString());
        assertNull(((ViewPager) activity.findViewById(R.id.vp_gall)).getAdapter());
    }

    @Test
    public void permanentDenialShowsTheSettingsTipThatOpensTheAppSettings() {
        MainActivity activity = start();
        // Rationale false means the user can no longer be asked, which selects the settings tip.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);

        answer(activity, PackageManager.PERMISSION_DENIED);
        // The settings tip is a support-library AlertDialog, so it is fetched as a Dialog and cast
        // below to reach its button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.home_open_setting), message.getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The positive button must open this app's details page in the system settings, addressed
        // by a package: Uri.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());
    }
}
