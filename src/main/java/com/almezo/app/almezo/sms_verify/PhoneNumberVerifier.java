/*
 * sendOtp registers a one-shot receiver for the SMS retriever broadcast, then starts the
 * retriever. Whichever comes first, the broadcast or a start failure, unregisters the receiver.
 */
package com.almezo.app.almezo.sms_verify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.almezo.app.almezo.activity.MainActivity;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Waits, through Play services' SMS retriever, for the SMS that brings the OTP sent to the
 * number, and hands its code to the page's otpReceived function.
 */
public final class PhoneNumberVerifier {

    /**
     * find takes the first run of 4 to 8 digits: in "Code 482913 expires in 10 min" it matches
     * 482913. A 10 digit run yields its first 8 digits.
     */
    private static final Pattern CODE = Pattern.compile("\\d{4,8}");

    private PhoneNumberVerifier() {
    }

    public static void sendOtp(Context context, String number) {
        OtpReceiver receiver = new OtpReceiver(context);
        // Registered before the retriever starts, so no broadcast is missed. SEND_PERMISSION
        // admits only senders holding the retriever's permission.
        context.registerReceiver(receiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null);
        SmsRetriever.getClient(context).startSmsRetriever().addOnFailureListener(e -> {
            receiver.stop();
            Toast.makeText(context, "Could not read the OTP SMS", Toast.LENGTH_SHORT).show();
        });
    }

    /** Takes one retriever broadcast, then unregisters; a failed start unregisters it too. */
    private static final class OtpReceiver extends BroadcastReceiver {
        private final Context context;
        /**
         * Guards the unregister, which throws IllegalArgumentException for a receiver that is no
         * longer registered.
         */
        private boolean stopped;

        OtpReceiver(Context context) {
            this.context = context;
        }

        void stop() {
            if (!stopped) {
                stopped = true;
                context.unregisterReceiver(this);
            }
        }

        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // Unregisters before reading, so one broadcast ends the wait even when it carries a
            // timeout or no code.
            stop();
            Bundle extras = intent.getExtras();
            Status status = extras == null ? null : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                Matcher code = CODE.matcher(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE, ""));
                // The context passed to sendOtp must be a MainActivity, or the cast below throws
                // ClassCastException.
                if (code.find()) {
                    ((MainActivity) context).callJavascript(JSONObject.quote(code.group()), "otpReceived");
                }
            }
        }
    }
}
