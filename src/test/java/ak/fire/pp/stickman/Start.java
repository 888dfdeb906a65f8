/*
 * Finds the launcher activity declared for this package, builds it from an explicit launcher
 * intent and prints its view tree, one indented line per view. When the activity asks for
 * permissions, the test grants them and feeds the result back as the system would, so the
 * activity's grant path runs before the started activity is read and reported.
 */
package ak.fire.pp.stickman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

// The host's part: starts the app's launcher activity under Robolectric and prints what it shows and does.
// Run by the README's start command: mvn -B test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first match and throws if no launcher activity is declared.
        ResolveInfo found = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Setting the class name makes the intent explicit, like the one the system hands a
        // launched activity.
        launcher.setClassName(app, found.activityInfo.name);
        System.out.println("[start] launcher activity: " + found.activityInfo.name);

        // setup runs create, start, post-create, resume and visible, so anything onCreate or
        // onResume asks for is already recorded.
        Activity activity = Robolectric.buildActivity(activityClass(found), launcher).setup().get();
        System.out.println("[start] screen:");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            System.out.println("[start] asks for: " + Arrays.toString(request.requestedPermissions));
            // The grant comes first, so any check the activity makes while handling the result
            // already sees the permissions.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // The extras use the keys the platform's permission result carries, so names and
            // results arrive one to one.
            Intent data = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted);
            System.out.println("[start] the system grants them");
            // This who string routes the result to onRequestPermissionsResult instead of
            // onActivityResult.
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                    Activity.RESULT_OK, data);
        }
        // getNextStartedActivity returns and removes the oldest started intent not yet read.
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("[start] opens: " + (next == null ? "nothing" : next.getComponent().getClassName())
                + (activity.isFinishing() ? "; the launch screen finishes" : ""));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(ResolveInfo found) {
        try {
            // The found name must load on the test class path; otherwise the test fails with
            // IllegalStateException.
            return (Class<? extends Activity>) Class.forName(found.activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // Each line holds the view's class, its id entry if it has one, the drawable resource it
        // shows and its text; children are indented two more spaces.
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // 0 means the drawable was not made from a resource, so the line only says that an
            // image shows.
            int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            line += " showing " + (res == 0 ? "an image" : "@drawable/" + view.getResources().getResourceEntryName(res));
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
