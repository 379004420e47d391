package com.solviren.android.commoncore.network;

/**
 * BACKGROUND requests wait in the queue while the network is down; FOREGROUND ones fail at once.
 */
public enum NetworkRequestType {
    BACKGROUND, FOREGROUND
}
