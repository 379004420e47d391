/*
 * Fetches traffic incidents for a bounding box as a Volley JSON request and turns the response
 * into a list of Incident objects. A URL built from the configuration and the extent goes into a
 * TrafficIncidentRequest, whose callbacks are forwarded to the caller's TrafficPoiResponseHandler.
 * Parsing happens inside the request through an IncidentUnmarshaller, so the handler receives
 * finished incidents or the Volley error.
 */
package com.solviren.android.traffic.pois.incidents;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solviren.android.commoncore.dataclient.BaseNetworkClient;
import com.solviren.android.commoncore.dataclient.UnmarshalledJsonObjectRequest;
import com.solviren.android.commoncore.marshalling.UnmarshallingException;
import com.solviren.android.commoncore.model.BoundingBox;
import com.solviren.android.traffic.config.ConfigProvider;
import com.solviren.android.traffic.pois.TrafficPoiResponseHandler;
import com.solviren.android.traffic.pois.marker.TrafficMarkerClient;

import java.net.URL;
import java.util.List;

import org.json.JSONObject;

public class IncidentClient extends BaseNetworkClient<Void, List<Incident>> implements TrafficMarkerClient<Incident> {

    /**
     * Consulted afresh for every request URL, so a request uses whatever the provider returns at
     * the moment it is built.
     */
    ConfigProvider mConfigProvider;

    public IncidentClient(ConfigProvider configProvider) {
        mConfigProvider = configProvider;
    }

    /**
     * This overload requests any given URL and ignores the Void payload.
     */
    @Override
    public Request<?> newRequest(URL url, Void payload, Response.Listener<List<Incident>> responseListener,
                                 Response.ErrorListener errorListener) {
        return new TrafficIncidentRequest(url.toString(), responseListener, errorListener);
    }

    @Override
    public Request issueRequest(BoundingBox extent, final TrafficPoiResponseHandler<Incident> trafficPoiResponseHandler) {
        // The URL is derived from both the configuration and the requested extent.
        String uri = new IncidentUrlBuilder(mConfigProvider, extent).buildUriString();
        // Adapts Volley's two callbacks onto the handler's onResponse and onFailure methods.
        final TrafficIncidentRequest request = new TrafficIncidentRequest(uri, new Response.Listener<List<Incident>>() {
            @Override
            public void onResponse(List<Incident> incidents) {
                trafficPoiResponseHandler.onResponse(incidents);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                trafficPoiResponseHandler.onFailure(error);
            }
        });

        // Issuing is left to the base client, and the request it returns is passed back to the
        // caller.
        return issueRequest(request);
    }

    private static class TrafficIncidentRequest extends UnmarshalledJsonObjectRequest<List<Incident>> {

        /**
         * Each request creates its own unmarshaller.
         */
        private IncidentUnmarshaller mIncidentUnmarshaller = new IncidentUnmarshaller();

        public TrafficIncidentRequest(final String url,
                                      final Response.Listener<List<Incident>> listener,
                                      final Response.ErrorListener errorListener) {
            // A GET with a null body, so nothing is sent beyond the URL.
            super(Method.GET, url, null, listener, errorListener);
        }

        @Override
        protected List<Incident> unmarshal(JSONObject jsonObject) throws UnmarshallingException {
            return mIncidentUnmarshaller.unmarshal(jsonObject);
        }
    }
}
