package com.solviren.android.commoncore.dataclient;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;
import com.solviren.android.commoncore.marshalling.UnmarshallingException;
import com.solviren.android.commoncore.util.VolleyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonObjectRequest with added (unmarshalling) support for turning JSON responses into data model objects.
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class UnmarshalledJsonObjectRequest<T> extends JsonRequest<T> {

    /**
     * Constructor which defaults to <code>GET</code> if <code>jsonRequest</code> is
     * <code>null</code>, <code>POST</code> otherwise.
     *
     * @see UnmarshalledJsonObjectRequest#UnmarshalledJsonObjectRequest(int, String,String,
     * com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener)
     */
    public UnmarshalledJsonObjectRequest(String url, String jsonRequest, Response.Listener<T> listener,
                                         Response.ErrorListener errorListener) {
        // A null body selects GET and any non-null body selects POST; use the other constructor to
        // force a method.
        this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, listener,
                errorListener);
    }

    /**
     * Override of {@link com.android.volley.toolbox.JsonRequest}-based constructor that adds unmarshalling support.
     *
     * @param method        the HTTP method to use
     * @param url           URL to fetch the JSON at
     * @param jsonRequest   A {@link org.json.JSONObject} to post with the request. Null is
     *                      allowed and
     *                      indicates no parameters will be posted along with request.
     * @param listener      Listener to receive the parsed unmarshalled response
     * @param errorListener Error listener, or null to ignore errors
     */
    public UnmarshalledJsonObjectRequest(int method, String url, String jsonRequest,
                                         Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    /**
     * Parsing failures do not propagate as exceptions: both malformed JSON and a failed unmarshal
     * become an error Response, which Volley delivers to the error listener.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject obj = VolleyUtil.parseJsonObject(response);
            // Only reached once the body parsed as a JSON object, so unmarshal never sees a
            // non-object body.
            T unmarshalledResponse = unmarshal(obj);
            return VolleyUtil.responseSuccess(unmarshalledResponse, response);
        } catch (JSONException | UnmarshallingException e) {
            return VolleyUtil.responseError(e);
        }
    }

    /**
     * Implementations map the parsed object to T and throw UnmarshallingException when the
     * structure does not fit, so the failure reaches the error listener.
     */
    protected abstract T unmarshal(JSONObject response) throws UnmarshallingException;

}
