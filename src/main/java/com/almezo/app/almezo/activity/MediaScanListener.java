/*
 * Once the media scanner has indexed a saved file, shows the download snackbar for its URI on the
 * activity held by the SaveBitmapListener that created this listener.
 */
package com.almezo.app.almezo.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
   MediaScanListener(SaveBitmapListener owner) {
      this.owner = owner;
   }

   @Override
   public final void onScanCompleted(String path, Uri uri) {
      BaseActivity activity = this.owner.activity;
      BaseActivity.showDownloadedSnackbarFor(activity, uri);
   }

   final SaveBitmapListener owner;
}
