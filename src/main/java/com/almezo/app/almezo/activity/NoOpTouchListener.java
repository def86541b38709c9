/*
 * Touch listener that never consumes an event; returning false lets the view's own touch handling
 * go ahead.
 */
package com.almezo.app.almezo.activity;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener implements android.view.View.OnTouchListener {
    public static final NoOpTouchListener INSTANCE = new NoOpTouchListener();

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
