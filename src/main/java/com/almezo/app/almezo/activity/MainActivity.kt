/*
 * Hosts a WebView front end and turns some of its links into native Android actions. onCreate
 * reports an app-opened event to the backend and starts a Branch session. The web view is not
 * built here: handleIntent, reached from outside through the companion statics, either opens the
 * store rating page or picks the start URL and calls setupWebView. setupWebView installs
 * CustomWebViewClient, which wraps a second client for WhatsApp links, and loads currentUrl.
 * Several fields are shared with outside code: the chrome client stores the file-chooser callback
 * and the geolocation callback, and onActivityResult and onRequestPermissionsResult answer and
 * clear them.
 */
package com.almezo.app.almezo.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast

import com.almezo.app.almezo.R
import com.almezo.app.almezo.application.BrightApplication
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.android.material.snackbar.Snackbar

import app.constants.AppConstants
import app.constants.OnboardingConfig
import app.constants.RequestKeys
import app.constants.UrlConfig
import app.prefs.AppEventType
import app.prefs.WebBridge
import android.text.TextUtils

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue

import io.branch.referral.Branch

import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

class MainActivity : BaseActivity() {
    private var requestQueue: RequestQueue? = null
    /**
     * Set through the companion by the file chooser. onActivityResult answers it for request code
     * 1 and then clears it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Used as the chooser result when the pick returns OK with no intent data.
     */
    private var cameraPhotoPath: String? = null
    private var callbackManager: CallbackManager? = null
    private var shareDialog: ShareDialog? = null
    /**
     * Passed back with the grant or denial in onRequestPermissionsResult for request code 100.
     */
    private var geoOrigin: String? = null
    private var geoCallback: GeolocationPermissions.Callback? = null
    /**
     * Counts finished pages that were not redirected away in CustomWebViewClient.onPageFinished.
     */
    private var pageCount: Int = 0
    /**
     * Makes sure push data reaches the page once per intent. handleBranchIntent resets it. Once it
     * is set, any later finish of startUrl is redirected to webUrl.
     */
    private var pushNotificationSent = false
    /**
     * Assigned only in setupWebView. onKeyDown checks isInitialized because the no-network path
     * never builds it.
     */
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    /**
     * Starts false and is set by the inner client's onPageFinished. While it is false, that
     * client's onLoadResource shows the spinner.
     */
    private var pageLoaded = false

    /**
     * Holds the URL that setupWebView will load and, after each page finishes, the last finished
     * URL. handleBranchIntent, handleIntent and onActivityResult change it, and the back key and
     * the WhatsApp share read it.
     */
    var currentUrl: String? = UrlConfig.Companion.webUrl

    /**
     * This is the client the WebView actually calls back into. Links containing "whatsapp" are
     * delegated to the wrapped client.
     */
    inner class CustomWebViewClient(private val whatsappClient: WebViewClient) : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            progressBar.setVisibility(View.GONE)
            currentUrl = url
            // Whenever the facebookDialogUrl page finishes, the view is sent to webUrl instead.
            if (url.startsWith(UrlConfig.Companion.facebookDialogUrl)) {
                view.loadUrl(UrlConfig.Companion.webUrl)
            } else {
                // The first startUrl finish after a new intent sends the intent's push extra to
                // the page, e.g. extra abc runs pushNotificationData("abc"). The flag is set even
                // when there is no extra.
                if (!pushNotificationSent && url.startsWith(UrlConfig.Companion.startUrl)) {
                    pushNotificationSent = true
                    // This is the activity's current intent, which onNewIntent replaces with
                    // setIntent.
                    val intent = intent
                    if (intent != null) {
                        val pushData = intent.getStringExtra(RequestKeys.Companion.pushDataKey)
                        if (pushData != null) {
                            callJavascript("\"$pushData\"", "pushNotificationData")
                        }
                    }
                } else if (pushNotificationSent && url.startsWith(UrlConfig.Companion.startUrl)) {
                    // The return skips pageCount and super, so the redirect itself is not counted.
                    view.loadUrl(UrlConfig.Companion.webUrl)
                    return
                }
                pageCount++
                super.onPageFinished(view, url)
            }
        }

        override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
            // The spinner appears only for pages under baseWebUrl. Pages from other origins start
            // without it.
            if (url.startsWith(UrlConfig.Companion.baseWebUrl)) {
                progressBar.setVisibility(View.VISIBLE)
            }

        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.contains(UrlConfig.Companion.facebookSharerUrl)) {
                // Everything after "picture=" is taken, up to the end of the URL, without
                // decoding. For example "…?u=A&picture=img.png" gives "img.png", and no picture
                // gives "".
                val imageUrl = if (url.contains("picture=")) url.substring(url.indexOf("picture=", startIndex = 0, ignoreCase = false)) else ""
                val finalImageUrl = imageUrl.replace("picture=", "")

                val facebookStart = url.indexOf("u=", startIndex = 0, ignoreCase = false)
                // The value runs from "u=" up to the next '&', or to the end of the URL. With the
                // example above this gives "u=A", and the next line turns it into "A".
                val facebookUrl = url.substring(facebookStart, url.indexOf("&", startIndex = facebookStart, ignoreCase = false).takeIf { it >= 0 } ?: url.length)
                val finalFacebookUrl = facebookUrl.replace("u=", "")

                // A new dialog is created for every share, and the field keeps the latest one.
                shareDialog = ShareDialog(this@MainActivity)
                val content = ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(finalFacebookUrl))
                    .setImageUrl(Uri.parse(finalImageUrl))
                    .build()

                shareDialog!!.show(content)
            } else if (url.contains("sms:?body=")) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_VIEW
                try {
                    sendIntent.data = Uri.parse("sms:")
                    // Splitting on "body=" leaves the message as the second part. Decoding once
                    // and then swapping the remaining "%26" handles a double-encoded ampersand.
                    // For example "Hi%2526you" decodes to "Hi%26you", which becomes "Hi&you".
                    val smsUrl = url.split("body=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val finalUrl = URLDecoder.decode(smsUrl[1], "UTF-8")
                    if (finalUrl.contains("%26")) {
                        sendIntent.putExtra("sms_body", finalUrl.replace("%26", "&"))
                    } else {
                        sendIntent.putExtra("sms_body", finalUrl)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The intent is started only when canHandleIntent accepts it. Otherwise a toast is
                // shown.
                if (canHandleIntent(sendIntent)) {
                    this@MainActivity.startActivity(sendIntent)
                } else {
                    Toast.makeText(this@MainActivity, "Application is not installed", Toast.LENGTH_SHORT).show()
                }

            } else if (url.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                view.context.startActivity(intent)

            } else if (url.startsWith("mailto:")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                view.context.startActivity(intent)

            } else if (url.contains("whatsapp")) {
                // The wrapped client always returns true here, so the WebView never loads WhatsApp
                // links itself.
                return whatsappClient.shouldOverrideUrlLoading(view, url)
            }
            return url.contains(UrlConfig.Companion.twitterUrl)
                    || url.contains(UrlConfig.Companion.facebookSharerUrl)
                    || url.contains("whatsapp")
                    || url.contains("sms:?body")
                    || url.startsWith("tel:")
                    || url.startsWith("mailto:")
                    || url.startsWith("https://twitter.com/share")
                    || url.startsWith("https://www.facebook.com/dialog/feed")
                    || url.startsWith("instagram://")
        }
    }

    // Statics through which MainWebChromeClient, BranchInitCallback and OpenedResponseListener reach this activity
    companion object {
        @JvmStatic fun getFilePathCallback(activity: MainActivity) = activity.filePathCallback

        @JvmStatic fun setFilePathCallback(activity: MainActivity, callback: ValueCallback<Array<Uri>>?) {
            activity.filePathCallback = callback
        }

        @JvmStatic fun getCameraPhotoPath(activity: MainActivity) = activity.cameraPhotoPath

        @JvmStatic fun setCameraPhotoPath(activity: MainActivity, path: String?) {
            activity.cameraPhotoPath = path
        }

        @JvmStatic fun setGeolocationOrigin(activity: MainActivity, origin: String?) {
            activity.geoOrigin = origin
        }

        @JvmStatic fun setGeolocationCallback(activity: MainActivity, callback: GeolocationPermissions.Callback?) {
            activity.geoCallback = callback
        }

        /**
         * Builds the web view or opens the rating page. See the instance handleIntent.
         */
        @JvmStatic fun handleIntent(activity: MainActivity, fromInternal: Boolean, intent: Intent) {
            activity.handleIntent(fromInternal, intent)
        }

        /**
         * Saves the token and expiry found in the response's results object. The Boolean result is
         * dropped.
         */
        @JvmStatic fun handleBranchParams(activity: MainActivity, response: JSONObject) {
            activity.storeAuth(response)
        }
    }

    /**
     * Only records the URL. It is loaded only if setupWebView runs afterwards.
     */
    fun openUrl(url: String) {
        currentUrl = url
    }

    fun openHome() {
        // runOnUiThread lets callers outside the main thread reach the WebView, which must be used
        // on the UI thread.
        runOnUiThread { webView.loadUrl(UrlConfig.Companion.webUrl) }
    }

    // Runs the page's function with the given arguments, e.g. callJavascript("\"a\"", "f") runs f("a")
    fun callJavascript(arguments: String, function: String) {
        // The arguments are pasted in verbatim, so callers supply their own quoting. The call
        // needs setupWebView to have run first.
        webView.evaluateJavascript("$function($arguments)", null)
    }

    /**
     * The layout is set here, before setupWebView later looks up its views. An OPENED event is
     * sent on every creation, and Branch handling runs last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        try {
            // Any failure here is printed, and the activity keeps its current orientation.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            e.printStackTrace()
        }

        requestQueue = BrightApplication.instance.requestQueue
        initFacebook()
        sendEvent(AppEventType.OPENED.id)
        handleBranchIntent()

    }

    public override fun onStart() {
        super.onStart()
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent lets the later push-data and Branch steps read the new intent rather than the
        // launching one.
        setIntent(intent)
        handleBranchIntent()
    }

    /**
     * Handles the result for the file chooser. A camera shot comes back OK with no intent, so the
     * saved photo path is used. A gallery pick comes back as dataString. A cancel leaves the
     * results null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        var results: Array<Uri>? = null

        // 1 is the file chooser request
        if (requestCode == 1 && filePathCallback != null) {
            if (Activity.RESULT_OK == resultCode) {
                if (intent == null) {
                    if (cameraPhotoPath != null) {
                        results = arrayOf(Uri.parse(cameraPhotoPath))
                    }
                } else {
                    val dataString = intent.dataString
                    if (dataString != null) {
                        results = arrayOf(Uri.parse(dataString))
                        // Clearing the URL means a later setupWebView loads nothing after a
                        // gallery pick.
                        currentUrl = null
                    }
                }
            }

            // The callback is always answered, with null when nothing was chosen, and then
            // dropped, so a stale callback is never reused.
            filePathCallback!!.onReceiveValue(results)
            filePathCallback = null
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    private fun initFacebook() {
        // The SDK is initialised before the CallbackManager is created.
        FacebookSdk.sdkInitialize(applicationContext)
        callbackManager = CallbackManager.Factory.create()
    }

    /**
     * Returns the installed version code, or 0 if the package lookup fails.
     */
    private fun appVersionCode(): Int {
        var versionCode = 0
        try {
            val manager = BrightApplication.instance.packageManager
            val info = manager.getPackageInfo(BrightApplication.instance.packageName, 0)
            versionCode = info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionCode
    }

    private fun androidId(): String {
        val string = Settings.Secure.getString(BrightApplication.instance.contentResolver, Settings.Secure.ANDROID_ID)
        return string ?: ""
    }

    private fun deviceModel(): String {
        val model = Build.MODEL
        return model ?: ""
    }

    private fun deviceManufacturer(): String {
        val manufacturer = Build.MANUFACTURER
        // The first letter is upper-cased, e.g. "samsung" becomes "Samsung". A null manufacturer
        // gives "".
        return if (manufacturer != null) capitalize(manufacturer) else ""
    }

    // Upper-cases the first character; null or empty gives ""
    private fun capitalize(text: String?): String {
        if (text == null || text.isEmpty()) {
            return ""
        }
        val first = text[0]
        if (Character.isUpperCase(first)) {
            return text
        }
        return Character.toUpperCase(first) + text.substring(1)
    }

    /**
     * Returns the typeName of the first CONNECTED entry in allNetworkInfo order, such as "WIFI".
     * If no entry is connected, it returns RequestKeys emptyValue.
     */
    private fun networkType(): String {
        val cm = BrightApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networks = cm.allNetworkInfo
        var networkInfo: NetworkInfo? = null
        for (network in networks) {
            if (network.state == NetworkInfo.State.CONNECTED) {
                networkInfo = network
                break
            }
        }
        return if (networkInfo != null) networkInfo.typeName else RequestKeys.Companion.emptyValue

    }

    private fun osVersion(): String {
        val version = Build.VERSION.RELEASE
        return version ?: ""
    }

    /**
     * The date is formatted to the minute in the device's default time zone. If formatting fails,
     * emptyValue is returned.
     */
    @SuppressLint("SimpleDateFormat")
    private fun dateTime(): String {
        val date = Date()
        var result = RequestKeys.Companion.emptyValue
        try {
            result = SimpleDateFormat("yyyy-MM-dd HH:mm").format(date)
        } catch (ignore: Exception) {
        }

        return result
    }

    private fun setupWebView() {
        // The view is also shared through the application instance.
        webView = findViewById<View>(R.id.web) as WebView
        BrightApplication.instance.webView = webView
        progressBar = findViewById<View>(R.id.progress) as ProgressBar
        // Once CustomWebViewClient replaces this client below, this object only receives the calls
        // that CustomWebViewClient forwards to it.
        val whatsappClient = object : WebViewClient() {
            // The spinner shows on resource loads until this client has seen a page finish.
            override fun onLoadResource(view: WebView, url: String) {
                if (!pageLoaded) {
                    progressBar.setVisibility(View.VISIBLE)
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                progressBar.setVisibility(View.GONE)
                pageLoaded = true
            }

            // CustomWebViewClient forwards its "whatsapp" URLs here, and this method always claims
            // the URL.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.contains(UrlConfig.Companion.facebookSharerUrl)) {
                    val imageUrl = url.substring(url.indexOf("picture=", startIndex = 0, ignoreCase = false))
                    val finalImageUrl = imageUrl.replace("picture=", "")

                    val facebookUrl = url.substring(url.indexOf("u=", startIndex = 0, ignoreCase = false), url.indexOf("&", startIndex = 0, ignoreCase = false))
                    val finalFacebookUrl = facebookUrl.replace("u=", "")

                    shareDialog = ShareDialog(this@MainActivity)
                    val content = ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(finalFacebookUrl))
                        .setImageUrl(Uri.parse(finalImageUrl))
                        .build()

                    shareDialog!!.show(content)
                } else if (url.contains("whatsapp")) {
                    val whatsappIntent = Intent()
                    whatsappIntent.action = Intent.ACTION_SEND

                    try {
                        whatsappIntent.putExtra(Intent.EXTRA_TEXT, URLDecoder.decode(currentUrl, "UTF-8"))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    whatsappIntent.type = "text/plain"
                    whatsappIntent.setPackage("com.whatsapp")
                    if (canHandleIntent(whatsappIntent)) {
                        this@MainActivity.startActivity(whatsappIntent)
                    } else {
                        Snackbar.make(window.decorView, "Application is not installed", Snackbar.LENGTH_SHORT)
                            .show()
                    }

                } else {
                    // Any other URL is loaded into the same view.
                    view.loadUrl(url)
                }
                return true
            }
        }
        // A WebView has a single client, so the call below replaces this one.
        webView.setWebViewClient(whatsappClient)
        val settings = webView.settings
        // JavaScript must be on for the WebBridge and for callJavascript.
        settings.setJavaScriptEnabled(true)
        settings.setAllowFileAccessFromFileURLs(false)
        settings.setAllowUniversalAccessFromFileURLs(false)
        settings.setDomStorageEnabled(true)
        settings.setPluginState(WebSettings.PluginState.ON)
        // Page scripts reach the WebBridge as the global object Android.
        webView.addJavascriptInterface(WebBridge(this@MainActivity), "Android")
        webView.settings.setBuiltInZoomControls(true)
        // Pinch zoom works without the on-screen zoom buttons.
        webView.settings.setDisplayZoomControls(false)
        webView.settings.setUseWideViewPort(true)
        // Together with the wide viewport, this fits the page width to the screen.
        webView.settings.setLoadWithOverviewMode(true)
        webView.setWebViewClient(CustomWebViewClient(whatsappClient))
        WebView.setWebContentsDebuggingEnabled(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, compatibility mode lets some http content load inside https
            // pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }

        webView.setWebChromeClient(MainWebChromeClient(this@MainActivity))
        settings.setAllowFileAccess(true)
        // Copying the property into a local allows the smart cast. The literal text "null" is also
        // treated as no URL.
        val currentUrl = this@MainActivity.currentUrl
        if (currentUrl != null) {
            if (currentUrl.isNotEmpty() && currentUrl != "null") {
                webView.loadUrl(currentUrl)
            }
        }
    }

    /**
     * Collects device details and posts them together with the event id. When a saved api access
     * key exists, the V3 endpoint is used; otherwise the older one.
     */
    fun sendEvent(eventId: Long?) {
        val appVersion = appVersionCode().toString()
        val androidId = androidId()
        val deviceModel = deviceModel()
        val deviceManufacturer = deviceManufacturer()
        val deviceToken = BrightApplication.instance.firebaseToken
        val networkType = networkType()
        val osVersion = osVersion()
        val dateTime = dateTime()

        val jsonObject = JSONObject()
        var tempId: String
        try {
            jsonObject.put(RequestKeys.Companion.appVersionKey, appVersion)
            jsonObject.put(RequestKeys.Companion.apiAccessKeyName, BrightApplication.instance.sharedPreference.apiAccessKey)
            jsonObject.put(RequestKeys.Companion.pushTokenKey, "")
            jsonObject.put(RequestKeys.Companion.deviceIdKey, androidId)
            jsonObject.put(RequestKeys.Companion.deviceNameKey, deviceModel)
            jsonObject.put(RequestKeys.Companion.deviceBrandKey, deviceManufacturer)
            // In org.json, put with a null value removes the key, so this key is left out of the
            // body. The same happens to the event id when eventId is null.
            jsonObject.put(RequestKeys.Companion.pushNotificationKey, null)
            jsonObject.put(RequestKeys.Companion.androidVersionKey, osVersion)
            jsonObject.put(RequestKeys.Companion.networkTypeKey, networkType)
            jsonObject.put(RequestKeys.Companion.lastActivityDateKey, dateTime)
            jsonObject.put(RequestKeys.Companion.versionKey, AppConstants.INSTANCE.majorVersion)
            jsonObject.put(RequestKeys.Companion.deviceTokenKey, deviceToken)

            jsonObject.put(RequestKeys.Companion.appActKey, eventId)

            tempId = BrightApplication.instance.sharedPreference.tempId
            // An empty stored temp id falls back to the default one.
            if (TextUtils.isEmpty(tempId)) {
                tempId = AppConstants.INSTANCE.defaultTempId
            }

            jsonObject.put(RequestKeys.Companion.tempIdKey, tempId)

        } catch (e: JSONException) {
            e.printStackTrace()
        }


        val url: String
        if (!TextUtils.isEmpty(BrightApplication.instance.sharedPreference.apiAccessKey)) {
            url = UrlConfig.Companion.addUserDetailsV3Url
        } else {
            url = UrlConfig.Companion.addUserDetailsUrl
        }
        // method 1 is POST
        val request = AuthJsonRequest(url, jsonObject, 1, url, jsonObject,
            JsonResponseLogger.instance,
            ErrorResponseLogger.instance)

        // The request has a 50-second timeout and zero retries, so a failed request is not resent.
        request.setRetryPolicy(DefaultRetryPolicy(50000, 0, 1.0f))

        // The !! throws if the application has no request queue.
        BrightApplication.instance.requestQueue!!.add(request)
    }

    /**
     * Posts a login payload to userLoginUrl. OpenedResponseListener receives the response with
     * this activity, and PrintErrorListener receives any error.
     */
    fun sendUserHeader() {
        val jsonObject = JSONObject()

        val queue = BrightApplication.instance.requestQueue
        try {
            // Putting null removes the key, so no user id is sent.
            jsonObject.put(RequestKeys.Companion.userIdKey, null)
            jsonObject.put(RequestKeys.Companion.apiAccessKeyName, BrightApplication.instance.sharedPreference.apiAccessKey)
            jsonObject.put(RequestKeys.Companion.tempIdKey, BrightApplication.instance.sharedPreference.tempId)
            jsonObject.put(RequestKeys.Companion.versionKey, AppConstants.INSTANCE.majorVersion)
            jsonObject.put(RequestKeys.Companion.persistTempCartKey, false)
            jsonObject.put(RequestKeys.Companion.authExpirationDaysKey, AppConstants.INSTANCE.expiryDays)
            jsonObject.put(RequestKeys.Companion.phoneKey, "5550100000")
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        // method 1 is POST
        val userHeaderJsonRequest = UserHeaderJsonRequest(this, jsonObject, 1, UrlConfig.Companion.userLoginUrl, jsonObject, OpenedResponseListener<JSONObject>(this),
            PrintErrorListener.INSTANCE)

        userHeaderJsonRequest.setRetryPolicy(DefaultRetryPolicy(50000, 0, 1.0f))
        queue!!.add(userHeaderJsonRequest)
    }

    /**
     * The back key finishes the activity when there is no web view, when there is no history, or
     * when currentUrl ends with webUrl or contains loginUrl, even if history exists. Otherwise it
     * goes back one page. All other keys go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> if (!this::webView.isInitialized) {
                    finish()
                    return true
                } else {
                    if (webView.canGoBack()) {
                        if (currentUrl != null) {
                            if (currentUrl!!.endsWith(UrlConfig.Companion.webUrl)) {
                                finish()
                                return true
                            } else if (currentUrl!!.contains(UrlConfig.Companion.loginUrl)) {
                                finish()
                                return true
                            }

                        }

                        webView.goBack()
                        return true
                    } else {
                        finish()
                        return true
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun storeAuth(response: JSONObject): Boolean {
        // optString gives "" for a missing token or expiry, and that empty value is still saved.
        val jsonObject = response.optJSONObject(RequestKeys.Companion.resultsKey)
        val token = jsonObject.optString(RequestKeys.Companion.authTokenParamKey)
        val authExpiry = jsonObject.optString(RequestKeys.Companion.authExpiryDateAltKey)
        val preferences = BrightApplication.instance.sharedPreference
        preferences.saveAuth(token, authExpiry)
        return true
    }

    /**
     * Resetting the flag lets startUrl receive this intent's push data. Only an http or https
     * "data" extra replaces currentUrl.
     */
    private fun handleBranchIntent() {
        pushNotificationSent = false
        val targetUrl = intent.getStringExtra("data")
        val fromGetStarted = intent.getBooleanExtra("fromGetStarted", false)
        val afterOnboardingSurveyScreen = intent.getBooleanExtra(RequestKeys.Companion.shouldHandleIntentKey, false)

        if (targetUrl != null && isWebUrl(targetUrl)) {
            currentUrl = targetUrl
        }

        // Branch starts its session with the intent's data URI. The callback is told whether the
        // intent came after the onboarding survey.
        Branch.getInstance().initSession(BranchInitCallback(this@MainActivity, afterOnboardingSurveyScreen), intent.data, this@MainActivity)
    }

    private fun isWebUrl(url: String): Boolean {
        val scheme = Uri.parse(url).scheme ?: return false
        return scheme.equals("https", ignoreCase = true) || scheme.equals("http", ignoreCase = true)
    }

    /**
     * Builds the web view only when the network is up. Otherwise a dialog is shown, and webView
     * stays uninitialised.
     */
    private fun handleIntent(fromInternal: Boolean, intent: Intent) {

        val app = BrightApplication.instance
        if (app.isNetworkConnected()) {
            if (fromInternal) {
                val showRatePopup = intent.getBooleanExtra(OnboardingConfig.Companion.showRatePopupKey, false)
                if (showRatePopup) {
                    val packageName = packageName
                    val pm = packageManager

                    // The market URL is tried first. If no activity resolves it, the Play Store
                    // web URL is used. Returning afterwards skips setupWebView.
                    var marketUrl = Uri.parse(UrlConfig.Companion.marketDetailsUrl + packageName)

                    var intent = Intent(Intent.ACTION_VIEW).setData(marketUrl)
                    if (intent.resolveActivity(pm) == null) {
                        marketUrl = Uri.parse(UrlConfig.Companion.playStoreDetailsUrl + packageName)
                    }

                    intent = Intent(Intent.ACTION_VIEW, marketUrl)
                    startActivity(intent)
                    return
                } else {
                    val loadStartScreen = intent.getBooleanExtra(OnboardingConfig.Companion.loadStartScreenKey, false)
                    if (loadStartScreen) {
                        // This overrides any URL taken from the Branch "data" extra.
                        currentUrl = UrlConfig.Companion.startUrl
                    }
                }
            }

            setupWebView()
        } else {
            app.showNoNetworkDialog(this@MainActivity)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // geolocation permission request
            100 -> {
                // invoke(origin, allow, retain) is called with true, true on a grant so the page
                // keeps access, and with false, false otherwise. Other request codes are ignored.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (geoCallback != null) {
                        geoCallback!!.invoke(geoOrigin, true, true)
                    }
                } else {
                    if (geoCallback != null) {
                        geoCallback!!.invoke(geoOrigin, false, false)
                    }
                }
            }
        }
    }
}
