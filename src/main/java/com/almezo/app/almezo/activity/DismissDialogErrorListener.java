/*
 * Volley error listener that closes the given progress dialog when a request fails, so the spinner
 * does not stay on screen.
 */
package com.almezo.app.almezo.activity;

import android.app.ProgressDialog;

import com.android.volley.VolleyError;

final class DismissDialogErrorListener implements com.android.volley.Response.ErrorListener {
    DismissDialogErrorListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.dialog.dismiss();
    }

    final ProgressDialog dialog;
}
