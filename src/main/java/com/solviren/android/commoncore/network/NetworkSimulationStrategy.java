package com.solviren.android.commoncore.network;

/**
 * Decides the network status in place of the real broadcasts, to simulate failures.
 */
public interface NetworkSimulationStrategy {
    NetworkStatus getStatus();
}
