/*
 * Supplies fixed onboarding strings through `OnboardingConfig.Companion`, which points at the
 * `OnboardingValues` singleton. Reading `Companion` loads `OnboardingValues`, whose static block
 * sets every non-final field before the getters can return it. `EventTracker.buildDefaultParams`
 * uses `deviceIdKey` as the map key for the Android id. The final constants are fixed at compile
 * time; the other fields take their values in the static block.
 */
package app.constants;

import org.jetbrains.annotations.NotNull;

public interface OnboardingConfig {

  /**
   * An interface field, so it is implicitly public, static and final and is set when the interface
   * is initialized.
   */
  OnboardingValues Companion = OnboardingValues.INSTANCE;

  final class OnboardingValues {

    static final OnboardingValues INSTANCE;
    @NotNull private static final java.lang.String truecallerContinueLabel = "Truecaller Continue";
    @NotNull private static final java.lang.String truecallerSkipLabel = "Truecaller Skip";
    @NotNull private static java.lang.String storeSource;
    @NotNull private static java.lang.String launchSource;
    @NotNull private static java.lang.String webViewSource;
    @NotNull private static java.lang.String getStartedLabel;
    /**
     * The value "deviceId" matches `RequestKeys` `deviceIdKey`, but the two are separate fields
     * and must be changed together to stay equal.
     */
    @NotNull private static java.lang.String deviceIdKey;
    // Intent extras that ask MainActivity to show the store page or to load the start URL.
    @NotNull private static final java.lang.String showRatePopupKey = "showRatePopup";
    @NotNull private static final java.lang.String loadStartScreenKey = "loadStartScreen";

    public final java.lang.String getShowRatePopupKey() {
      return showRatePopupKey;
    }

    public final java.lang.String getLoadStartScreenKey() {
      return loadStartScreenKey;
    }

    public final java.lang.String getDeviceIdKey() {
      return deviceIdKey;
    }

    public final java.lang.String getGetStartedLabel() {
      return getStartedLabel;
    }

    public final java.lang.String getLaunchSource() {
      return launchSource;
    }

    public final java.lang.String getStoreSource() {
      return storeSource;
    }

    public final java.lang.String getWebViewSource() {
      return webViewSource;
    }

    private OnboardingValues() {
    }

    static {
      storeSource = "play_store";
      launchSource = "launch";
      webViewSource = "web_view";
      getStartedLabel = "Get Started";
      deviceIdKey = "deviceId";

      // Each field is assigned again after the instance is created with identical literals; the
      // later assignment is the final value.
      INSTANCE = new OnboardingValues();
      storeSource = "play_store";
      launchSource = "launch";
      webViewSource = "web_view";
      getStartedLabel = "Get Started";
      deviceIdKey = "deviceId";
    }
  }
}
