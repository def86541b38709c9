/*
 * Drives MainActivity through Robolectric and checks what it loads in its WebView: the home page,
 * a link from the launch intent, a Branch deep link or the start page. It also checks how the
 * activity reacts to page events, outside links, the back key, location prompts and file choosers.
 * Each test builds one or more activities with open, reaches the WebView's clients through its
 * shadow and calls their callbacks directly, as the platform would. Assertions read the shadow's
 * last loaded URL and evaluated JavaScript and the activity's started intents.
 */
package com.almezo.app.almezo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almezo.app.almezo.R;
import com.almezo.app.almezo.TestSupport;
import com.almezo.app.almezo.application.BrightApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric gives each test a fresh application, and TestSupport's setup and reset run around
 * every test.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends TestSupport {

    private static final String START = BASE + "start";

    @Before
    public void server() throws Exception {
        // Clears recorded requests and answers before each test; TestSupport's own setup has
        // already run by then.
        startServer();
    }

    static MainActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its first load has
        // already happened when it returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static WebView web(MainActivity activity) {
        return activity.findViewById(R.id.web);
    }

    static WebViewClient client(MainActivity activity) {
        // The client the activity installed on its WebView; tests call its callbacks directly
        // instead of loading real pages.
        return shadowOf(web(activity)).getWebViewClient();
    }

    @Test
    public void opensHomeWithTheBridgeOrTheDataUrl() {
        MainActivity home = open(new Intent());
        // With no extras the first load is BASE itself.
        assertEquals(BASE, shadowOf(web(home)).getLastLoadedUrl());
        // The page reaches the bridge under the JavaScript name Android.
        assertTrue(shadowOf(web(home)).getJavascriptInterface("Android") instanceof app.prefs.WebBridge);
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web(home).getSettings().getMixedContentMode());
        // A data extra holding an http URL is loaded in place of home.
        MainActivity linked = open(new Intent().putExtra("data", BASE + "sale"));
        assertEquals(BASE + "sale", shadowOf(web(linked)).getLastLoadedUrl());
        // A data extra with another scheme, such as ftp, is not loaded, and home is loaded
        // instead.
        MainActivity notWeb = open(new Intent().putExtra("data", "ftp://x/y"));
        assertEquals(BASE, shadowOf(web(notWeb)).getLastLoadedUrl());
    }

    @Test
    public void withoutNetworkItShowsTheDialogAndLoadsNothing() {
        // Every network is marked disconnected, so the activity finds no connection, shows an
        // alert and never loads the WebView.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : cm.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        MainActivity activity = open(new Intent());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(web(activity)).getLastLoadedUrl());
    }

    @Test
    public void branchLinkOpensCanonicalWithTheReferringQuery() throws Exception {
        MainActivity activity = open(new Intent());
        JSONObject params = new JSONObject().put("$canonical_url", BASE + "p/1").put("~referring_link", "https://l.example/a?x=1");
        // Calls the callback as the Branch SDK would after it initialises, with the link params
        // and no error.
        new BranchInitCallback(activity, false).onInitFinished(params, null);
        // A canonical URL without a query gets ? plus the referring link's query, so p/1 becomes
        // p/1?x=1.
        assertEquals(BASE + "p/1?x=1", shadowOf(web(activity)).getLastLoadedUrl());
        // A canonical URL that already ends in & gets the query appended directly, giving
        // p?id=2&x=1.
        params.put("$canonical_url", BASE + "p?id=2&");
        new BranchInitCallback(activity, false).onInitFinished(params, null);
        assertEquals(BASE + "p?id=2&x=1", shadowOf(web(activity)).getLastLoadedUrl());
        // A referring link with no query leaves the canonical URL as it is.
        params.put("~referring_link", "https://l.example/a");
        new BranchInitCallback(activity, false).onInitFinished(params, null);
        assertEquals(BASE + "p?id=2&", shadowOf(web(activity)).getLastLoadedUrl());
    }

    @Test
    public void internalExtrasOpenTheStorePageOrTheStartPage() {
        // With shouldHandleIntent set, showRatePopup starts a VIEW intent for the store listing
        // built from the package name, and the WebView loads nothing.
        MainActivity rate = open(new Intent().putExtra("shouldHandleIntent", true).putExtra("showRatePopup", true));
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + rate.getPackageName(), store.getDataString());
        assertNull(shadowOf(web(rate)).getLastLoadedUrl());
        // loadStartScreen makes START the first load instead of BASE.
        MainActivity start = open(new Intent().putExtra("shouldHandleIntent", true).putExtra("loadStartScreen", true));
        assertEquals(START, shadowOf(web(start)).getLastLoadedUrl());
    }

    @Test
    public void pageEventsPassPushDataAndGoHome() {
        // The pushData extra is held until a page finishes, then passed to that page.
        MainActivity activity = open(new Intent().putExtra("pushData", "card-7"));
        WebView view = web(activity);
        View progress = activity.findViewById(R.id.progress);
        // Starting a page shows the progress view and finishing one hides it.
        client(activity).onPageStarted(view, BASE + "cart", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client(activity).onPageFinished(view, START);
        assertEquals(View.GONE, progress.getVisibility());
        // The push data reaches the page as a pushNotificationData call with the value in quotes.
        assertEquals("pushNotificationData(\"card-7\")", shadowOf(view).getLastEvaluatedJavascript());
        // For an ordinary page the test only checks that the last load is still BASE; the loads of
        // cart below make the go-home cases visible.
        client(activity).onPageFinished(view, BASE + "cart");
        assertEquals(BASE, shadowOf(view).getLastLoadedUrl());
        // After cart is loaded, finishing START loads BASE again.
        view.loadUrl(BASE + "cart");
        client(activity).onPageFinished(view, START);
        assertEquals(BASE, shadowOf(view).getLastLoadedUrl());
        view.loadUrl(BASE + "cart");
        // The Facebook dialog's close URL also sends the WebView home.
        client(activity).onPageFinished(view, "https://www.facebook.com/dialog/return/close?x");
        assertEquals(BASE, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void linksToOtherAppsAreHandedOnAndNotLoaded() {
        MainActivity activity = open(new Intent());
        WebView view = web(activity);
        WebViewClient client = client(activity);
        // An sms: link with no app to take it is still consumed, returning true, and only shows a
        // toast.
        assertTrue(client.shouldOverrideUrlLoading(view, "sms:?body=Buy%20now%2526save"));
        assertEquals("Application is not installed", ShadowToast.getTextOfLatestToast());
        // Once an app answers sms:, the body is decoded twice: %20 becomes a space and %2526
        // becomes %26 and then &, so the extra reads Buy now&save.
        installApp(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:")), "sms.app");
        client.shouldOverrideUrlLoading(view, "sms:?body=Buy%20now%2526save");
        assertEquals("Buy now&save", shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
        // tel: links open the dialer rather than placing a call.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:5550100"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        // mailto: links are passed on with their URI unchanged.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:a@b.example"));
        assertEquals("mailto:a@b.example", shadowOf(activity).getNextStartedActivity().getDataString());
        // The WhatsApp send link is not opened; the current page URL is shared instead, decoded
        // once, so p%2F1 becomes p/1.
        installApp(new Intent(Intent.ACTION_SEND).setPackage("com.whatsapp").setType("text/plain"), "com.whatsapp");
        activity.setCurrentUrl(BASE + "p%2F1");
        assertTrue(client.shouldOverrideUrlLoading(view, "https://api.whatsapp.com/send?text=x"));
        assertEquals(BASE + "p/1", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        // Links on the app's own site return false, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(view, BASE + "cart"));
        // Facebook sharer links, with or without a picture parameter, open the Facebook SDK's
        // activity.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://www.facebook.com/sharer/sharer.php?u=" + BASE + "p/1&picture=" + BASE + "i.png"));
        assertEquals("com.facebook.FacebookActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(view, "https://www.facebook.com/sharer/sharer.php?u=" + BASE + "p/2"));
        assertEquals("com.facebook.FacebookActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backKeyFinishesOnHomeOrLoginOrWhenItCannotGoBackElseGoesBack() {
        MainActivity activity = open(new Intent());
        // On an ordinary page with history, back moves the WebView back and the activity stays
        // open.
        shadowOf(web(activity)).setCanGoBack(true);
        activity.setCurrentUrl(BASE + "cart");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web(activity)).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // On the home URL, back finishes the activity even though history exists.
        activity.setCurrentUrl(BASE);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        MainActivity login = open(new Intent());
        shadowOf(web(login)).setCanGoBack(true);
        // A login page URL, here with a query, also finishes the activity.
        login.setCurrentUrl(BASE + "auth/Login.action?next=cart");
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        MainActivity cannot = open(new Intent());
        // Without history, back finishes the activity on any page.
        shadowOf(web(cannot)).setCanGoBack(false);
        cannot.setCurrentUrl(BASE + "cart");
        cannot.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(cannot.isFinishing());
    }

    @Test
    public void locationPromptAsksForThePermissionAndAnswersThePage() {
        MainActivity activity = open(new Intent());
        WebChromeClient chrome = shadowOf(web(activity)).getWebChromeClient();
        Object[] answer = new Object[2];
        // Without the permission, the activity requests it with code 100 and holds the page's
        // callback unanswered until the result arrives.
        chrome.onGeolocationPermissionsShowPrompt(BASE, (origin, allow, retain) -> {
            answer[0] = origin;
            answer[1] = allow;
        });
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(answer[0]);
        // A granted result for code 100 answers the held callback with its origin and allow set to
        // true.
        activity.onRequestPermissionsResult(100, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(BASE, answer[0]);
        assertEquals(true, answer[1]);
        // With the permission already granted, the prompt is answered at once, for any origin.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        chrome.onGeolocationPermissionsShowPrompt("https://other.example/", (origin, allow, retain) -> answer[0] = origin);
        assertEquals("https://other.example/", answer[0]);
    }

    @Test
    public void fileChooserReturnsThePickedImageTheCameraPhotoOrNothing() {
        MainActivity activity = open(new Intent());
        WebChromeClient chrome = shadowOf(web(activity)).getWebChromeClient();
        // result[0] holds the last value the page's callback received, and null means nothing was
        // chosen.
        Uri[][] result = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> result[0] = value;

        chrome.onShowFileChooser(web(activity), callback, new Params());
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", content.getType());
        // A picked item comes back as the result's data URI, delivered as a one-element array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://images/1")));
        assertEquals(Uri.parse("content://images/1"), result[0][0]);

        chrome.onShowFileChooser(web(activity), callback, new Params());
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled chooser answers the callback with null.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(result[0]);

        // a camera app would have stored its photo's path; with no data back, that photo is the answer
        chrome.onShowFileChooser(web(activity), callback, new Params());
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        MainActivity.setCameraPhotoPath(activity, "file:/pictures/JPEG_1.jpg");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(Uri.parse("file:/pictures/JPEG_1.jpg"), result[0][0]);

        // a camera app gets its output file through the app's content provider
        installApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "camera.app");
        chrome.onShowFileChooser(web(activity), callback, new Params());
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera intent is the chooser's first initial intent, offered next to the content
        // picker.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("content", camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getScheme());
    }

    static final class Params extends WebChromeClient.FileChooserParams {
        public int getMode() {
            return MODE_OPEN;
        }

        public String[] getAcceptTypes() {
            return new String[] {"image/*"};
        }

        public boolean isCaptureEnabled() {
            return false;
        }

        public CharSequence getTitle() {
            return null;
        }

        public String getFilenameHint() {
            return null;
        }

        public Intent createIntent() {
            return null;
        }
    }
}
