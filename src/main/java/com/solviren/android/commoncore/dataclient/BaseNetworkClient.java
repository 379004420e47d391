package com.solviren.android.commoncore.dataclient;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.solviren.android.commoncore.network.volley.NetworkHelper;

import java.net.URL;

/**
 * Base of the Volley clients: subclasses build requests, this class sends them through
 * NetworkHelper's queue.
 *
 * @param <P> the payload a request carries
 * @param <R> the parsed reply
 */
public abstract class BaseNetworkClient<P, R> {

    public abstract Request<?> newRequest(URL url, P payload, Response.Listener<R> responseListener,
                                          Response.ErrorListener errorListener);

    /**
     * Adds the request to NetworkHelper's queue and returns it.
     */
    public Request issueRequest(Request request) {
        return getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        return NetworkHelper.requestQueue();
    }
}
