package com.almezo.app.almezo.activity;

import d.a.a.w;

final class IgnoreErrorListener implements d.a.a.r.a_2 {
    public static final IgnoreErrorListener INSTANCE = new IgnoreErrorListener();

    @Override
    public final void a(w error) {
    }
}
