/*
 * Converts the incidents JSON reply into a list of Incident objects in reply order, with one
 * Incident.Builder per array entry. Required fields are read with get calls that throw, and
 * optional ones with opt defaults. Every JSON, argument or state exception is wrapped into one
 * UnmarshallingException, so a single bad entry rejects the whole list.
 */
package com.solviren.android.traffic.pois.incidents;

import com.solviren.android.commoncore.marshalling.UnmarshallingException;
import com.solviren.android.commoncore.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the incidents reply, {"incidents": [{"id", "type", "lat", "lng", "severity", "eventCode",
 * "impacting", "startTime", "endTime" (epoch millis), "shortDesc", "fullDesc", "iconURL"}, ...]};
 * an incident without id, type or position does not fit.
 */
public class IncidentUnmarshaller {

    public List<Incident> unmarshal(JSONObject jsonObject) throws UnmarshallingException {
        try {
            JSONArray incidents = jsonObject.getJSONArray("incidents");
            List<Incident> result = new ArrayList<>(incidents.length());
            for (int i = 0; i < incidents.length(); i++) {
                JSONObject incident = incidents.getJSONObject(i);
                IncidentType type = IncidentType.fromValue(incident.getString("type"));
                if (type == null) {
                    // An unknown type string such as "flood" is rejected here, because fromValue
                    // returns null instead of throwing.
                    throw new UnmarshallingException("Unknown incident type " + incident.getString("type"));
                }
                // A missing severity or eventCode becomes -1, a missing impacting becomes false,
                // and missing times and texts become null; e.g. an entry with only id, type, lat
                // and lng yields severity -1 and no descriptions.
                result.add(new Incident.Builder()
                        .id(incident.getString("id"))
                        .type(type)
                        .geoPoint(new LatLng((float) incident.getDouble("lat"), (float) incident.getDouble("lng")))
                        .severity(incident.optInt("severity", -1))
                        .eventCode(incident.optInt("eventCode", -1))
                        .impacting(incident.optBoolean("impacting"))
                        .startTime(incident.has("startTime") ? new Date(incident.getLong("startTime")) : null)
                        .endTime(incident.has("endTime") ? new Date(incident.getLong("endTime")) : null)
                        .shortDescription(incident.optString("shortDesc", null))
                        .fullDescription(incident.optString("fullDesc", null))
                        .iconUrl(incident.optString("iconURL", null))
                        .build());
            }
            return result;
        } catch (JSONException | IllegalArgumentException | IllegalStateException e) {
            throw new UnmarshallingException("Incidents reply does not fit", e);
        }
    }
}
