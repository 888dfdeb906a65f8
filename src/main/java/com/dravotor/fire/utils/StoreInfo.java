/*
 * Keeps a persisted first-launch flag in the store_info preferences and an ad switch held only in
 * memory.
 */
package com.dravotor.fire.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreInfo {
    public static final String PREFS_NAME = "store_info";
    public static final String KEY_LAUNCHED = "launched";

    // set once the carrier's order page has reported a paid order
    public static boolean mAdEnable = false;

    /**
     * True until SetLauchInfo has run once, because a missing key reads as false.
     */
    public static boolean GetIsFirstLaunch(Context context) {
        return !prefs(context).getBoolean(KEY_LAUNCHED, false);
    }

    public static void SetLauchInfo(Context context) {
        prefs(context).edit().putBoolean(KEY_LAUNCHED, true).apply();
    }

    /**
     * Only a static field is set, so the switch is false again in a new process.
     */
    public static void SetAdEnable() {
        mAdEnable = true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
