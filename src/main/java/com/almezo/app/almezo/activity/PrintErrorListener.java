package com.almezo.app.almezo.activity;

import d.a.a.w;

final class PrintErrorListener implements d.a.a.r.a_2 {
    public static final PrintErrorListener INSTANCE = new PrintErrorListener();

    @Override
    public final void a(w error) {
        String message = error.toString();
        System.out.println(message);
    }
}
