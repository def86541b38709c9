/*
 * Calls the WebBridge methods a page would reach through its JavaScript interface and checks what
 * each one changes. Covered are the saved user and onboarding flag, CleverTap events in the SDK's
 * database, shares and downloads of images served locally, the image screen, phone-number hints
 * and SMS one-time codes. Before each test the server is started, the secure Android id is set to
 * dev-1 and a MainActivity is built, and the bridge is taken from its WebView under the name
 * Android. Work that ends on background threads is awaited with waitUntil, waitFor and event.
 */
package com.almezo.app.almezo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.almezo.app.almezo.R;
import com.almezo.app.almezo.TestSupport;
import com.almezo.app.almezo.application.BrightApplication;
import com.almezo.app.almezo.onBoarding.OnBoardingActivity;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import app.prefs.UserPrefs;
import app.prefs.WebBridge;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest extends TestSupport {

    private MainActivity activity;
    private WebView web;
    private WebBridge bridge;
    private UserPrefs prefs;

    @Before
    public void openPage() throws Exception {
        startServer();
        // The id is set before the activity is built, so the analytics defaults carry dev-1 as
        // deviceId.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        web = activity.findViewById(R.id.web);
        bridge = (WebBridge) shadowOf(web).getJavascriptInterface("Android");
        prefs = BrightApplication.Companion.getInstance().getSharedPreference();
    }

    @Test
    public void loginSavesTheUserOpensHomeAndClosesTheOnboardingScreen() {
        // The login request that follows getUser gets a token back, which is stored once the
        // response arrives.
        answer("/api/user/v1/login", 200, "{\"results\":{\"authToken\":\"t-1\",\"authExpiryDate\":\"2027-01-01\"}}".getBytes());
        // An onboarding screen is open so the test can see the login finish it.
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        web.loadUrl(BASE + "login");
        // The argument is the key and tempId joined by #, and each part is saved separately.
        bridge.getUser("key-1#temp-1");
        assertEquals("key-1", prefs.getApiAccessKey());
        assertEquals("temp-1", prefs.getTempId());
        assertTrue(prefs.getOnBoarding());
        assertEquals("Logged in successfully!", ShadowToast.getTextOfLatestToast());
        // After login, home replaces the login page in the WebView.
        assertEquals(BASE, shadowOf(web).getLastLoadedUrl());
        assertTrue(onboarding.isFinishing());
        // The token arrives asynchronously, along with the v3 user-details request that a stored
        // key now selects.
        waitUntil(() -> "t-1".equals(prefs.getAuthToken())
                && requests.stream().anyMatch(r -> r.path.equals("/api/app/v3/add/user/details")));
    }

    @Test
    public void logoutForgetsTheUserAndOpensOnboarding() {
        prefs.setApiAccessKey("key-1");
        prefs.setTempId("temp-1");
        prefs.setOnBoarding(true);
        // Logout clears the key, sets tempId back to "13" and clears the onboarding flag.
        bridge.userLogout();
        assertEquals("", prefs.getApiAccessKey());
        assertEquals("13", prefs.getTempId());
        assertFalse(prefs.getOnBoarding());
        assertEquals("Logout successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(OnBoardingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The version string is android and the number also sent as appVersion, joined by #.
        assertEquals("android#52", bridge.getAppVersion());
    }

    @Test
    public void analyticsSendsDefaultsWithThePageParamsAndDropsBadParams() throws Exception {
        // Params that are not JSON drop the event, an empty string sends it without default
        // fields, and a JSON object is merged with defaults such as deviceId.
        bridge.cleverTapEventData("Bad Params", "not json");
        bridge.cleverTapEventData("Bare", "");
        bridge.cleverTapEventData("Viewed", "{\"sku\":\"A1\"}");
        JSONObject viewed = event("Viewed");
        assertEquals("A1", viewed.getString("sku"));
        assertEquals("dev-1", viewed.getString("deviceId"));
        // event waits until the SDK has queued each event in its database.
        assertFalse(event("Bare").has("deviceId"));
        // This is checked only after the later events are found, so a queued Bad Params event
        // would already be visible.
        assertNull(queuedEvent("Bad Params"));
    }

    @Test
    public void shareFetchesTheImageSendsItToTheAppAndClosesTheDialog() throws Exception {
        // Real PNG bytes are served so the fetched image can be decoded.
        answer("/img.png", 200, png());
        Intent share = new Intent(Intent.ACTION_SEND).setPackage("com.whatsapp").setType("image/*");
        installApp(share, "com.whatsapp");
        // The text is URL-decoded before sharing, so Hello%20there becomes Hello there.
        bridge.shareSocialData("WhatsApp", BASE + "img.png", "Hello%20there");
        // A progress dialog shows while the image is fetched; the share intent starts when it
        // arrives, and the dialog then closes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent sent = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("Hello there", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No Instagram handler is installed, so after the fetch a toast reports it and the dialog
        // still closes.
        bridge.shareSocialData("Instagram", BASE + "img.png", "x");
        waitUntil(() -> "Application is not installed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedImageFetchClosesTheProgressDialog() {
        // A 404 makes the fetch fail, and the progress dialog must still close.
        answer("/gone.png", 404, new byte[0]);
        bridge.downloadImage(BASE + "gone.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitUntil(() -> !dialog.isShowing());
    }

    @Test
    public void downloadSavesTheImageAndOffersToOpenIt() throws Exception {
        answer("/img.png", 200, png());
        bridge.downloadImage(BASE + "img.png");
        // The save runs in the background, and the dialog closing marks its end.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Exactly one non-empty file lands in the public Downloads folder and is handed to the
        // media scanner.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].toString()));
        // the scanner's answer, which Robolectric does not send
        Uri uri = Uri.fromFile(saved[0]);
        new MediaScanListener(new SaveBitmapListener<>(activity, null)).onScanCompleted(saved[0].toString(), uri);
        // The completed scan posts to the main looper, which is idled before the snackbar is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "*/*");
        // A viewer for any type is installed so that the Open action has something to start.
        installApp(view, "viewer.app");
        View open = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Open", ((TextView) open).getText().toString());
        open.performClick();
        assertEquals(uri, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void viewOpensTheImageScreenWhichATapCloses() {
        // loadImage starts LoadImageActivity with the URL, and that intent is replayed below to
        // build the screen.
        bridge.loadImage(BASE + "img.png");
        Intent open = shadowOf(activity).getNextStartedActivity();
        LoadImageActivity image = Robolectric.buildActivity(LoadImageActivity.class, open).setup().get();
        WebView imageWeb = image.findViewById(R.id.ali_web_view);
        // The screen shows the image as an img tag in HTML loaded with a base URL.
        assertTrue(shadowOf(imageWeb).getLastLoadDataWithBaseURL().data.contains("<img src=\"" + BASE + "img.png\">"));
        assertEquals("text/html", shadowOf(imageWeb).getLastLoadDataWithBaseURL().mimeType);
        // A click on the parent layout closes the screen.
        image.findViewById(R.id.parent).performClick();
        assertTrue(image.isFinishing());
    }

    @Test
    public void phoneHintAnswerGoesToThePageField() {
        // The field id is kept as the application's pending value until the hint result returns.
        bridge.getMobileNumber("phone");
        assertEquals("phone", BrightApplication.Companion.getInstance().getPendingValue());
        assertEquals(BaseActivity.PHONE_HINT_REQUEST, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Intent picked = new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("+15550100").build());
        // The chosen number is written into that field by JavaScript evaluated on the page.
        activity.onActivityResult(BaseActivity.PHONE_HINT_REQUEST, Activity.RESULT_OK, picked);
        assertEquals("document.getElementById(\"phone\").value = \"+15550100\"", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void otpFromTheSmsReachesThePageAndAnUnavailableRetrieverIsReported() {
        // getOtp registers a receiver for SMS Retriever broadcasts, which the broadcast below is
        // sent to directly.
        bridge.getOtp("5550100");
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code is 482913");
        // as Play services would deliver it, before the retriever's start fails here
        shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).get(0).onReceive(activity, sms);
        // The number from the message is passed to otpReceived on the page.
        assertEquals("otpReceived(\"482913\")", shadowOf(web).getLastEvaluatedJavascript());
        // The retriever's start then fails, and that failure shows the toast.
        waitUntil(() -> "Could not read the OTP SMS".equals(ShadowToast.getTextOfLatestToast()));
        // Play services' own check of the app's manifest, which throws when its version value is missing
        assertEquals(ConnectionResult.SERVICE_INVALID, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity));
        // After the failure the receiver is unregistered, so no SMS broadcast reaches it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).isEmpty());
    }
}
