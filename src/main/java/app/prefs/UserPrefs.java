/*
 * Wraps the private `SharedPreferences` file named by `AppConstants` (HK_PREFERENCES) and stores
 * the auth token, temp id, API access key and onboarding flag. Keys come mostly from
 * `RequestKeys`; the onboarding flag uses its own literal. Every setter writes through one shared
 * editor and calls `apply`, so changes show in reads at once and are saved to disk in the
 * background.
 */
package app.prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.constants.AppConstants;
import app.constants.RequestKeys;

public final class UserPrefs {

    private final SharedPreferences prefs;
    /**
     * One editor made in the constructor and reused by every setter; each setter applies its own
     * change.
     */
    private final SharedPreferences.Editor editor;

    public UserPrefs(Application app) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(app, "app");
        SharedPreferences sharedPreferences = app.getSharedPreferences(AppConstants.INSTANCE.getPrefsName(), Context.MODE_PRIVATE);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "app.getSharedPreferences…ES, Context.MODE_PRIVATE)");
        prefs = sharedPreferences;
        SharedPreferences.Editor editor = prefs.edit();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) editor, "sharedPreferences.edit()");
        this.editor = editor;
    }

    public final java.lang.String getAuthToken() {
        // Returns the empty string when no token has been saved.
        return prefs.getString(RequestKeys.Companion.getAuthTokenKey(), "");
    }

    public final void setTempId(java.lang.String tempId) {
        // The temp id is stored under the store-id key ("store_id"), the same key `getTempId`
        // reads.
        editor.putString(RequestKeys.Companion.getStoreIdKey(), tempId);
        editor.apply();
    }

    public final void saveAuth(String authToken, String authExpiry) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(authToken, "authToken");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(authExpiry, "authExpiry");
        // Token and expiry are written together and committed by a single `apply`.
        editor.putString(RequestKeys.Companion.getAuthTokenKey(), authToken);
        editor.putString(RequestKeys.Companion.getAuthExpiryDateKey(), authExpiry);
        editor.apply();
    }

    public final void setOnBoarding(boolean z) {
        editor.putBoolean("isOnBoarding", z);
        editor.apply();
    }

    public final java.lang.String getTempId() {
        // With nothing saved under "store_id", this returns "13".
        return prefs.getString(RequestKeys.Companion.getStoreIdKey(), "13");
    }

    public final void setApiAccessKey(java.lang.String str) {
        // The access key is stored under `userIdSnakeKey` ("user_id"), and `getApiAccessKey` reads
        // from the same key.
        editor.putString(RequestKeys.Companion.getUserIdSnakeKey() , str);
        editor.apply();
    }

    public final java.lang.String getApiAccessKey() {
        return prefs.getString(RequestKeys.Companion.getUserIdSnakeKey(), "");
    }

    public final boolean getOnBoarding() {
        // Defaults to false until `setOnBoarding` has stored a value.
        return prefs.getBoolean("isOnBoarding", false);
    }
}
