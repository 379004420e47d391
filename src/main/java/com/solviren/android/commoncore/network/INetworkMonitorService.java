package com.solviren.android.commoncore.network;

import java.util.concurrent.Executor;

/**
 * Interface definition for a Network Monitor service for Android.
 */
public interface INetworkMonitorService {

    /**
     * Sets a strategy for determining the probability and return value of network availability.
     */
    void setStrategy(NetworkSimulationStrategy networkSimulationStrategy);

    /**
     * Executes the passed in NetworkRequest object.
     */
    void executeTask(NetworkRequest networkRequest);

    /**
     * Executes the passed in NetworkRequest object according to the specified Executor.
     */
    void executeTask(NetworkRequest networkRequest, Executor executor);

    /**
     * Stops monitoring.
     */
    void stop();

    /**
     * Adds a listener to receive notifications on network changes.
     */
    void addListener(NetworkChangeListener networkChangeListener);

    /**
     * Stop listening for network changes for this service.
     */
    void removeListener(NetworkChangeListener networkChangeListener);
}
