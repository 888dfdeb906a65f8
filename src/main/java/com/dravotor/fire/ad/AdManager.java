/*
 * Passes the given activity to the ad library's shared AdsManager instance, initializing ad
 * support.
 */
package com.dravotor.fire.ad;

import android.app.Activity;

import com.dravotor.lib_ads.AdsManager;

public class AdManager {
    public static void Init(Activity activity) {
        AdsManager.GetInstance().init(activity);
    }
}
