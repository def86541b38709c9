/*
 * Builds the app's web, API and social-share URLs as static fields of the `UrlValues` singleton,
 * reached through `UrlConfig.Companion`. The derived URLs are built by joining two bases, each
 * read from a system property with a fixed default. The static block computes everything twice,
 * before and after creating `INSTANCE`, and the second round sets the final values. Fixed
 * third-party URLs and the contacts sync URL do not depend on the bases, so overriding a base does
 * not change them.
 */
package app.constants;

import org.jetbrains.annotations.NotNull;

public interface UrlConfig {

  UrlValues Companion = UrlValues.INSTANCE;

  final class UrlValues {

    static final UrlValues INSTANCE;
    /**
     * A full literal, not built from `apiBaseUrl`, so overriding `app.apiBaseUrl` leaves this URL
     * unchanged.
     */
    @NotNull private static final java.lang.String contactsSyncUrl =
        "https://api.shop.example/api/app/contactsSyncNew";
    /**
     * The field initializers here are overwritten by the static block, so changing these literals
     * alone has no effect.
     */
    @NotNull private static java.lang.String baseWebUrl = "https://www.shop.example/";
    @NotNull private static java.lang.String apiBaseUrl = "https://api.shop.example/api";
    @NotNull private static java.lang.String loginUrl;
    @NotNull private static java.lang.String addUserDetailsUrl;
    @NotNull private static java.lang.String addUserDetailsV3Url;
    @NotNull private static java.lang.String userLoginUrl;
    @NotNull private static java.lang.String webUrl;
    @NotNull private static java.lang.String facebookDialogUrl;
    @NotNull private static java.lang.String facebookSharerUrl;
    @NotNull private static java.lang.String facebookMobileSharerUrl;
    @NotNull private static java.lang.String facebookLoginUrl;
    @NotNull private static java.lang.String marketDetailsUrl;
    @NotNull private static java.lang.String playStoreDetailsUrl;
    @NotNull private static java.lang.String pushNotifyUrl;
    /** The page that receives push data and that the load-start-screen extra opens. */
    @NotNull private static java.lang.String startUrl;
    /**
     * A compile-time constant, not rebuilt in the static block.
     */
    @NotNull private static final java.lang.String twitterUrl = "https://twitter.com/intent/tweet";

    public final java.lang.String getStartUrl() {
      return startUrl;
    }

    public final java.lang.String getTwitterUrl() {
      return twitterUrl;
    }

    public final java.lang.String getFacebookDialogUrl() {
      return facebookDialogUrl;
    }

    public final java.lang.String getFacebookLoginUrl() {
      return facebookLoginUrl;
    }

    public final java.lang.String getFacebookMobileSharerUrl() {
      return facebookMobileSharerUrl;
    }

    public final java.lang.String getFacebookSharerUrl() {
      return facebookSharerUrl;
    }

    public final java.lang.String getWebUrl() {
      return webUrl;
    }

    public final java.lang.String getMarketDetailsUrl() {
      return marketDetailsUrl;
    }

    @NotNull
    public final java.lang.String getPlayStoreDetailsUrl() {
      return playStoreDetailsUrl;
    }

    public final java.lang.String getPushNotifyUrl() {
      return pushNotifyUrl;
    }

    public final java.lang.String getAddUserDetailsV3Url() {
      return addUserDetailsV3Url;
    }

    public final java.lang.String getBaseWebUrl() {
      return baseWebUrl;
    }

    public final java.lang.String getAddUserDetailsUrl() {
      return addUserDetailsUrl;
    }

    public final java.lang.String getLoginUrl() {
      return loginUrl;
    }

    public final java.lang.String getUserLoginUrl() {
      return userLoginUrl;
    }

    private UrlValues() {
    }

    static {
      // The static block runs after the field initializers and reassigns both bases before
      // building the derived URLs. The bases must stay above the lines that concatenate them.
      // The settings app.baseWebUrl and app.apiBaseUrl, when given, replace the default bases.
      baseWebUrl = System.getProperty("app.baseWebUrl", "https://www.shop.example/");
      apiBaseUrl = System.getProperty("app.apiBaseUrl", "https://api.shop.example/api");
      loginUrl = baseWebUrl + "auth/Login.action";
      addUserDetailsUrl = apiBaseUrl + "/app/add/user/details";
      addUserDetailsV3Url = apiBaseUrl + "/app/v3/add/user/details";
      userLoginUrl = apiBaseUrl + "/user/v1/login";
      webUrl = baseWebUrl;
      facebookDialogUrl = "https://www.facebook.com/dialog/return/close?";
      facebookSharerUrl = "https://www.facebook.com/sharer/sharer.php";
      facebookMobileSharerUrl = "https://m.facebook.com/sharer/sharer.php";
      facebookLoginUrl = "https://m.facebook.com/login";
      // Both store URLs end in "id=", so a package name appended to them forms the value of the
      // query; the first uses the market: scheme and the second uses http.
      marketDetailsUrl = "market://details?id=";
      playStoreDetailsUrl = "http://play.google.com/store/apps/details?id=";
      pushNotifyUrl = baseWebUrl + "hk/pushNotify.action";
      startUrl = baseWebUrl + "start";

      // The lines below re-read both properties and rebuild every URL; these later values are
      // final, so edits must be made in both rounds.
      INSTANCE = new UrlValues();
      baseWebUrl = System.getProperty("app.baseWebUrl", "https://www.shop.example/");
      apiBaseUrl = System.getProperty("app.apiBaseUrl", "https://api.shop.example/api");
      loginUrl = baseWebUrl + "auth/Login.action";
      addUserDetailsUrl = apiBaseUrl + "/app/add/user/details";
      addUserDetailsV3Url = apiBaseUrl + "/app/v3/add/user/details";
      userLoginUrl = apiBaseUrl + "/user/v1/login";
      webUrl = baseWebUrl;
      facebookDialogUrl = "https://www.facebook.com/dialog/return/close?";
      facebookSharerUrl = "https://www.facebook.com/sharer/sharer.php";
      facebookMobileSharerUrl = "https://m.facebook.com/sharer/sharer.php";
      facebookLoginUrl = "https://m.facebook.com/login";
      marketDetailsUrl = "market://details?id=";
      playStoreDetailsUrl = "http://play.google.com/store/apps/details?id=";
      pushNotifyUrl = baseWebUrl + "hk/pushNotify.action";
      startUrl = baseWebUrl + "start";
    }
  }
}
