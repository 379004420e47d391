package com.solviren.android.traffic.config;

/**
 * Where the traffic service is and the key it takes.
 */
public interface ConfigProvider {
    String getTrafficUrl();

    String getApiKey();
}
