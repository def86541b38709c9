package com.almezo.app.almezo.Fcm;

import d.a.a.r;

import org.json.JSONObject;

final class NoOpResponseListener<T> implements r.b_2<JSONObject> {
    public static final NoOpResponseListener INSTANCE = new NoOpResponseListener();

    @Override
    public final void a(JSONObject response) {
    }
}
