// Stand-in for the ad library com.dravotor.lib_ads, which is not rebuilt here: it keeps the activity that
// the app hands it, answers the device's advertising id, and shows no ads (a splash ends at once).
package com.dravotor.lib_ads;

import android.app.Activity;
import android.provider.Settings;

public class AdsManager {
    public interface ISplashListener {
        void onSplashClose();
    }

    private static final AdsManager sInstance = new AdsManager();
    private Activity mActivity;

    public static AdsManager GetInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    // the advertising id: the device's ANDROID_ID, "" where it has none
    public String getOAID() {
        String id = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public void showSplash(String placement, Activity activity, String adId, int logoResId, ISplashListener listener) {
        if (listener != null) {
            listener.onSplashClose();
        }
    }
}
