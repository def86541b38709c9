/*
 * Subclasses inherit navigation and media actions: opening onboarding or the image viewer,
 * fetching an image with Volley to share or save it, and asking Play services for the phone
 * number. The phone hint returns through onActivityResult under request code 2. That method writes
 * the number into a field of the page in the WebView that BrightApplication holds.
 */
package com.almezo.app.almezo.activity;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.almezo.app.almezo.application.BrightApplication;
import com.almezo.app.almezo.onBoarding.OnBoardingActivity;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

import app.constants.ShareTarget;

/**
 * Screen actions shared by the app's activities and asked for by the web bridge.
 */
public class BaseActivity extends AppCompatActivity {

    // Indexed by ShareTarget.ordinal()
    private static final String[] SHARE_PACKAGES = {
            "com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.twitter.android"};
    // 1 is MainActivity's file chooser request
    static final int PHONE_HINT_REQUEST = 2;

    /**
     * resolveActivity returns null when no installed app accepts the intent. Callers can check
     * first, since startActivity would throw ActivityNotFoundException.
     */
    public final boolean canHandleIntent(Intent intent) {
        return intent.resolveActivity(getPackageManager()) != null;
    }

    public final void openOnBoarding() {
        startActivity(new Intent(this, OnBoardingActivity.class));
        // finish removes this screen, so Back from onboarding does not return here.
        finish();
    }

    public final void openLoadImage(String imageUrl) {
        Intent intent = new Intent(this, LoadImageActivity.class);
        intent.putExtra("url", imageUrl);
        startActivity(intent);
    }

    /** type names a ShareTarget, whose app gets the image and the URL-encoded text. */
    public final void shareToSocialApp(String type, String imageUrl, String text) {
        // ShareTarget.valueOf throws IllegalArgumentException for a name that is not a constant.
        // The ordinal indexes SHARE_PACKAGES, so both must list targets in the same order: the
        // second constant maps to the second package.
        saveOrShareImage(imageUrl, text, SHARE_PACKAGES[ShareTarget.valueOf(type).ordinal()]);
    }

    /** Fetches the image, then shares it with packageName, or saves it in Downloads when that is null. */
    public final void saveOrShareImage(String imageUrl, String text, String packageName) {
        // The dialog must be created and shown on the UI thread. runOnUiThread runs the block at
        // once when the caller is already on that thread.
        runOnUiThread(() -> {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Please wait...");
            dialog.show();
            // A null packageName picks the save listener, which is given the dialog to close. The
            // share path dismisses the dialog itself before handing the bitmap on.
            Response.Listener<Bitmap> listener = packageName == null
                    ? new SaveBitmapListener<Bitmap>(this, dialog)
                    : bitmap -> {
                        dialog.dismiss();
                        new ShareImageListener<Bitmap>(this, text, packageName).onResponse(bitmap);
                    };
            // A max width and height of 0 ask Volley for the image at full size. The error
            // listener gets the dialog, so a failed fetch can close it.
            BrightApplication.Companion.getInstance().getRequestQueue().add(new ImageRequest(imageUrl, listener, 0, 0,
                    ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new DismissDialogErrorListener(dialog)));
        });
    }

    public static void showDownloadedSnackbarFor(BaseActivity activity, Uri uri) {
        // The snackbar attaches to the window's content view, and its Open action passes the saved
        // image's URI to OpenUriClickListener.
        activity.runOnUiThread(() -> Snackbar.make(activity.findViewById(android.R.id.content), "Image downloaded", Snackbar.LENGTH_LONG)
                .setAction("Open", new OpenUriClickListener(activity, uri))
                .show());
    }

    /** Asks Play services for the phone number; the answer comes to onActivityResult. */
    public final void requestPhoneHint() {
        HintRequest hintRequest = new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();
        GoogleApiClient client = new GoogleApiClient.Builder(this)
                .addApi(Auth.CREDENTIALS_API)
                .addOnConnectionFailedListener(ConnectionFailedListener.INSTANCE)
                .build();
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(client, hintRequest);
        try {
            // Request code 2 keeps this result apart from MainActivity's file chooser, which uses
            // 1. A failure to send the picker intent is only printed.
            startIntentSenderForResult(intent.getIntentSender(), PHONE_HINT_REQUEST, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /** The picked number goes to the page field whose id the bridge kept. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled picker or a null intent get only the superclass
        // handling.
        if (requestCode == PHONE_HINT_REQUEST && resultCode == RESULT_OK && data != null) {
            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            BrightApplication app = BrightApplication.Companion.getInstance();
            WebView webView = app.getWebView();
            if (credential != null && webView != null) {
                // JSONObject.quote turns the kept field id and the number into JavaScript string
                // literals, so a quote in either stays inside its string. With id phone and number
                // 5550100, the script is document.getElementById("phone").value = "5550100".
                webView.evaluateJavascript("document.getElementById(" + JSONObject.quote(app.getPendingValue())
                        + ").value = " + JSONObject.quote(credential.getId()), null);
            }
        }
    }
}
