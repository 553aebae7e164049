/*
 * Lazily creates one Volley queue over HurlStack, built on the application context of the first
 * caller; later getInstance calls ignore their context argument. add tags each request before
 * queuing it, and Volley then runs it on its own worker threads.
 */
package com.draviza.mediation.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The SDK's one Volley request queue.
 */
public class RequestQueueHelper {

    private static RequestQueueHelper instance;
    private final RequestQueue requestQueue;

    private RequestQueueHelper(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
    }

    public static RequestQueueHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueHelper(context);
        }
        return instance;
    }

    public void add(Request<?> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
