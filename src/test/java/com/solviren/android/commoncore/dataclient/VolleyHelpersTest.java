/*
 * Tests two Volley helpers under Robolectric: NetworkHelper's shared request queue, and a JSON
 * request that unmarshals its reply into a value. The queue test first resets NetworkHelper's
 * static supplier by reflection, so the order init, requestQueue, forceInit is seen from a fresh
 * start whatever earlier tests in the same JVM did. The parse test feeds NameRequest raw bodies
 * through parseNetworkResponse and checks success, charset handling and the two kinds of failure.
 */
package com.solviren.android.commoncore.dataclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.solviren.android.commoncore.marshalling.UnmarshallingException;
import com.solviren.android.commoncore.network.volley.NetworkHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolleyHelpersTest {

    /**
     * Minimal subclass that turns a reply into its name field and refuses a reply without one; it
     * is only parsed here, never queued.
     */
    static class NameRequest extends UnmarshalledJsonObjectRequest<String> {
        NameRequest() {
            super("http://localhost/", null, null, null);
        }

        @Override
        protected String unmarshal(JSONObject response) throws UnmarshallingException {
            if (!response.has("name")) {
                throw new UnmarshallingException("no name");
            }
            return response.optString("name");
        }

        /**
         * Wraps a body as a 200 reply with a single Content-Type header, so that header is the
         * only place a charset can come from.
         */
        Response<String> parse(String body, String contentType) {
            return parseNetworkResponse(new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8),
                    false, 0, Collections.singletonList(new com.android.volley.Header("Content-Type", contentType))));
        }
    }

    @Test
    public void networkHelperGivesTheQueueOnlyAfterInit() throws Exception {
        Class<?> initial = Class.forName(NetworkHelper.class.getName() + "$InitialRequestQueueSupplier");
        Constructor<?> constructor = initial.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field supplier = NetworkHelper.class.getDeclaredField("REQUEST_QUEUE_SUPPLIER");
        supplier.setAccessible(true);
        // Putting a new InitialRequestQueueSupplier back into the static field undoes any init
        // from another test, so requestQueue must throw before init.
        supplier.set(null, constructor.newInstance());
        try {
            NetworkHelper.requestQueue();
            fail("the queue was given before init");
        } catch (IllegalStateException expected) {
            // not initialised yet
        }
        Context context = RuntimeEnvironment.getApplication();
        NetworkHelper.init(context);
        RequestQueue first = NetworkHelper.requestQueue();
        assertNotNull(first);
        // A second init keeps the queue already made rather than building another.
        NetworkHelper.init(context);
        assertSame(first, NetworkHelper.requestQueue());
        RequestQueue forced = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        forced.start();
        // forceInit replaces the queue with the given one, even after init.
        NetworkHelper.forceInit(context, forced);
        assertSame(forced, NetworkHelper.requestQueue());
    }

    @Test
    public void jsonRequestUnmarshalsOrFails() {
        NameRequest request = new NameRequest();
        Response<String> ok = request.parse("{\"name\":\"Peña\"}", "application/json; charset=UTF-8");
        assertTrue(ok.isSuccess());
        assertEquals("Peña", ok.result);
        // JSON is UTF-8 when the reply names no charset.
        assertEquals("Constitución", request.parse("{\"name\":\"Constitución\"}", "application/json").result);

        // Broken JSON becomes a ParseError, while well-formed JSON that unmarshal refuses becomes
        // an error whose cause is the UnmarshallingException.
        Response<String> malformed = request.parse("[1, 2", "application/json");
        assertFalse(malformed.isSuccess());
        assertTrue(malformed.error instanceof ParseError);

        Response<String> unfit = request.parse("{\"id\":1}", "application/json");
        assertFalse(unfit.isSuccess());
        assertTrue(unfit.error.getCause() instanceof UnmarshallingException);
    }
}
