/*
 * Answers WebView browser-chrome requests on behalf of the hosting MainActivity: location prompts,
 * page permission requests and file pickers. A location prompt is granted at once when fine
 * location is already allowed. Otherwise its origin and callback are parked on the activity while
 * the runtime permission is asked with request code 100. A file chooser request stores the
 * WebView's callback on the activity and opens a chooser with a gallery image picker. When a
 * camera app exists and a photo file could be made, the chooser also offers a capture that writes
 * into that file. The result returns to the activity under request code 1.
 */
package com.almezo.app.almezo.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class MainWebChromeClient extends WebChromeClient 
{
    final MainActivity activity;
    
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) 
    {
        // Any earlier pending location request is cleared first, so no stale origin or callback
        // stays behind when this request is granted at once.
        MainActivity.setGeolocationOrigin(this.activity, null);
        MainActivity.setGeolocationCallback(this.activity, null);
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) 
        {
            // Remember the pending request until the permission result arrives
            MainActivity.setGeolocationOrigin(this.activity, origin);
            MainActivity.setGeolocationCallback(this.activity, callback);
            androidx.core.app.ActivityCompat.requestPermissions(activity, new String[] { "android.permission.ACCESS_FINE_LOCATION"}, 100);
        } else 
        {
            // The permission is already held: allow this origin and, through the third argument,
            // retain the decision.
            callback.invoke(origin, true, true);
        }
    }
    
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) 
    {
        return super.onJsAlert(view, url, message, result);
    }
    
    @Override
    public void onPermissionRequest(PermissionRequest request) 
    {
        // The page's permission request is handled on the activity's UI thread by
        // GrantPermissionRunnable.
        activity.runOnUiThread(new GrantPermissionRunnable(request));
    }
    
    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) 
    {
        // Only one chooser callback may be pending. An older one is answered with null, which
        // tells the WebView its earlier pick was cancelled, and then the new callback replaces it.
        if (MainActivity.getFilePathCallback(this.activity) != null) 
        {
            ValueCallback callback = MainActivity.getFilePathCallback(this.activity);
            if (callback == null) 
            {
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }
            callback.onReceiveValue(null);
        }
        MainActivity.setFilePathCallback(this.activity, filePath);
        Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Camera capture is offered only when some installed app can handle the capture intent.
        if (takePictureIntent.resolveActivity(this.activity.getPackageManager()) != null) 
        {
            File photoFile = null;
            try 
            {
                photoFile = this.createImageFile();
                takePictureIntent.putExtra("PhotoPath", "file:" + photoFile.getAbsolutePath());
            } catch (IOException e) 
            {
                e.getStackTrace();
            }
            if (photoFile != null) 
            {
                // The path is stored with a "file:" prefix, while the camera app gets the same
                // file as its output target, through the app's FileProvider.
                MainActivity.setCameraPhotoPath(this.activity, "file:" + photoFile.getAbsolutePath());
                takePictureIntent.putExtra("output", androidx.core.content.FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".fileprovider", photoFile));
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else 
            {
                // Without a target file the camera option is dropped, and only the gallery picker
                // remains.
                takePictureIntent = null;
            }
        }
        Intent contentSelectionIntent = new Intent("android.intent.action.GET_CONTENT");
        contentSelectionIntent.addCategory("android.intent.category.OPENABLE");
        contentSelectionIntent.setType("image/*");
        // An empty array when there is no camera intent, so the chooser lists just the content
        // picker.
        Intent[] intentArray = takePictureIntent != null?(new Intent[] { takePictureIntent }):new Intent[0];
        Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
        chooserIntent.putExtra("android.intent.extra.INTENT", contentSelectionIntent);
        chooserIntent.putExtra("android.intent.extra.TITLE", "Image Chooser");
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", intentArray);
        // Returning true tells the WebView that the stored callback will be answered later.
        this.activity.startActivityForResult(chooserIntent, 1);
        return true;
    }
    
    private final File createImageFile() throws IOException 
    {
        // The timestamp only has second precision. createTempFile adds its own unique digits after
        // the prefix, so two calls in the same second still get distinct files in the public
        // Pictures directory.
        String timeStamp = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;
    }
    
    MainWebChromeClient(MainActivity activity) 
    {
        super();
        this.activity = activity;
    }
}
