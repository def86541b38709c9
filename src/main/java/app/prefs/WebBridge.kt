/*
 * Exposes methods that JavaScript in a WebView can call, letting the page drive login, logout,
 * phone-number hint, OTP sending, analytics events, sharing and image actions. Login and logout
 * write the API key, temp id and onboarding flag into the application-wide preferences held by
 * BrightApplication, then hand control to the hosting activity. Most methods cast the
 * constructor's Context to BaseActivity, and getUser casts it to MainActivity, so the bridge works
 * only when it is built with such an activity.
 */
package app.prefs

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import android.widget.Toast
import app.analytics.EventTracker
import com.almezo.app.almezo.activity.BaseActivity
import com.almezo.app.almezo.activity.MainActivity
import com.almezo.app.almezo.application.BrightApplication
import com.almezo.app.almezo.sms_verify.PhoneNumberVerifier
import java.io.UnsupportedEncodingException

class WebBridge(mContext: Context) : BaseActivity() {

    private val context: Context

    init {
        this.context = mContext
    }

    @JavascriptInterface
    fun userLogout() {
        // Both credentials are cleared, so BrightApplication.requestHeaders then hashes the string
        // "null!!null".
        BrightApplication.requireInstance().sharedPreference.apiAccessKey = null
        BrightApplication.requireInstance().sharedPreference.tempId = null
        Toast.makeText(context, "Logout successfully!", Toast.LENGTH_SHORT).show()
        BrightApplication.requireInstance().sharedPreference.onBoarding = false
        (context as BaseActivity).openOnBoarding()
    }

    //Logged in successfully
    @JavascriptInterface
    fun getUser(userDetail: String) {
        var apiKey: String? = null
        var tempId: String? = null

        // The page sends "apiKey#tempId". For example, "abc#xyz" gives abc and xyz, while "abc" or
        // "abc#" gives tempId null because the trailing empty part is dropped. An empty string
        // leaves both values null.
        if (userDetail != "") {
            // userDetail is "apiKey#tempId"
            val myKeys = userDetail.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            apiKey = myKeys[0]
            tempId = myKeys.getOrNull(1)
        }
        BrightApplication.requireInstance().sharedPreference.apiAccessKey = apiKey
        BrightApplication.requireInstance().sharedPreference.tempId = tempId

        Toast.makeText(context, "Logged in successfully!", Toast.LENGTH_SHORT).show()
        (context as MainActivity).openHome()
        // context is smart-cast to MainActivity by the cast above, so the header is sent from the
        // same activity after openHome.
        context.sendUserHeader()
        BrightApplication.requireInstance().sharedPreference.onBoarding = true
        // This finishes whichever activity the application currently records, which may differ
        // from context.
        BrightApplication.requireInstance().currentActivity?.finish()
    }

    @JavascriptInterface
    fun getAppVersion(): String {
        // The number matches the appVersionKey header value built in
        // BrightApplication.requestHeaders.
        return "android#52"
    }

    @JavascriptInterface
    fun getMobileNumber(id: String) {
        // The id is kept in the application-wide pendingValue, where it stays after this call
        // returns.
        BrightApplication.requireInstance().pendingValue = id
        (context as BaseActivity).requestPhoneHint()
    }

    @JavascriptInterface
    fun getOtp(number: String) {
        PhoneNumberVerifier.sendOtp(context, number)
    }

    @JavascriptInterface
    fun cleverTapEventData(eventName: String, eventParameters: String) {
        EventTracker.companion.trackEventWithParams(eventName, eventParameters)
    }

    @JavascriptInterface
    @Throws(UnsupportedEncodingException::class)
    fun shareSocialData(type: String, imageUrl: String, text: String) {
        (context as BaseActivity).shareToSocialApp(type, imageUrl, text)
    }

    @JavascriptInterface
    fun downloadImage(imageUrl: String) {
        (context as BaseActivity).saveOrShareImage(imageUrl, null, null)
    }

    @JavascriptInterface
    fun loadImage(imageUrl: String) {
        (context as BaseActivity).openLoadImage(imageUrl)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
