package com.solviren.android.traffic.pois.incidents;

import android.net.Uri;

import com.solviren.android.commoncore.model.BoundingBox;
import com.solviren.android.traffic.config.ConfigProvider;

/**
 * The incidents URL: the traffic URL with "incidents" appended, the key and the box in
 * BoundingBox.toString(true) form (upper-left lat, lng, lower-right lat, lng).
 */
public class IncidentUrlBuilder {

    private final ConfigProvider mConfigProvider;
    private final BoundingBox mBoundingBox;

    public IncidentUrlBuilder(ConfigProvider configProvider, BoundingBox boundingBox) {
        mConfigProvider = configProvider;
        mBoundingBox = boundingBox;
    }

    public String buildUriString() {
        return new Uri.Builder()
                .encodedPath(mConfigProvider.getTrafficUrl())
                .appendEncodedPath("incidents")
                .appendQueryParameter("key", mConfigProvider.getApiKey())
                .appendQueryParameter("boundingBox", mBoundingBox.toString(true))
                .build()
                .toString();
    }
}
