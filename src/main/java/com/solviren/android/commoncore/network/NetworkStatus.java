package com.solviren.android.commoncore.network;

/**
 * The states that NetworkMonitorService reports to its listeners.
 */
public enum NetworkStatus {
    UNKNOWN, CONNECTED, DISCONNECTED, WIFI_CONNECTED, WIFI_DROPPED
}
