/*
 * Shared Volley listener that accepts any JSON response and does nothing with it; the type
 * parameter T is not used.
 */
package com.almezo.app.almezo.Fcm;

import com.android.volley.Response;

import org.json.JSONObject;

final class NoOpResponseListener<T> implements Response.Listener<JSONObject> {
    public static final NoOpResponseListener INSTANCE = new NoOpResponseListener();

    @Override
    public final void onResponse(JSONObject response) {
    }
}
