/*
 * Gathers the string keys used in requests, stored preferences and intent extras as static fields
 * of the `RequestKeyValues` singleton, reached through `RequestKeys.Companion`. The static block
 * sets every non-final field twice, once before `INSTANCE` is created and once after, with
 * identical literals, so the second round decides the final values. Several pairs of differently
 * named fields hold the same string, and similar names can hold different spellings, so callers
 * must pick a key by its field and not by its value. `UserPrefs` reads and writes preferences
 * through `authTokenKey`, `authExpiryDateKey`, `storeIdKey` and `userIdSnakeKey`.
 */
package app.constants;

import org.jetbrains.annotations.NotNull;

public interface RequestKeys {

  /**
   * Reading this constant loads `RequestKeyValues` and runs its static block, so every getter
   * returns a set value.
   */
  RequestKeyValues Companion = RequestKeyValues.INSTANCE;

  final class RequestKeyValues {

    static final RequestKeyValues INSTANCE;
    /**
     * A compile-time constant, set at declaration rather than in the static block.
     */
    @NotNull private static final java.lang.String fcmIdKey = "fcmId";
    @NotNull private static java.lang.String hashKey;
    @NotNull private static java.lang.String appVersionKey;
    @NotNull private static java.lang.String pushTokenKey;
    @NotNull private static java.lang.String deviceTokenKey;
    @NotNull private static java.lang.String pushNotificationKey;
    @NotNull private static java.lang.String phoneKey;
    /**
     * Intent extras that MainActivity reads.
     */
    @NotNull private static java.lang.String shouldHandleIntentKey;
    @NotNull private static java.lang.String pushDataKey;
    @NotNull private static java.lang.String tempIdKey;
    @NotNull private static java.lang.String ipAddressKey;
    @NotNull private static java.lang.String deviceBrandKey;
    @NotNull private static java.lang.String androidVersionKey;
    @NotNull private static java.lang.String lastActivityDateKey;
    @NotNull private static java.lang.String appActKey;
    @NotNull private static java.lang.String deviceNameKey;
    @NotNull private static java.lang.String googleAdvIdKey;
    @NotNull private static java.lang.String platformIdKey;
    /**
     * `idKey` and `idAltKey` both hold "id"; they are separate fields, so changing one leaves the
     * other as it was.
     */
    @NotNull private static java.lang.String idKey;
    @NotNull private static java.lang.String idAltKey;
    /**
     * The user id appears in three spellings: "userId" here, "user_id" in `userIdSnakeKey` and
     * "userid" in `userIdLowerKey`; each goes where its exact spelling is needed.
     */
    @NotNull private static java.lang.String userIdKey;
    @NotNull private static java.lang.String userIdSnakeKey;
    /**
     * "store_id" here differs from `storeIdParamKey`'s "storeId"; `UserPrefs` stores and reads the
     * temp id under this key.
     */
    @NotNull private static java.lang.String storeIdKey;
    /**
     * `UserPrefs` stores the auth token in preferences under this value, "authToken", which
     * `authTokenParamKey` also holds.
     */
    @NotNull private static java.lang.String authTokenKey;
    /**
     * Holds "Authorization", the standard HTTP header name, rather than a body field key.
     */
    @NotNull private static java.lang.String authorizationHeader;
    @NotNull private static java.lang.String userIdLowerKey;
    /**
     * The value is the short form "plt", not the word used in the field name.
     */
    @NotNull private static java.lang.String platformKey;
    @NotNull private static java.lang.String versionKey;
    @NotNull private static java.lang.String userVersionIdKey;
    @NotNull private static java.lang.String emailKey;
    /**
     * "deviceId" is also the literal key `EventTracker.trackPushClicked` writes and the value of
     * `OnboardingConfig`'s `deviceIdKey`.
     */
    @NotNull private static java.lang.String deviceIdKey;
    /**
     * Equals the literal "gcmId" used in `EventTracker.trackPushClicked`, though that code does
     * not read this field.
     */
    @NotNull private static java.lang.String gcmIdKey;
    @NotNull private static java.lang.String emptyValue;
    @NotNull private static java.lang.String persistTempCartKey;
    @NotNull private static java.lang.String storeIdParamKey;
    @NotNull private static java.lang.String authExpirationDaysKey;
    @NotNull private static java.lang.String apiAccessKeyName;
    @NotNull private static java.lang.String resultsKey;
    /**
     * `authExpiryDateKey` and `authExpiryDateAltKey` both hold "authExpiryDate";
     * `UserPrefs.saveAuth` uses the first.
     */
    @NotNull private static java.lang.String authExpiryDateKey;
    @NotNull private static java.lang.String authTokenParamKey;
    @NotNull private static java.lang.String authExpiryDateAltKey;
    @NotNull private static java.lang.String typeKey;
    @NotNull private static java.lang.String urlKey;
    @NotNull private static java.lang.String cTitleKey;
    @NotNull private static java.lang.String longMessageKey;
    @NotNull private static java.lang.String shortMessageKey;
    @NotNull private static java.lang.String titleKey;
    @NotNull private static java.lang.String appPkIdKey;
    /**
     * Holds "url", the same string as `urlKey`.
     */
    @NotNull private static java.lang.String urlAltKey;
    /**
     * Upper-case "TITLE"; lookups by string are case-sensitive, so this does not match
     * `titleKey`'s "title".
     */
    @NotNull private static java.lang.String titleUpperKey;
    @NotNull private static java.lang.String gcmTypeKey;

    public final java.lang.String getPushTokenKey() {
      return pushTokenKey;
    }

    public final java.lang.String getDeviceTokenKey() {
      return deviceTokenKey;
    }

    public final java.lang.String getHashKey() {
      return hashKey;
    }

    public final java.lang.String getAppVersionKey() {
      return appVersionKey;
    }

    public final java.lang.String getPushNotificationKey() {
      return pushNotificationKey;
    }

    public final java.lang.String getPhoneKey() {
      return phoneKey;
    }

    public final java.lang.String getShouldHandleIntentKey() {
      return shouldHandleIntentKey;
    }

    public final java.lang.String getPushDataKey() {
      return pushDataKey;
    }

    public final java.lang.String getAndroidVersionKey() {
      return androidVersionKey;
    }

    public final java.lang.String getApiAccessKeyName() {
      return apiAccessKeyName;
    }

    public final java.lang.String getAppActKey() {
      return appActKey;
    }

    /**
     * This is the only getter in the class marked not-null; the others return the same kind of
     * field set in the static block.
     */
    @NotNull
    public final java.lang.String getAuthorizationHeader() {
      return authorizationHeader;
    }

    public final java.lang.String getAuthExpirationDaysKey() {
      return authExpirationDaysKey;
    }

    public final java.lang.String getUserIdLowerKey() {
      return userIdLowerKey;
    }

    public final java.lang.String getPlatformKey() {
      return platformKey;
    }

    public final java.lang.String getVersionKey() {
      return versionKey;
    }

    public final java.lang.String getEmptyValue() {
      return emptyValue;
    }

    public final java.lang.String getDeviceBrandKey() {
      return deviceBrandKey;
    }

    public final java.lang.String getDeviceIdKey() {
      return deviceIdKey;
    }

    public final java.lang.String getDeviceNameKey() {
      return deviceNameKey;
    }

    public final java.lang.String getEmailKey() {
      return emailKey;
    }

    public final java.lang.String getGcmTypeKey() {
      return gcmTypeKey;
    }

    public final java.lang.String getGcmIdKey() {
      return gcmIdKey;
    }

    public final java.lang.String getGoogleAdvIdKey() {
      return googleAdvIdKey;
    }

    public final java.lang.String getIdKey() {
      return idKey;
    }

    public final java.lang.String getIpAddressKey() {
      return ipAddressKey;
    }

    public final java.lang.String getAppPkIdKey() {
      return appPkIdKey;
    }

    public final java.lang.String getAuthExpiryDateKey() {
      return authExpiryDateKey;
    }

    public final java.lang.String getAuthTokenKey() {
      return authTokenKey;
    }

    public final java.lang.String getCTitleKey() {
      return cTitleKey;
    }

    public final java.lang.String getLongMessageKey() {
      return longMessageKey;
    }

    public final java.lang.String getAuthExpiryDateAltKey() {
      return authExpiryDateAltKey;
    }

    public final java.lang.String getAuthTokenParamKey() {
      return authTokenParamKey;
    }

    public final java.lang.String getIdAltKey() {
      return idAltKey;
    }

    public final java.lang.String getResultsKey() {
      return resultsKey;
    }

    public final java.lang.String getShortMessageKey() {
      return shortMessageKey;
    }

    public final java.lang.String getStoreIdKey() {
      return storeIdKey;
    }

    public final java.lang.String getStoreIdParamKey() {
      return storeIdParamKey;
    }

    public final java.lang.String getPlatformIdKey() {
      return platformIdKey;
    }

    public final java.lang.String getPersistTempCartKey() {
      return persistTempCartKey;
    }

    /**
     * Returns a field declared further down; Java allows this because the method reads the static
     * field only when it runs.
     */
    public final java.lang.String getNetworkTypeKey() {
      return networkTypeKey;
    }

    public final java.lang.String getLastActivityDateKey() {
      return lastActivityDateKey;
    }

    public final java.lang.String getTempIdKey() {
      return tempIdKey;
    }

    public final java.lang.String getTitleKey() {
      return titleKey;
    }

    public final java.lang.String getTypeKey() {
      return typeKey;
    }

    public final java.lang.String getUrlKey() {
      return urlKey;
    }

    public final java.lang.String getTitleUpperKey() {
      return titleUpperKey;
    }

    public final java.lang.String getUrlAltKey() {
      return urlAltKey;
    }

    public final java.lang.String getUserIdKey() {
      return userIdKey;
    }

    public final java.lang.String getUserIdSnakeKey() {
      return userIdSnakeKey;
    }

    public final java.lang.String getUserVersionIdKey() {
      return userVersionIdKey;
    }

    @NotNull private static java.lang.String networkTypeKey;

    private RequestKeyValues() {
    }

    static {
      // First round of assignments, completed before `INSTANCE` exists.
      persistTempCartKey = "persistTempCart";
      storeIdParamKey = "storeId";
      authExpirationDaysKey = "authExpirationDays";
      apiAccessKeyName = "apiAccessKey";
      resultsKey = "results";
      authExpiryDateKey = "authExpiryDate";
      authTokenParamKey = "authToken";
      authExpiryDateAltKey = "authExpiryDate";
      typeKey = "type";
      urlKey = "url";
      cTitleKey = "c_title";
      longMessageKey = "long_message";
      shortMessageKey = "short_message";
      titleKey = "title";
      appPkIdKey = "app_pk_id";
      urlAltKey = "url";
      titleUpperKey = "TITLE";
      gcmTypeKey = "GCM";
      idKey = "id";
      idAltKey = "id";
      userIdKey = "userId";
      userIdSnakeKey = "user_id";
      storeIdKey = "store_id";
      authTokenKey = "authToken";
      authorizationHeader = "Authorization";
      userIdLowerKey = "userid";
      platformKey = "plt";
      versionKey = "version";
      ipAddressKey = "ipAddress";
      userVersionIdKey = "userVersionId";
      emailKey = "email";
      deviceIdKey = "deviceId";
      deviceNameKey = "deviceName";
      deviceBrandKey = "deviceBrand";
      googleAdvIdKey = "googleAdvId";
      androidVersionKey = "androidVersion";
      networkTypeKey = "networkType";
      lastActivityDateKey = "lastActivityDate";
      platformIdKey = "platformId";
      gcmIdKey = "gcmId";
      appActKey = "appAct";
      emptyValue = "";
      tempIdKey = "tempId";
      hashKey = "hash";
      appVersionKey = "appVersion";
      pushTokenKey = "pushToken";
      deviceTokenKey = "deviceToken";
      pushNotificationKey = "pushNotification";
      phoneKey = "phone";
      shouldHandleIntentKey = "shouldHandleIntent";
      pushDataKey = "pushData";

      // After this line, every field is assigned again in a different order but with the same
      // literals, so a value changed in only one round can be masked by the second.
      INSTANCE = new RequestKeyValues();
      idKey = "id";
      idAltKey = "id";
      userIdKey = "userId";
      userIdSnakeKey = "user_id";
      storeIdKey = "store_id";
      authTokenKey = "authToken";
      authorizationHeader = "Authorization";
      userIdLowerKey = "userid";
      platformKey = "plt";
      versionKey = "version";
      ipAddressKey = "ipAddress";
      userVersionIdKey = "userVersionId";
      emailKey = "email";
      deviceIdKey = "deviceId";
      deviceNameKey = "deviceName";
      deviceBrandKey = "deviceBrand";
      googleAdvIdKey = "googleAdvId";
      androidVersionKey = "androidVersion";
      networkTypeKey = "networkType";
      lastActivityDateKey = "lastActivityDate";
      platformIdKey = "platformId";
      gcmIdKey = "gcmId";
      appActKey = "appAct";
      emptyValue = "";
      tempIdKey = "tempId";
      persistTempCartKey = "persistTempCart";
      storeIdParamKey = "storeId";
      authExpirationDaysKey = "authExpirationDays";
      apiAccessKeyName = "apiAccessKey";
      resultsKey = "results";
      authExpiryDateKey = "authExpiryDate";
      authTokenParamKey = "authToken";
      authExpiryDateAltKey = "authExpiryDate";
      typeKey = "type";
      urlKey = "url";
      cTitleKey = "c_title";
      longMessageKey = "long_message";
      shortMessageKey = "short_message";
      titleKey = "title";
      appPkIdKey = "app_pk_id";
      urlAltKey = "url";
      titleUpperKey = "TITLE";
      gcmTypeKey = "GCM";
      hashKey = "hash";
      appVersionKey = "appVersion";
      pushTokenKey = "pushToken";
      deviceTokenKey = "deviceToken";
      pushNotificationKey = "pushNotification";
      phoneKey = "phone";
      shouldHandleIntentKey = "shouldHandleIntent";
      pushDataKey = "pushData";
    }
  }
}
