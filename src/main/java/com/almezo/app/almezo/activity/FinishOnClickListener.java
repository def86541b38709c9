/*
 * Click listener that finishes the image viewer activity it was built with, which returns the user
 * to the previous screen.
 */
package com.almezo.app.almezo.activity;

import android.view.View;

final class FinishOnClickListener implements android.view.View.OnClickListener {
    FinishOnClickListener(LoadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    final LoadImageActivity activity;
}
