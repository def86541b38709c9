/*
 * Holds app-wide state as a singleton: a lazily built Volley queue, user preferences, remote
 * config, an analytics instance, and the current activity and WebView. onCreate fills the
 * companion's instance and the lateinit preferences, so requireInstance and sharedPreference work
 * only after it has run. requestHeaders reads the stored API key and temp id and combines them
 * with a version, the device's IPv6 address and an app version number into the map sent with
 * requests.
 */
package com.almezo.app.almezo.application

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.provider.Settings
import android.webkit.WebView
import app.prefs.UserPrefs
import app.base.core.common.config.RemoteConfig
import app.constants.AppConstants
import app.constants.RequestKeys
import app.base.core.common.util.generateHash
import androidx.multidex.MultiDexApplication
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.clevertap.android.sdk.ActivityLifecycleCallback
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.iid.FirebaseInstanceId
import io.branch.referral.Branch
import org.json.JSONException
import org.json.JSONObject
import java.net.NetworkInterface
import java.util.Collections

class BrightApplication : MultiDexApplication() {
    private var appClient: RequestQueue? = null
    private var cleverTap: CleverTapAPI? = null
    lateinit var mActivity: Activity
    var webView: WebView? = null
    lateinit var sharedPreference: UserPrefs
    var currentActivity: Activity? = null
    lateinit var RC: RemoteConfig
    var pendingValue: String = ""
    val requestQueue: RequestQueue
        get() {
            // The queue is created on first access from applicationContext and cached for later
            // calls.
            return appClient ?: Volley.newRequestQueue(applicationContext).also { appClient = it }
        }

    /**
     * Returns the first non-loopback address of the requested family, treating any address that
     * contains ':' as IPv6. For example, "fe80::1%wlan0" becomes "FE80::1". When no address
     * matches or any exception is thrown, the result is "".
     */
    fun getLocalIp(useIPv4: Boolean): String {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs = Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress) {
                        val sAddr = addr.hostAddress
                        val isIPv4 = sAddr.indexOf(':') < 0

                        if (useIPv4) {
                            if (isIPv4) return sAddr
                        } else {
                            if (!isIPv4) {
                                // drop the IPv6 zone suffix
                                val delim = sAddr.indexOf('%')
                                return if (delim < 0) sAddr.toUpperCase() else sAddr.substring(0, delim).toUpperCase()
                            }
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        return ""
    }

    val requestHeaders: HashMap<String, String>
        get() {
            val map = HashMap<String, String>()
            val apiKeyValue = sharedPreference.apiAccessKey
            val majorVersion = AppConstants.INSTANCE.majorVersion
            val tempId = sharedPreference.tempId

            try {
                // A null key or temp id is concatenated as the text "null", so a login with "abc"
                // alone hashes "abc!!null".
                map[RequestKeys.Companion.hashKey] = generateHash(apiKeyValue + "!!" + tempId)
                map[RequestKeys.Companion.apiAccessKeyName] = apiKeyValue
                map[RequestKeys.Companion.versionKey] = majorVersion
                // Headers always carry the IPv6 form and never the IPv4 one.
                map[RequestKeys.Companion.ipAddressKey] = getLocalIp(false)
                map[RequestKeys.Companion.appVersionKey] = 52.toString()
            } catch (e: Exception) {
                // Entries put before a failure stay in the map, so callers may receive a partial
                // header set.
                e.printStackTrace()
            }

            return map
        }

    override fun onCreate() {
        // The lifecycle callback is registered before super.onCreate, and instance is set before
        // anything else reads it.
        ActivityLifecycleCallback.register(this)
        super.onCreate()
        instance = this
        sharedPreference = UserPrefs(this)
        try {
            // If this constructor throws, RC stays uninitialized, and any later read throws
            // UninitializedPropertyAccessException.
            RC = RemoteConfig(this)
        } catch (e: Exception) {
            e.stackTrace
        }

        cleverTapInstance()
        Branch.getAutoInstance(this)
    }

    /**
     * Returns the cached instance when one exists. If getDefaultInstance throws a
     * RuntimeException, the method returns null and tries again on the next call.
     */
    fun cleverTapInstance(): CleverTapAPI? {
        if (cleverTap != null) {
            return cleverTap
        }
        try {
            cleverTap = CleverTapAPI.getDefaultInstance(applicationContext)
        } catch (ignored: RuntimeException) {
        }

        return cleverTap
    }

    fun showNoNetworkDialog(activity: Activity) {
        val builder = AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
        builder.setMessage("No network available")
        builder.setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    val androidId: String
        get() {
            // A null ANDROID_ID becomes "".
            return Settings.Secure.getString(instance.contentResolver, Settings.Secure.ANDROID_ID)
                ?: ""
        }

    /**
     * The token is returned as is unless it contains "token". In that case it is parsed as JSON,
     * so {"token":"t1"} yields "t1", and a parse failure keeps the raw string.
     */
    val firebaseToken: String?
        get() {
            var firebaseToken: String? = ""
            if (FirebaseInstanceId.getInstance() != null) {
                firebaseToken = FirebaseInstanceId.getInstance().token
                if (firebaseToken != null && firebaseToken.contains("token")) {
                    try {
                        val jsonObject = JSONObject(firebaseToken)
                        firebaseToken = jsonObject.optString("token")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
            return firebaseToken
        }

    /**
     * Returns true as soon as any network reports CONNECTED. A null array or an empty array gives
     * false.
     */
    fun isNetworkConnected(): Boolean {
        val connectivity = applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = connectivity.allNetworkInfo
        if (netInfo != null) {
            for (anInfo in netInfo) {
                if (anInfo.state == NetworkInfo.State.CONNECTED)
                    return true
            }
        }
        return false
    }

    companion object {
        /**
         * Set only in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var instance: BrightApplication
            private set

        @Synchronized
        fun requireInstance(): BrightApplication {
            return instance
        }
    }
}
