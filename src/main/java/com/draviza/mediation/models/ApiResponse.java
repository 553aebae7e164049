/*
 * Pairs a server answer's raw text with its request's extras and the callback it is delivered to,
 * all fixed at construction. getBody and getRawResponse return the same string, and the extras
 * table is kept by reference, so changes made through getExtras show in every holder of it.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.network.ResponseCallback;

import java.util.Hashtable;

/**
 * A server answer, with the extras of its request and the callback it goes to.
 */
public class ApiResponse {

    private final String rawResponse;
    private final Hashtable<String, Object> extras;
    private final ResponseCallback callback;

    public ApiResponse(String rawResponse, Hashtable<String, Object> extras, ResponseCallback callback) {
        this.rawResponse = rawResponse;
        this.extras = extras;
        this.callback = callback;
    }

    public String getBody() {
        return rawResponse;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public Hashtable<String, Object> getExtras() {
        return extras;
    }

    public ResponseCallback getCallback() {
        return callback;
    }
}
