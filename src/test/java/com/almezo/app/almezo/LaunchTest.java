package com.almezo.app.almezo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.almezo.app.almezo.activity.MainActivity;
import com.almezo.app.almezo.activity.SplashScreen;
import com.almezo.app.almezo.application.BrightApplication;
import com.almezo.app.almezo.onBoarding.OnBoardingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void appStartSetsUpPrefsRemoteConfigCleverTapAndBranch() {
        BrightApplication app = BrightApplication.Companion.getInstance();
        assertNotNull(app.getSharedPreference());
        assertNotNull(app.getRC().getRemoteConfig());
        assertNotNull(app.cleverTapInstance());
        assertNotNull(io.branch.referral.Branch.getInstance());
    }

    @Test
    public void splashGoesToOnboardingAfterThreeSecondsOnAFreshInstall() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the splash activated what it fetched
        assertFalse(BrightApplication.Companion.getInstance().getRC().getRemoteConfig().activateFetched());
    }
}
