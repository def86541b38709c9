package com.almezo.app.almezo.Fcm;

import d.a.a.r;
import d.a.a.w;

final class NoOpErrorListener implements r.a_2 {
    public static final NoOpErrorListener INSTANCE = new NoOpErrorListener();

    @Override
    public final void a(w error) {
    }
}
