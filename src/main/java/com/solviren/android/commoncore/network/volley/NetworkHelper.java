/*
 * Holds one process-wide Volley RequestQueue behind a supplier object that switches state. At
 * first the supplier's getter throws. The first init stores either the caller's queue or a default
 * one built from the application context. It then swaps in a supplier that returns the stored
 * queue and only logs a warning on later init calls. forceInit puts back the initial supplier so
 * that a new queue can be installed.
 */
package com.solviren.android.commoncore.network.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.solviren.android.commoncore.log.L;

public class NetworkHelper {

    /**
     * Starts in the uninitialised state, so requestQueue() throws until init or forceInit has run.
     */
    private static RequestQueueSupplier REQUEST_QUEUE_SUPPLIER = new InitialRequestQueueSupplier();
    private static RequestQueue REQUEST_QUEUE;

    public static void init(Context context) {
        REQUEST_QUEUE_SUPPLIER.initRequestQueue(context.getApplicationContext(), null);
    }

    /**
     * Forces initialisation of the request queue, replacing and stopping any earlier one.
     */
    public static void forceInit(Context context, RequestQueue requestQueue) {
        // Stops the old queue only when a different queue replaces it, so passing the queue
        // already held keeps it running.
        if (REQUEST_QUEUE != null && REQUEST_QUEUE != requestQueue) {
            REQUEST_QUEUE.stop();
        }
        // Without this reset the init below would reach SubsequentRequestQueueSupplier and only
        // log, leaving the old queue in place.
        REQUEST_QUEUE_SUPPLIER = new InitialRequestQueueSupplier();
        REQUEST_QUEUE_SUPPLIER.initRequestQueue(context.getApplicationContext(), requestQueue);
    }

    public static RequestQueue requestQueue() {
        return REQUEST_QUEUE_SUPPLIER.getRequestQueue();
    }

    private interface RequestQueueSupplier {
        void initRequestQueue(Context context, RequestQueue requestQueue);

        RequestQueue getRequestQueue();
    }

    private static class InitialRequestQueueSupplier implements RequestQueueSupplier {
        @Override
        public void initRequestQueue(Context context, RequestQueue requestQueue) {
            // A null argument, as passed by init, selects a new default Volley queue.
            REQUEST_QUEUE = requestQueue == null ? createDefaultQueue(context) : requestQueue;
            // Swapped only after REQUEST_QUEUE is set, so the next requestQueue() call returns
            // that queue.
            REQUEST_QUEUE_SUPPLIER = new SubsequentRequestQueueSupplier();
        }

        private RequestQueue createDefaultQueue(Context context) {
            return Volley.newRequestQueue(context);
        }

        @Override
        public RequestQueue getRequestQueue() {
            throw new IllegalStateException("Request Queue cannot be used before it is initialised");
        }
    }

    private static class SubsequentRequestQueueSupplier implements RequestQueueSupplier {
        @Override
        public void initRequestQueue(Context context, RequestQueue requestQueue) {
            L.w("Request Queue has already been initialized, not reinitializing");
        }

        @Override
        public RequestQueue getRequestQueue() {
            return REQUEST_QUEUE;
        }
    }
}
