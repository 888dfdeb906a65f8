/*
 * Robolectric tests that start LaunchActivity from the manifest's launcher intent and follow each
 * startup path: permissions already granted, permissions denied while Android may still ask,
 * permissions denied for good, and a second launch into a task that is already running. Helpers
 * resolve the launcher intent, run the activity through its whole lifecycle, and hand back a faked
 * system answer to the permission request. Each test then checks which activity or settings page
 * was started next, and whether the activity finished.
 */
package com.dravotor.fire.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ak.fire.pp.stickman.R;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotor.fire.utils.StoreInfo;
import com.fire.unitybridge.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * The application Robolectric builds for the test. Its package manager, permission grants and
     * stored first-launch flag are what LaunchActivity sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // the launcher's intent, as the PackageManager resolves it from the manifest
    private Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        // Exactly one match is required, so a manifest that declares no launcher activity, or
        // several, fails here instead of one being picked at random.
        assertEquals(1, found.size());
        return intent.setClassName(app, found.get(0).activityInfo.name);
    }

    private LaunchActivity launch() {
        // setup() runs create, start, resume and visible, so any permission request or
        // startActivity made during startup has already happened when this returns.
        return Robolectric.buildActivity(LaunchActivity.class, launcherIntent()).setup().get();
    }

    private static void assertOpened(Class<?> expected, Intent started) {
        // A started intent without a component would throw here, so only explicit starts pass.
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    @Test
    public void launcherWithPermissionsGrantedOpensGameAndRecordsTheLaunch() {
        // The permissions are granted before launch, so the activity finds nothing to request,
        // which the null check on the last requested permission confirms.
        shadowOf(app).grantPermissions(LaunchActivity.permissionsStr);
        // The fresh application storage must report a first launch, so the later assertFalse shows
        // that the launch itself cleared the flag.
        assertTrue(StoreInfo.GetIsFirstLaunch(app));

        LaunchActivity activity = launch();

        ImageView logo = activity.findViewById(R.id.launchimageView);
        // getCreatedFromResId shows that the logo's drawable was inflated from app_logo and not
        // set some other way.
        assertEquals(R.drawable.app_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals("1.0.0", activity.mVersion);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // getNextStartedActivity takes the oldest recorded start, so the game must be the first
        // activity started.
        assertOpened(MainActivity.class, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        // a later launch is no first one
        assertFalse(StoreInfo.GetIsFirstLaunch(app));
    }

    // the system's answer to the permission request, handed back as Android does
    public static void answer(Activity activity, int result) {
        // There is one result per requested permission, all with the same value, matching the
        // order of the names extra.
        int[] results = new int[LaunchActivity.permissionsStr.length];
        Arrays.fill(results, result);
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", LaunchActivity.permissionsStr)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Activity.dispatchActivityResult treats this who-prefix as a permission result and passes
        // the names and results extras to onRequestPermissionsResult with the given request code.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                LaunchActivity.OPEN_SET_REQUEST_CODE, Activity.RESULT_OK, data);
    }

    private Dialog denyAll(LaunchActivity activity, boolean rationale) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The arrays are wrapped in lists because assertEquals compares arrays by identity.
        assertEquals(Arrays.asList(LaunchActivity.permissionsStr), Arrays.asList(request.requestedPermissions));
        assertEquals(LaunchActivity.OPEN_SET_REQUEST_CODE, request.requestCode);
        for (String permission : LaunchActivity.permissionsStr) {
            // true means Android may still show its own prompt. false is the "don't ask again"
            // state, which the tests treat as denied for good.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        }
        answer(activity, PackageManager.PERMISSION_DENIED);

        // The dialog the activity showed in response to the denial.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is compared to the literal text, so changing that string breaks this check.
        assertEquals("授权设置", ((TextView) dialog.findViewById(R.id.permissions_title)).getText().toString());
        // The negative button is hidden, so the positive button is the only way out of the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.permissions_negative).getVisibility());
        return dialog;
    }

    @Test
    public void deniedWhileAndroidMayAskAgainAsksAgainThenTheSecondResultGoesOnToTheGame() {
        LaunchActivity activity = launch();
        Dialog dialog = denyAll(activity, true);

        // The click must both dismiss the dialog and start a new permission request.
        dialog.findViewById(R.id.permissions_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // The rationale flags are still true, yet this second denial goes on to the game and not
        // to another dialog.
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertOpened(MainActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedForGoodOpensTheAppsSettingsPage() {
        LaunchActivity activity = launch();
        denyAll(activity, false).findViewById(R.id.permissions_positive).performClick();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The URI is "package:" followed by the application id, so the settings page opens for
        // this app.
        assertEquals("package:ak.fire.pp.stickman", settings.getDataString());
        assertTrue(activity.mIsCheckPermissions);
    }

    @Test
    public void aSecondLaunchWhileTheTaskRunsFinishesAtOnce() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, launcherIntent());
        // The shadow has to be changed before setup() runs onCreate, so the activity already sees
        // itself as not the task's root during startup.
        shadowOf(controller.get()).setIsTaskRoot(false);
        LaunchActivity activity = controller.setup().get();

        assertTrue(activity.isFinishing());
        // This launch neither asks for permissions nor starts any activity; it only finishes.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
