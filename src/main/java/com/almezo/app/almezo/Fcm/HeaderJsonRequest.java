/*
 * Builds a Volley JSON request whose headers all come from the application-wide request header
 * map, so every request of this type carries the same shared headers.
 */
package com.almezo.app.almezo.Fcm;

import com.almezo.app.almezo.application.BrightApplication;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;

import java.util.Map;

import org.json.JSONObject;

public final class HeaderJsonRequest extends JsonObjectRequest {
    final JSONObject payload;

    HeaderJsonRequest(JSONObject payload, int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.payload = payload;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The map is read on each call, so header changes made on the application instance apply
        // to requests sent later.
        Map headers = BrightApplication.Companion.getInstance().getRequestHeaders();
        return headers;
    }
}
