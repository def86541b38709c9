/*
 * Sends analytics events to CleverTap through one shared `EventLogger` reached as
 * `EventTracker.companion`. Every method fetches the CleverTap instance from `BrightApplication`
 * on each call and skips the push when it is null. Parameterised events start from a map holding
 * the device id and then merge in keys parsed from a JSON string. Failures inside the try blocks
 * are printed and swallowed, so tracking does not throw to callers once parameter checks pass.
 */
package app.analytics;

import com.almezo.app.almezo.application.BrightApplication;
import com.clevertap.android.sdk.CleverTapAPI;

import app.constants.OnboardingConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * CleverTap event tracking.
 */
public final class EventTracker {

  /**
   * The one instance callers use; null fills the marker argument, which the constructor ignores.
   */
  public static final EventLogger companion = new EventLogger(null);

  public static final class EventLogger {

    private EventLogger() {
    }

    /**
     * Only delegates to the private constructor, so any marker value, null included, gives the
     * same logger.
     */
    public EventLogger(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Common params sent with every event.
     */
    public final HashMap<String, Object> buildDefaultParams() {
      // A new map on each call, so keys added by one event never leak into another.
      HashMap<String, Object> defaultParams = new HashMap<>();
      // Stored under the key "deviceId" from `OnboardingConfig`, with the Android id from the
      // application instance as the value.
      defaultParams.put(OnboardingConfig.Companion.getDeviceIdKey(),
          BrightApplication.Companion.getInstance().getAndroidId());
      return defaultParams;
    }

    /**
     * Tracks an event.
     *
     * @param eventName Name of the event
     */
    public final void trackEvent(String eventName) {
      // This check sits outside the try, so a null name throws to the caller instead of being
      // printed and swallowed.
      Intrinsics.checkParameterIsNotNull(eventName, "eventName");
      try {
        CleverTapAPI clevertap = BrightApplication.Companion.getInstance().cleverTapInstance();
        // When the application has no CleverTap instance, the event is dropped without any error.
        if (clevertap != null) {
          clevertap.pushEvent(eventName);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Tracks an event with event parameters.
     *
     * @param eventName Name of the event
     * @param eventParameters Stringified JSONObject of event parameters
     */
    public final void trackEventWithParams(String eventName, String eventParameters) {
      Intrinsics.checkParameterIsNotNull(eventName, "eventName");
      Intrinsics.checkParameterIsNotNull(eventParameters, "eventParameters");
      try {
        // An empty string skips JSON parsing and sends the bare event, which then carries no
        // device id.
        if (eventParameters.length() > 0) {
          HashMap<String, Object> params = buildDefaultParams();
          // Malformed JSON throws a `JSONException`, which the catch below prints, and nothing is
          // sent.
          JSONObject jsonObject = new JSONObject(eventParameters);
          Iterator<String> keys = jsonObject.keys();
          Intrinsics.checkExpressionValueIsNotNull(keys, "jsonObject.keys()");
          while (keys.hasNext()) {
            String key = keys.next();
            // JSON keys are copied after the defaults, so a "deviceId" in the JSON replaces the
            // Android id; for example {"screen":"home"} yields {deviceId: <android id>, screen:
            // "home"}.
            params.put(key, jsonObject.opt(key));
          }

          CleverTapAPI clevertap = BrightApplication.Companion.getInstance().cleverTapInstance();
          if (clevertap != null) {
            clevertap.pushEvent(eventName, params);
          }
        } else {
          trackEvent(eventName);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Tracks a click on a push notification.
     */
    public final void trackPushClicked(String gcmId) {
      // `gcmId` is not null-checked and is stored as given; these literal keys equal `RequestKeys`
      // `gcmIdKey` and `deviceIdKey` but do not follow changes to them.
      Map<String, Object> hashMap = new HashMap<>();
      hashMap.put("gcmId", gcmId);
      hashMap.put("deviceId", BrightApplication.Companion.getInstance().getAndroidId());
      // A `Date` object, not a formatted string, records when the click was tracked.
      hashMap.put("Date", new Date());
      try {
        CleverTapAPI clevertap = BrightApplication.Companion.getInstance().cleverTapInstance();
        if (clevertap != null) {
          clevertap.pushEvent("Push Clicked", hashMap);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Registers the FCM token with CleverTap, as the FCM service does for a new token.
     */
    public final void setPushToken(String token) {
      try {
        CleverTapAPI clevertap = BrightApplication.Companion.getInstance().cleverTapInstance();
        if (clevertap != null) {
          // Passing true asks CleverTap to register this token rather than unregister it.
          clevertap.pushFcmRegistrationId(token, true);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
