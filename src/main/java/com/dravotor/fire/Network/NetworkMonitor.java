/*
 * Registers one system network callback per target object and posts each report to the main
 * thread. There it works out the current connection type and, when the type differs from the last
 * one seen, calls the target's @Network methods by reflection. The map of callbacks is shared by
 * all targets and decides whether a posted change is still delivered, so unregister stops delivery
 * even for changes already queued.
 */
package com.dravotor.fire.Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.dravotor.fire.utils.Utils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

// follows the device's connectivity and hands each change to the @Network methods of the registered objects
public class NetworkMonitor {
    /**
     * Keyed by the target object, so equal targets share one entry.
     */
    private static final Map<Object, ConnectivityManager.NetworkCallback> sCallbacks = new HashMap<>();

    public static void register(Context context, final Object target) {
        final ConnectivityManager cm = connectivity(context);
        final Handler handler = new Handler(Looper.getMainLooper());
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            // the state found at registration is no change
            private NetType mLast = getNetType(cm);

            @Override
            public void onAvailable(android.net.Network network) {
                changed();
            }

            @Override
            public void onLost(android.net.Network network) {
                changed();
            }

            private void changed() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The type is read afresh rather than taken from the reported network, so
                        // onAvailable and onLost only trigger a new look. A report that leaves the
                        // type as it was, for example WIFI to WIFI, is dropped.
                        NetType type = getNetType(cm);
                        if (type != mLast && sCallbacks.containsKey(target)) {
                            mLast = type;
                            post(target, type);
                        }
                    }
                });
            }
        };
        sCallbacks.put(target, callback);
        cm.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
    }

    public static void unregister(Context context, Object target) {
        ConnectivityManager.NetworkCallback callback = sCallbacks.remove(target);
        // An unknown or already removed target is ignored, so a second unregister does nothing.
        if (callback != null) {
            connectivity(context).unregisterNetworkCallback(callback);
        }
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static NetType getNetType(ConnectivityManager cm) {
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        // Any other connected type, such as ethernet, comes back as AUTO, which only AUTO methods
        // hear and none of the WIFI or MOBILE ones.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetType.MOBILE : NetType.AUTO;
    }

    private static void post(Object target, NetType type) {
        // getMethods lists only public methods, inherited ones included, so a private or protected
        // annotated method is never called.
        for (Method method : target.getClass().getMethods()) {
            Network network = method.getAnnotation(Network.class);
            if (network == null) {
                continue;
            }
            NetType wanted = network.netType();
            if (wanted == NetType.AUTO || wanted == type || type == NetType.NONE) {
                try {
                    // The method gets the new type as its only argument; a wrong signature or a
                    // method that throws is logged, and the loop goes on to the next method.
                    method.invoke(target, type);
                } catch (Exception e) {
                    Utils.i("NetworkMonitor: " + method.getName() + " " + e);
                }
            }
        }
    }
}
