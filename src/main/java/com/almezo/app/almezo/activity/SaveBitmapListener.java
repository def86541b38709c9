/*
 * Saves a downloaded bitmap as a PNG in the public Downloads folder, then asks the media scanner
 * to index it. MediaScanListener shows the result once scanning ends. The progress dialog is
 * closed on every path, whether the save succeeds or fails.
 */
package com.almezo.app.almezo.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

final class SaveBitmapListener<T> implements com.android.volley.Response.Listener<Bitmap> {
   SaveBitmapListener(BaseActivity activity, ProgressDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onResponse(Bitmap response) {
      try {
         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         response.compress(Bitmap.CompressFormat.PNG, 100, stream);
         byte[] dataWithPNG = stream.toByteArray();
         // The bitmap is encoded to PNG and decoded again, and that copy is the one written to
         // disk.
         Bitmap bitmap = BitmapFactory.decodeByteArray(dataWithPNG, 0, dataWithPNG.length);
         File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());

         if (!myDir.exists()) {
            myDir.mkdirs();
         }

         // The file is named by the current time in milliseconds, so saves made in different
         // milliseconds do not overwrite each other.
         String fname = (new Date()).getTime() + ".png";
         File file = new File(myDir, fname.toString());
         try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
         }
         String[] paths = new String[1];

         for (int i = 0; i < 1; ++i) {
            paths[i] = file.toString();
         }

         // Passing null for the MIME types lets the scanner infer the type from the .png
         // extension.
         MediaScannerConnection.scanFile(this.activity, paths, (String[]) null, new MediaScanListener(this));
      } catch (Exception e) {
         e.printStackTrace();
         Toast.makeText(this.activity, "Download failed", Toast.LENGTH_SHORT).show();
      } finally {
         this.dialog.dismiss();
      }

   }

   final BaseActivity activity;
   final ProgressDialog dialog;
}
