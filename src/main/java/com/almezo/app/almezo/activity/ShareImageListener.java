/*
 * Shares a downloaded bitmap with one target app. The image is inserted into the MediaStore, and
 * its content URI goes, with the decoded caption text, into a SEND intent limited to the given
 * package. Any exception ends in a "Could not share the image" toast.
 */
package com.almezo.app.almezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;

final class ShareImageListener<T> implements com.android.volley.Response.Listener<Bitmap> {
    ShareImageListener(BaseActivity activity, String text, String packageName) {
        this.activity = activity;
        this.text = text;
        this.packageName = packageName;
    }

    @Override
    public final void onResponse(Bitmap response) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            response.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] dataWithPNG = stream.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(dataWithPNG, 0, dataWithPNG.length);
            Intent share = new Intent();
            share.setAction("android.intent.action.SEND");
            // insertImage returns the new image's URI as a string, or null when the insert fails.
            String path = MediaStore.Images.Media.insertImage(this.activity.getContentResolver(), bitmap, "", (String)null);
            // When the insert fails, no extras, type or package are set, and the bare intent still
            // goes through the handler check below.
            if (path != null) {
                Uri uri = Uri.parse(path);
                share.putExtra("android.intent.extra.STREAM", uri);
                // The text is URL-decoded, so "Hi%20there" becomes "Hi there" and a plus sign
                // becomes a space. The same text fills both the standard text extra and "caption".
                share.putExtra("android.intent.extra.TEXT", URLDecoder.decode(this.text, "UTF-8"));
                share.putExtra("caption", URLDecoder.decode(this.text, "UTF-8"));
                share.setPackage(this.packageName);
                share.setType("image/*");
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the
                // image URI.
                share.addFlags(1);
            }

            if (this.activity.canHandleIntent(share)) {
                this.activity.startActivity(share);
            } else {
                Toast.makeText(this.activity, "Application is not installed", 0).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.activity, "Could not share the image", 0).show();
        }

    }

    final BaseActivity activity;
    final String text;
    final String packageName;
}
