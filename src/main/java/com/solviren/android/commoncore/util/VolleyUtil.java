/*
 * Static helpers for Volley requests: decoding a response body into a JSONObject, and wrapping
 * either a parsed result, with its cache entry taken from the headers, or a failure into a Volley
 * Response.
 */
package com.solviren.android.commoncore.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class VolleyUtil {
    private VolleyUtil() { }

    /**
     * Reads the body with the charset named by the response headers (UTF-8, JSON's own, when none is).
     */
    public static JSONObject parseJsonObject(NetworkResponse response) throws JSONException {
        String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
        try {
            return new JSONObject(new String(response.data, charset));
        } catch (UnsupportedEncodingException e) {
            // A charset name that Java does not know is turned into a JSONException, so callers
            // handle a single kind of parse failure.
            throw new JSONException("Unsupported charset " + charset);
        }
    }

    public static <T> Response<T> responseSuccess(T result, NetworkResponse response) {
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    public static <T> Response<T> responseError(Exception e) {
        return Response.error(new ParseError(e));
    }
}
