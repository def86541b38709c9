/*
 * Splash activity that locks the screen to portrait, records a push click when opened from a
 * notification, refreshes the CleverTap location and schedules SplashTimeoutTask after three
 * seconds. Navigation goes to onboarding until the stored onboarding flag is set, and to
 * MainActivity after that. It then finishes the splash so it leaves the back stack.
 * checkRemoteConfig fetches Firebase Remote Config and hands the result to
 * RemoteConfigFetchListener, or goes straight to navigation when no config object exists.
 */
package com.almezo.app.almezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.almezo.app.almezo.R;
import com.almezo.app.almezo.application.BrightApplication;
import com.almezo.app.almezo.onBoarding.OnBoardingActivity;

import app.analytics.EventTracker;
import app.base.core.util.constants.ParamConstants;

public final class SplashScreen extends Activity {
    public static final SplashScreen.Companion Companion = new SplashScreen.Companion(null);

    private final void navigateToNext() {
        Intent intent = new Intent();
        if (!BrightApplication.Companion.getInstance().getSharedPreference().getOnBoarding()) {
            intent.setClass(this, OnBoardingActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
        }

        this.startActivity(intent);
        this.finish();
    }

    /**
     * Static wrapper that gives other classes in the package access to the private method.
     */
    public static final void navigateToNext(SplashScreen screen) {
        screen.navigateToNext();
    }

    private final void checkRemoteConfig() {
        com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = BrightApplication.Companion.getInstance().getRC().getRemoteConfig();
        if (remoteConfig == null) {
            this.navigateToNext();
        } else {
            // Fetched values may be reused for 3600 seconds, one hour, before another fetch goes
            // to the server.
            long cacheExpiration = (long)3600;
            // no caching while developer mode is on
            cacheExpiration = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0L : cacheExpiration;
            remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new RemoteConfigFetchListener(this, remoteConfig));
        }
    }

    /**
     * Static wrapper that gives other classes in the package access to the private fetch method.
     */
    public static final void checkRemoteConfig(SplashScreen screen) {
        screen.checkRemoteConfig();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Orientation 1 is portrait. A failure here is only logged, so startup continues.
            this.setRequestedOrientation(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.setContentView(R.layout.activity_splash_screen);
        if (this.getIntent().getBooleanExtra(ParamConstants.FROM_NOTIFICATION, false)) {
            EventTracker.companion.trackPushClicked(this.getIntent().getStringExtra(ParamConstants.NOTIFICATION_ID));
        }
        (new Handler(Looper.getMainLooper())).postDelayed(new SplashTimeoutTask(this), 3000L);

        try {
            com.clevertap.android.sdk.CleverTapAPI clevertap = com.clevertap.android.sdk.CleverTapAPI.getDefaultInstance(this.getApplicationContext());
            // Sets again the location CleverTap reports. It runs inside try, so SDK errors never
            // stop the splash.
            clevertap.setLocation(clevertap.getLocation());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only replaces the stored intent, so later getIntent calls see the newest one; nothing
        // else reacts to it here.
        this.setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
