/*
 * Shared Volley error listener that writes the error's text to standard output and otherwise
 * leaves the failure unhandled.
 */
package com.almezo.app.almezo.activity;

import com.android.volley.VolleyError;

final class PrintErrorListener implements com.android.volley.Response.ErrorListener {
    public static final PrintErrorListener INSTANCE = new PrintErrorListener();

    @Override
    public final void onErrorResponse(VolleyError error) {
        String message = error.toString();
        System.out.println(message);
    }
}
