package com.almezo.app.almezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.almezo.app.almezo.R;
import com.almezo.app.almezo.application.BrightApplication;
import com.almezo.app.almezo.onBoarding.OnBoardingActivity;

public final class SplashScreen extends Activity {
    public static final SplashScreen.Companion Companion = new SplashScreen.Companion((g.c.b.b_2)null);

    private final void navigateToNext() {
        Intent intent = new Intent();
        if (!BrightApplication.companion.getComponent().getSession().isLoggedIn()) {
            intent.setClass(this, OnBoardingActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
        }

        this.startActivity(intent);
        this.finish();
    }

    public static final void navigateToNext(SplashScreen screen) {
        screen.navigateToNext();
    }

    private final void checkRemoteConfig() {
        com.google.firebase.remoteconfig.c_2 remoteConfig = BrightApplication.companion.getComponent().getRemoteConfigHolder().getRemoteConfig();
        if (remoteConfig == null) {
            this.navigateToNext();
        } else {
            long cacheExpiration = (long)3600;
            // no caching while developer mode is on
            cacheExpiration = remoteConfig.b().a().c() ? 0L : cacheExpiration;
            remoteConfig.a(cacheExpiration).a(new RemoteConfigFetchListener(this, remoteConfig));
        }
    }

    public static final void checkRemoteConfig(SplashScreen screen) {
        screen.checkRemoteConfig();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            this.setRequestedOrientation(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.setContentView(R.layout.activity_splash_screen);
        (new Handler(Looper.getMainLooper())).postDelayed(new SplashTimeoutTask(this), 3000L);

        try {
            com.clevertap.android.sdk.k clevertap = com.clevertap.android.sdk.k.d(this.getApplicationContext());
            clevertap.a(clevertap.j());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        this.setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g.c.b.b_2 marker) {
            this();
        }
    }
}
