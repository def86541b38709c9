/*
 * Shared Google API client listener that ignores connection failures, so a failed connection
 * triggers no further work.
 */
package com.almezo.app.almezo.activity;

final class ConnectionFailedListener implements com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {
    public static final ConnectionFailedListener INSTANCE = new ConnectionFailedListener();

    @Override
    public final void onConnectionFailed(com.google.android.gms.common.ConnectionResult it) {
    }
}
