/*
 * Reduces the active network reported by ConnectivityManager to one of four kinds.
 */
package com.gallelia.ddy.ui.batch.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public class NetUtils {
    public enum NetType {
        WIFI, MOBILE, OTHER, NONE
    }

    public static NetType getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as NONE.
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        // Any other connected type, such as Ethernet or Bluetooth, counts as OTHER.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetType.MOBILE : NetType.OTHER;
    }
}
