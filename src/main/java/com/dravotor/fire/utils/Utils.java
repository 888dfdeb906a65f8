/*
 * Logs under the fire tag and checks a permission for this process's own pid and uid.
 */
package com.dravotor.fire.utils;

import android.content.Context;
import android.os.Process;
import android.util.Log;

public class Utils {
    public static final String TAG = "fire";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    // PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED
    public static int CheckSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
