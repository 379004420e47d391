/*
 * Builds Volley requests for traffic flow lines around a map centre. The base URL and API key are
 * fixed at construction. Each call to the map-based newRequest encodes the centre, the pixel size
 * and the scale into a query under the "flow" path, and wraps that query in a TrafficFlowRequest
 * with the caller's listeners.
 */
package com.solviren.android.traffic.flow;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.solviren.android.commoncore.dataclient.BaseNetworkClient;
import com.solviren.android.commoncore.model.LatLng;
import com.solviren.android.commoncore.util.ParamUtil;

import java.net.URL;

public class TrafficFlowClient extends BaseNetworkClient<Void, TrafficFlowInfo> {

    private static final int MAX_LINES_PARAM_DEFAULT = 250;
    private String mBaseTrafficUrl;
    private String mApiKey;

    public TrafficFlowClient(String baseTrafficUrl, String apiKey) {
        // ParamUtil checks that the URL and the key are not blank before either one is stored.
        ParamUtil.validateParamsNotBlank(baseTrafficUrl, apiKey);
        mBaseTrafficUrl = baseTrafficUrl;
        mApiKey = apiKey;
    }

    /**
     * This overload requests any given URL and ignores the payload, which is always Void here.
     */
    @Override
    public Request<?> newRequest(URL url, Void payload, Response.Listener<TrafficFlowInfo> responseListener,
                                 Response.ErrorListener errorListener) {
        return new TrafficFlowRequest(url.toString(), responseListener, errorListener);
    }

    public Request<?> newRequest(LatLng mapCenterPoint, int mapWidth, int mapHeight, int mapScale,
                                 Response.Listener<TrafficFlowInfo> responseListener, Response.ErrorListener errorListener) {
        // A null centre is rejected before any URL is built.
        ParamUtil.validateParamNotNull(mapCenterPoint);
        return new TrafficFlowRequest(constructUrl(mapCenterPoint, mapWidth, mapHeight, mapScale), responseListener, errorListener);
    }

    private String constructUrl(LatLng mapCenterPoint, int mapWidth, int mapHeight, int mapScale) {
        // The base URL is set as an already encoded path, so it is used as given, and "flow" is
        // appended after it. Query values are encoded by Uri.Builder. A centre at latitude 51.5
        // yields mapLat=51.5. The minimum severity comes from TrafficSeverity.YELLOW, and the line
        // count is capped at MAX_LINES_PARAM_DEFAULT.
        Uri baseUri = new Uri.Builder()
                .encodedPath(mBaseTrafficUrl)
                .appendEncodedPath("flow")
                .appendQueryParameter("key", mApiKey)
                .appendQueryParameter("mapLat", Float.toString(mapCenterPoint.getLatitude()))
                .appendQueryParameter("mapLng", Float.toString(mapCenterPoint.getLongitude()))
                .appendQueryParameter("mapHeight", Integer.toString(mapHeight))
                .appendQueryParameter("mapWidth", Integer.toString(mapWidth))
                .appendQueryParameter("mapScale", Integer.toString(mapScale))
                .appendQueryParameter("minSeverity", TrafficSeverity.YELLOW.getSeverity())
                .appendQueryParameter("maxLines", Integer.toString(MAX_LINES_PARAM_DEFAULT))
                .build();
        return baseUri.toString();
    }
}
