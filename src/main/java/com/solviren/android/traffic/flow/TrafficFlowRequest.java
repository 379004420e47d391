/*
 * Parses the flow reply into TrafficFlowInfo: each entry of "lines" gives a severity and a shape
 * of [lat, lng] pairs, which is added to the info under that severity. Any missing key, wrong JSON
 * type or unknown severity aborts the whole reply with an UnmarshallingException, so partial info
 * is never returned.
 */
package com.solviren.android.traffic.flow;

import com.android.volley.Response;
import com.solviren.android.commoncore.dataclient.UnmarshalledJsonObjectRequest;
import com.solviren.android.commoncore.marshalling.UnmarshallingException;
import com.solviren.android.commoncore.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET request for the traffic flow. The reply is {"lines": [{"severity": "red", "shape": [[lat,
 * lng], ...]}, ...]}; a reply that does not fit is an UnmarshallingException.
 */
public class TrafficFlowRequest extends UnmarshalledJsonObjectRequest<TrafficFlowInfo> {

    public TrafficFlowRequest(String url, Response.Listener<TrafficFlowInfo> listener,
                              Response.ErrorListener errorListener) {
        super(Method.GET, url, null, listener, errorListener);
    }

    @Override
    protected TrafficFlowInfo unmarshal(JSONObject response) throws UnmarshallingException {
        try {
            TrafficFlowInfo info = new TrafficFlowInfo();
            JSONArray lines = response.getJSONArray("lines");
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                // fromSeverity returns null rather than throwing, so the check below is what turns
                // an unknown value such as "orange" into an error.
                TrafficSeverity severity = TrafficSeverity.fromSeverity(line.getString("severity"));
                if (severity == null) {
                    throw new UnmarshallingException("Unknown severity " + line.getString("severity"));
                }
                JSONArray points = line.getJSONArray("shape");
                List<LatLng> shape = new ArrayList<>(points.length());
                for (int j = 0; j < points.length(); j++) {
                    JSONArray point = points.getJSONArray(j);
                    // Coordinates are narrowed to float for the model's LatLng, with element 0 as
                    // latitude and element 1 as longitude, e.g. [-34.6037, -58.3816].
                    shape.add(new LatLng((float) point.getDouble(0), (float) point.getDouble(1)));
                }
                info.addLineShape(severity, shape);
            }
            return info;
        } catch (JSONException | IllegalArgumentException e) {
            throw new UnmarshallingException("Traffic flow reply does not fit", e);
        }
    }
}
