/*
 * Shared Volley error listener that drops failures silently and leaves the caller's state
 * unchanged.
 */
package com.almezo.app.almezo.activity;

import com.android.volley.VolleyError;

final class IgnoreErrorListener implements com.android.volley.Response.ErrorListener {
    public static final IgnoreErrorListener INSTANCE = new IgnoreErrorListener();

    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
