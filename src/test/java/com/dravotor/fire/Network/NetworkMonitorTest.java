/*
 * Drives NetworkMonitor through Robolectric's ConnectivityManager. connect sets the active
 * network, calls every registered callback and then runs the main looper, so the posted changes
 * are delivered. One test checks how LaunchActivity reacts to network changes. The other checks
 * which @Network methods of a plain listener hear a change, and that unregister silences them.
 */
package com.dravotor.fire.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dravotor.fire.activitys.LaunchActivity;
import com.dravotor.fire.activitys.LaunchActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    // the device's connection becomes `type` (-1: none), and the system tells the registered callbacks
    private void connect(int type) {
        // The info is set before the callbacks run, because the monitor ignores the reported
        // network and reads the active one.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The loop goes over a copy, so it does not depend on the registered list changing while
        // it runs.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (type < 0) {
                callback.onLost(ShadowNetwork.newInstance(1));
            } else {
                callback.onAvailable(ShadowNetwork.newInstance(type + 2));
            }
        }
        // The monitor posts each change to the main handler; without idle nothing would reach the
        // listeners.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiConnectingAsksForThePermissionsAgainAndLosingTheNetworkShowsAToast() {
        // The mobile connection exists before LaunchActivity starts and registers.
        connect(ConnectivityManager.TYPE_MOBILE);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // the state found at registration asks nothing more; the user turns the request down
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // null shows that the launch asked only once.
        assertNull(shadowOf(activity).getNextStartedActivity());
        LaunchActivityTest.answer(activity, PackageManager.PERMISSION_DENIED);

        // Moving to WIFI is a real change, and LaunchActivity asks again after the earlier
        // refusal.
        connect(ConnectivityManager.TYPE_WIFI);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // Losing the network reads as NONE, which every listener hears, and the activity shows a
        // toast.
        connect(-1);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    /**
     * onWifi hears only WIFI and NONE; onAny hears every change.
     */
    public static class Listener {
        final List<String> heard = new ArrayList<>();

        @Network(netType = NetType.WIFI)
        public void onWifi(NetType type) {
            heard.add("wifi:" + type);
        }

        @Network
        public void onAny(NetType type) {
            heard.add("auto:" + type);
        }
    }

    @Test
    public void aWifiMethodDoesNotHearAMobileChange() {
        // Registering while on WIFI makes WIFI the last known type, so only a later move away
        // counts.
        connect(ConnectivityManager.TYPE_WIFI);
        Listener listener = new Listener();
        NetworkMonitor.register(app, listener);

        connect(ConnectivityManager.TYPE_MOBILE);
        // The move to MOBILE reaches onAny only.
        assertEquals("[auto:MOBILE]", listener.heard.toString());

        NetworkMonitor.unregister(app, listener);
        // After unregister the callback has left the system list, so connect reaches nothing.
        connect(ConnectivityManager.TYPE_WIFI);
        assertEquals("[auto:MOBILE]", listener.heard.toString());
    }
}
