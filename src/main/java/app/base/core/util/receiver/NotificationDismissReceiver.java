/*
 * Builds an event from the delete intent's notification id, the device's Android id and the
 * current time, and sends it to CleverTap as Push Dismissed.
 */
package app.base.core.util.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almezo.app.almezo.application.BrightApplication;
import com.clevertap.android.sdk.CleverTapAPI;

import java.util.Date;
import java.util.HashMap;

import app.base.core.util.constants.ParamConstants;

/**
 * Receives a notification's delete intent and records the dismissal as the FCM service records
 * a received push.
 */
public final class NotificationDismissReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BrightApplication app = BrightApplication.Companion.getInstance();
        HashMap<String, Object> props = new HashMap<>();
        // Read from the delete intent's own extra, so the event names the notification that was
        // dismissed.
        props.put("notificationId", intent.getStringExtra(ParamConstants.NOTIFICATION_ID));
        props.put("deviceId", app.getAndroidId());
        props.put("Date", new Date());
        // When there is no CleverTap instance, no event is sent. Any exception is printed rather
        // than thrown out of onReceive.
        try {
            CleverTapAPI cleverTap = app.cleverTapInstance();
            if (cleverTap != null) {
                cleverTap.pushEvent("Push Dismissed", props);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
