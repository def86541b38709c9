/*
 * Grants a WebView permission request for every resource it asked for. It is wrapped as a Runnable
 * so the grant can be deferred to whatever runs it.
 */
package com.almezo.app.almezo.activity;

import android.webkit.PermissionRequest;

final class GrantPermissionRunnable implements Runnable {
    GrantPermissionRunnable(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        request.grant(this.request.getResources());
    }

    final PermissionRequest request;
}
