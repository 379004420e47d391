/*
 * Callback told the new NetworkStatus each time the network state changes.
 */
package com.solviren.android.commoncore.network;

public interface NetworkChangeListener {
    void onNetworkChange(NetworkStatus status);
}
