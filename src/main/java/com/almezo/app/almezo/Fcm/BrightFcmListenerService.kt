/*
 * Handles incoming FCM data messages and shows each one as a plain, big-text or big-picture
 * notification, and also handles FCM token refreshes. For each message it records a "Push
 * Received" event with CleverTap, makes sure the notification channel exists, and then calls
 * handleDataMessage. handleDataMessage writes messageType, cardId and cardTitle onto the service,
 * and createContentIntent reads them back later, so those fields must be set before any intent is
 * built. Big-picture messages go through ImageDownloadTask, which first checks a file cache in the
 * app's external files folder, downloads the image only on a miss, and posts the notification back
 * on the main thread. A new token is posted to the push server and also passed to CleverTap.
 */
package com.almezo.app.almezo.Fcm

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.almezo.app.almezo.R
import com.almezo.app.almezo.activity.DeepLinkingActivity
import com.almezo.app.almezo.activity.SplashScreen
import com.almezo.app.almezo.application.BrightApplication
import com.android.volley.Request
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.base.core.util.constants.EventConstants
import app.base.core.util.constants.ParamConstants
import app.constants.UrlConfig
import app.base.core.util.receiver.NotificationDismissReceiver
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

class BrightFcmListenerService : FirebaseMessagingService() {

    /**
     * Stays at its last value across messages handled by the same service instance, so a message
     * without an id reuses the previous message's id (or this default).
     */
    private var notificationId: String? = "Unknown Notification Id"
    private var messageType: String? = ""
    private val channelId = "Olime"
    private val channelName = "Olime"
    /**
     * Subfolder under getExternalFilesDir(null) used for the image cache; saveBitmap and
     * loadCachedBitmap build the same path from it.
     */
    private var imageFolder = "/MB_Small/"
    /**
     * Computed once per service instance as epoch seconds mod Int.MAX_VALUE, e.g.
     * 1_700_000_000_000 ms → 1_700_000_000. Every notify call uses this number, so a later
     * notification from the same instance replaces the earlier one.
     */
    private var notificationNumber = (Date().time / 1000L % Integer.MAX_VALUE).toInt()
    /**
     * Written by download tasks through setStatusCode; holds the HTTP code of the most recent
     * response.
     */
    private var statusCode = 0
    private lateinit var app: BrightApplication
    private var cardId: String? = null
    private var cardTitle: String? = null
    private var playStoreUrl: String? = null

    companion object {
        /**
         * Timeouts in milliseconds for the image download: 30 s to connect, 20 s to read.
         */
        private var connectTimeout = 30000
        private var readTimeout = 20000
        /**
         * Data key whose presence sends a message down the big-picture path, even when its value
         * is empty.
         */
        private var bigPictureKey = "big_picture_url"
    }

    /**
     * Returns the decoded bitmap, or null if BitmapFactory could not decode the stream. On
     * OutOfMemoryError with no options, it retries once with RGB_565, which uses 2 bytes per pixel
     * instead of the default ARGB_8888's 4. The retry passes non-null options, so the recursion
     * stops after one level.
     */
    private fun decodeBitmap(inputStream: InputStream, bmpFactoryOptions: BitmapFactory.Options?): Bitmap? {
        var bm: Bitmap? = null

        try {
            bm = BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions)
            inputStream.close()
        } catch (e: OutOfMemoryError) {

            if (bmpFactoryOptions == null) {
                val opt = BitmapFactory.Options()
                opt.inPreferredConfig = Bitmap.Config.RGB_565
                opt.inJustDecodeBounds = false
                opt.inDither = true
                return decodeBitmap(inputStream, opt)

            } else {
                e.printStackTrace()
                inputStream.close()
            }
        }

        return bm

    }

    /**
     * Called when message is received.
     *
     * @param message Object representing the message received from FCM.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        // Fetched again for every message because a service instance can be created before, or
        // apart from, any earlier use.
        app = BrightApplication.requireInstance()
        val data = message.data

        if (data.containsKey(ParamConstants.PUSH_NOTIFICATION_ID)) {
            notificationId = data[ParamConstants.PUSH_NOTIFICATION_ID]
        }

        // Tracking runs before the ignore flag is checked, so suppressed pushes are still counted
        // as received.
        trackPushReceived(notificationId)

        // On API 26+ a notification posted to a channel that does not exist is dropped, so the
        // channel is created before anything is shown.
        createNotificationChannel()

        handleDataMessage(data)

    }


    private fun handleDataMessage(data: Map<String, String>) {
        // Messages without a type are tracked but produce no notification at all.
        if (data.containsKey(ParamConstants.MESSAGE_TYPE)) {
            messageType = data[ParamConstants.MESSAGE_TYPE]
            var body: String?
            var expandedText: String?
            var title: String
            var ignore: Boolean
            var bigPictureUrl = ""
            var hasBigPictureURL = false

            try {
                if (messageType != null) {
                    // Card id and title are kept only when both keys are present; otherwise the
                    // values from an earlier message stay in the fields.
                    if (messageType == EventConstants.TYPE_OPEN_CARD) {
                        if (data.containsKey(ParamConstants.PUSH_CARD_ID) && data.containsKey(ParamConstants.PUSH_CARD_TITLE)) {
                            cardId = data[ParamConstants.PUSH_CARD_ID]
                            cardTitle = data[ParamConstants.PUSH_CARD_TITLE]
                        }
                    }
                    if (messageType == EventConstants.TYPE_LAUNCH_PLAY_STORE) {
                        if (data.containsKey(ParamConstants.PLAY_STORE_URL)) {
                            playStoreUrl = data[ParamConstants.PLAY_STORE_URL]
                        }
                    }

                    if (data.containsKey(bigPictureKey)) {
                        bigPictureUrl = data.get(bigPictureKey) ?: ""
                        hasBigPictureURL = true
                    }
                }
                expandedText = data[ParamConstants.EXPANDED_TEXT]

                body = data[ParamConstants.BODY]

                // Only a case-insensitive "true" suppresses display; a missing key or any other
                // value shows the notification.
                ignore = data["ignore"]?.equals("true", ignoreCase = true) ?: false

                title = try {
                    // An absent or empty title falls back to the channel name.
                    data[ParamConstants.PUSH_TITLE]?.takeIf { it.isNotEmpty() } ?: channelName
                } catch (e: Exception) {
                    e.printStackTrace()
                    channelName
                }

                if (!ignore) {
                    if (!hasBigPictureURL) {
                        // BigTextStyle requires Jelly Bean; older devices get the single-line
                        // notification instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            showStyledNotification(title, body, expandedText)
                        } else {
                            showNotification(title, body)
                        }
                    } else {
                        // The download runs on the shared thread pool, so several big-picture
                        // messages can load in parallel. If the download fails, no notification of
                        // any kind is shown for that message.
                        ImageDownloadTask(title, body, expandedText).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bigPictureUrl)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    private fun showNotification(title: String, message: String?) {
        var pendingIntent: PendingIntent? = null
        try {
            // The action set in createContentIntent makes each Intent distinct, so
            // FLAG_CANCEL_CURRENT with request code 0 only replaces a PendingIntent for an
            // identical Intent, not the ones behind other notifications.
            pendingIntent = PendingIntent.getActivity(this@BrightFcmListenerService, 0, createContentIntent(), PendingIntent.FLAG_CANCEL_CURRENT)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val largeIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher)
        val defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder = NotificationCompat.Builder(this@BrightFcmListenerService, channelId)
        builder.setSmallIcon(R.drawable.notification_icon)
        builder.setLargeIcon(largeIcon)
        builder.setContentTitle(title)
        builder.setContentText(message)
        builder.setAutoCancel(true)
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        builder.setContentIntent(pendingIntent)
        builder.setDeleteIntent(createDismissIntent(notificationId))
        builder.setSound(defaultRingtoneUri)

        val notificationManager = NotificationManagerCompat.from(this@BrightFcmListenerService)
        notificationManager.notify(notificationNumber, builder.build())
    }


    /**
     * Both intents are built in the constructor, on the thread that creates the task, so they
     * reflect this message's type, card fields and id even if a later message overwrites the
     * service's fields before the download finishes.
     */
    inner class ImageDownloadTask(private var title: String?, private var body: String?, private var expandedText: String?) : AsyncTask<String, Int, String>() {
        private var bitmap: Bitmap? = null
        private var cacheKey: String? = null
        private val contentIntent = createContentIntent()
        private val dismissIntent = createDismissIntent(notificationId)

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg urlStrings: String): String {
            var status = ""
            var url: URL? = null
            var conn: HttpURLConnection? = null
            var inputStream: InputStream? = null

            // The cache key comes from the URL as given, before spaces are encoded.
            cacheKey = hashUrl(urlStrings[0])
            bitmap = loadCachedBitmap(cacheKey)

            if (bitmap != null) {
                status = "fromStorage"
            } else {
                // Only spaces are encoded; for example, "img/a b.jpg" becomes "img/a%20b.jpg", and
                // any other character is left unchanged.
                val urlString = urlStrings[0].replace(" ", "%20")


                try {

                    url = URL(urlString)
                    conn = url.openConnection() as HttpURLConnection
                    conn.readTimeout = readTimeout
                    conn.connectTimeout = connectTimeout
                    conn.requestMethod = "GET"
                    conn.doInput = true
                    conn.connect()

                    // Stored on the service, so concurrent tasks share this value; each task
                    // decides on its own connection's status.
                    setStatusCode(conn.responseCode)

                    // Any status other than 200 is turned into an exception, so it lands in the
                    // same "failed" path as network errors.
                    if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                        inputStream = conn.inputStream
                        bitmap = decodeBitmap(inputStream!!, null)
                        saveBitmap(bitmap, cacheKey)
                        status = "downloaded"
                    } else {
                        throw IOException("EXCEPTION_FROM_API_RESPONSE_STATUS_CODE: " + conn.responseCode)
                    }

                } catch (e: Exception) {
                    status = "failed"
                } finally {
                    // Runs on success and failure alike; conn stays null if the URL could not be
                    // parsed, hence the safe call.
                    conn?.disconnect()
                }

            }


            return status

        }

        /**
         * Runs on the main thread. The result string is the only signal, so "failed" silently
         * skips the notification.
         */
        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            if (result == "fromStorage" || result == "downloaded") {
                showBigPictureNotification(title, body, expandedText, bitmap, contentIntent, dismissIntent)
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    fun showStyledNotification(title: String?, message: String?, expandedText: String?) {
        var pendingIntent: PendingIntent? = null
        try {
            pendingIntent = PendingIntent.getActivity(this@BrightFcmListenerService, 0, createContentIntent(), PendingIntent.FLAG_CANCEL_CURRENT)
        } catch (e: Exception) {
            e.printStackTrace()
            e.printStackTrace()
        }

        val largeIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher)
        val builder = NotificationCompat.Builder(this@BrightFcmListenerService, channelId)
        val defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        builder.setContentTitle(title)
        builder.setContentText(message)
        builder.setSmallIcon(R.drawable.notification_icon)
        builder.setLargeIcon(largeIcon)
        builder.setAutoCancel(true)
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        builder.setContentIntent(pendingIntent)
        val bigText = NotificationCompat.BigTextStyle()

        bigText.bigText(expandedText)
        builder.setStyle(bigText)
        builder.setDeleteIntent(createDismissIntent(notificationId))
        builder.setSound(defaultRingtoneUri)
        val notificationManager = NotificationManagerCompat.from(this@BrightFcmListenerService)
        notificationManager.notify(notificationNumber, builder.build())
    }

    /**
     * Unlike the other two builders, this one uses PRIORITY_HIGH and a PendingIntent with
     * FLAG_UPDATE_CURRENT, which reuses a matching PendingIntent and replaces its extras. It also
     * shows the message again as sub-text, with expandedText as the picture's summary.
     */
    fun showBigPictureNotification(title: String?, message: String?, expandedText: String?, bitmap: Bitmap?, contentIntent: Intent, dismissIntent: PendingIntent) {
        val pendingIntent = createPendingIntent(contentIntent)
        val largeIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher)
        val defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder = NotificationCompat.Builder(this@BrightFcmListenerService, channelId)
        builder.setContentTitle(title)
        builder.setContentText(message)
        builder.setDeleteIntent(dismissIntent)
        builder.setSmallIcon(R.drawable.notification_icon)
        builder.setSubText(message)
        builder.setContentIntent(pendingIntent)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        val bigPictureStyle = NotificationCompat.BigPictureStyle(builder)
        bigPictureStyle.bigPicture(bitmap)
        bigPictureStyle.setSummaryText(expandedText)
        builder.setStyle(bigPictureStyle)
        builder.setSound(defaultRingtoneUri)
        builder.setAutoCancel(true)
        val notificationManager = NotificationManagerCompat.from(this@BrightFcmListenerService)

        notificationManager.notify(notificationNumber, builder.build())
    }

    /**
     * Called when the FCM token is updated.
     */
    override fun onNewToken(refreshedToken: String) {
        super.onNewToken(refreshedToken)
        // The server request is only queued here; a CleverTap failure below is caught and does not
        // undo it.
        sendTokenToServer(refreshedToken)

        try {
            val cleverTap = BrightApplication.requireInstance().cleverTapInstance()
            cleverTap?.pushFcmRegistrationId(refreshedToken, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs on every message. Creating a channel that already exists does not change its
     * importance, so user changes to the channel survive.
     */
    private fun createNotificationChannel() {
// Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+ the channel's importance decides how intrusive the notification is; the
            // builders' priority values only matter on older versions.
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, channelName, importance)
            channel.description = channelName
            val notificationManager = getNotificationManager()
            notificationManager.createNotificationChannel(channel)
        }
    }


    /*
     * Create pending intent to dismiss notification
     */
    private fun createDismissIntent(notificationId: String?): PendingIntent {
        val intent = Intent(this, NotificationDismissReceiver::class.java)
        intent.putExtra(ParamConstants.NOTIFICATION_ID, notificationId)
        // A unique action per call, as in createContentIntent, so each push keeps its own id.
        intent.action = "" + System.currentTimeMillis()
        // Request code 1 keeps these broadcasts apart from the activity PendingIntents, which use
        // 0.
        return PendingIntent.getBroadcast(this, 1, intent, 0)
    }


    /**
     * Chooses the tap target from the current messageType: card and Play Store types go to
     * DeepLinkingActivity with a flag extra, and open-app, null and unknown types go to
     * SplashScreen. The result depends on service fields, so it must be called after
     * handleDataMessage has set them.
     */
    private fun createContentIntent(): Intent {
        val intent: Intent
        if (messageType == EventConstants.TYPE_OPEN_APP) {
            intent = Intent(this@BrightFcmListenerService, SplashScreen::class.java)
        } else if (messageType == EventConstants.TYPE_LAUNCH_PLAY_STORE) {
            intent = Intent(this@BrightFcmListenerService, DeepLinkingActivity::class.java)
            intent.putExtra(EventConstants.TYPE_LAUNCH_PLAY_STORE, true)
        } else if (messageType == EventConstants.TYPE_OPEN_CARD) {
            intent = Intent(this@BrightFcmListenerService, DeepLinkingActivity::class.java)
            intent.putExtra(ParamConstants.CARD_ID, cardId)
            intent.putExtra(EventConstants.TYPE_OPEN_CARD, true)
            intent.putExtra(ParamConstants.TITLE, cardTitle)
        } else {
            intent = Intent(this@BrightFcmListenerService, SplashScreen::class.java)
        }
        intent.putExtra(ParamConstants.FROM_NOTIFICATION, true)
        intent.putExtra(ParamConstants.NOTIFICATION_ID, notificationId)
        // Makes each Intent differ under Intent.filterEquals, so PendingIntents from separate
        // pushes are not merged.
        intent.action = "" + System.currentTimeMillis()
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP with
        // SINGLE_TOP reuses an existing instance at the top and passes it the intent instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    fun createPendingIntent(intent: Intent): PendingIntent {
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun getNotificationManager(): NotificationManager {
        return getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /*
	 * To save image to external storage so it can be retrieved later
	 */
    fun saveBitmap(bitmap: Bitmap?, name: String?) {
        try {
            if (isExternalStorageMounted()) {

                var fos: FileOutputStream? = null
                val imageFile: File

                val sdDirectory = getExternalFilesDir(null)
                val fullImageLocation = sdDirectory!!.absolutePath + imageFolder
                val sd = File(fullImageLocation)

                if (!sd.exists()) {
                    // mkdirs creates the cache folder and any missing parents on first use.
                    sd.mkdirs()
                }

                imageFile = File(sd, name)
                try {
                    fos = FileOutputStream(imageFile)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }

                try {
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 85, fos)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    fos!!.flush()
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns null when storage is not mounted, the file does not exist, or decoding throws. Null
     * tells ImageDownloadTask to download the image.
     */
    fun loadCachedBitmap(name: String?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            if (isExternalStorageMounted()) {
                val sdDirectory = getExternalFilesDir(null)
                val path = sdDirectory!!.absolutePath + imageFolder + name
                val f = File(path)
                if (f.exists()) {
                    bitmap = BitmapFactory.decodeFile(path)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            bitmap = null
        }

        return bitmap
    }

    fun isExternalStorageMounted(): Boolean {
        var value = false
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
            value = true
        return value
    }

    /**
     * The key is the decimal form of the URL's 32-bit String.hashCode, with no extension and
     * possibly a leading minus sign (e.g. "-1234567"). A null URL gives a null key.
     */
    fun hashUrl(url: String?): String? {
        var value: String? = null
        if (url != null) {
            value = url.hashCode().toString()
        }
        return value
    }

    /*
	 * Track when a push is received
	 */
    private fun trackPushReceived(notificationId: String?) {
        // Event properties sent to CleverTap: the push id, the device's ANDROID_ID and the time
        // the push was received.
        val props = HashMap<String, Any?>()
        props.put("notificationId", notificationId)
        props.put("deviceId", deviceId())
        props.put("Date", Date())
        try {
            val cleverTap = BrightApplication.requireInstance().cleverTapInstance()
            // cleverTapInstance may return null, in which case no event is sent.
            cleverTap?.pushEvent("Push Received", props)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun deviceId(): String {
        val deviceId = Settings.Secure.getString(BrightApplication.requireInstance().contentResolver, Settings.Secure.ANDROID_ID)
        // Settings.Secure.getString can return null; an empty string is sent instead.
        return deviceId ?: ""
    }

    /**
     * Sends the new token to the server.
     *
     * @param token The new token.
     */
    private fun sendTokenToServer(token: String) {
        // The body carries the refreshed token together with the token the application currently
        // holds.
        val json = JSONObject()
        try {
            json.put(ParamConstants.TOKEN, token)
            json.put(ParamConstants.DEVICE_TOKEN, BrightApplication.requireInstance().firebaseToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Success and error callbacks are empty, so the response is ignored and a failed send is
        // neither retried nor reported.
        val request = HeaderJsonRequest(json, Request.Method.POST, UrlConfig.Companion.pushNotifyUrl,
                json,
                { }, { })
        BrightApplication.requireInstance().requestQueue.add(request)
    }

    /**
     * Returns the HTTP code of the most recent response from any download task, or 0 if no
     * download has reached the server yet.
     */
    fun getStatusCode(): Int {
        return statusCode
    }

    fun setStatusCode(statusCode: Int) {
        this.statusCode = statusCode
    }
}
