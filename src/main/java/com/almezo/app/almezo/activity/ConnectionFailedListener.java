package com.almezo.app.almezo.activity;

final class ConnectionFailedListener implements com.google.android.gms.common.api.f_2.c_2 {
    public static final ConnectionFailedListener INSTANCE = new ConnectionFailedListener();

    @Override
    public final void a(com.google.android.gms.common.b_2 it) {
    }
}
