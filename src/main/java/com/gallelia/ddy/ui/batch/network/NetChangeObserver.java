/*
 * NetStateReceiver passes WIFI, MOBILE or OTHER to onNetConnected, never NONE; a NONE result goes
 * to onNetDisConnect instead.
 */
package com.gallelia.ddy.ui.batch.network;

/**
 * Told by NetStateReceiver when the network comes or goes.
 */
public interface NetChangeObserver {
    void onNetConnected(NetUtils.NetType type);

    void onNetDisConnect();
}
