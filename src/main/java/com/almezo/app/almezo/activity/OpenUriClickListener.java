/*
 * On click, asks the system to view the stored URI with any MIME type. It starts the chosen app
 * when the activity reports a handler, and otherwise shows a short "Application is not installed"
 * toast.
 */
package com.almezo.app.almezo.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

final class OpenUriClickListener implements android.view.View.OnClickListener {
    OpenUriClickListener(BaseActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void onClick(View view) {
        Intent i = new Intent();
        i.setAction("android.intent.action.VIEW");
        i.setDataAndType(this.uri, "*/*");
        if (this.activity.canHandleIntent(i)) {
            this.activity.startActivity(i);
        } else {
            Toast.makeText(this.activity, "Application is not installed", 0).show();
        }
    }

    final BaseActivity activity;
    final Uri uri;
}
