package com.almezo.app.almezo.activity;

import android.app.ProgressDialog;

import d.a.a.w;

final class DismissDialogErrorListener implements d.a.a.r.a_2 {
    DismissDialogErrorListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void a(w error) {
        this.dialog.dismiss();
    }

    final ProgressDialog dialog;
}
