/*
 * Robolectric tests of the launch path: application set-up, the splash's timed hand-off, the
 * onboarding pager's three second auto-advance and its pause on touch, the page indicator and the
 * Get Started button. Time moves only by idling the main looper for set durations, so each
 * assertion rests on exact delays counted from the end of setup.
 */
package com.almezo.app.almezo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import android.os.Looper;

import com.almezo.app.almezo.activity.MainActivity;
import com.almezo.app.almezo.activity.SplashScreen;
import com.almezo.app.almezo.application.BrightApplication;
import com.almezo.app.almezo.onBoarding.OnBoardingActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends TestSupport {

    @Test
    public void appStartSetsUpPrefsRemoteConfigCleverTapAndBranch() {
        // Creating the application has already made the preferences, the remote config wrapper,
        // CleverTap and Branch available.
        BrightApplication app = BrightApplication.Companion.getInstance();
        assertNotNull(app.getSharedPreference());
        assertNotNull(app.getRC().getRemoteConfig());
        assertNotNull(app.cleverTapInstance());
        assertNotNull(io.branch.referral.Branch.getInstance());
    }

    @Test
    public void splashGoesToOnboardingAfterThreeSecondsOnAFreshInstall() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // At 2.9 s nothing has started yet. The next 0.1 s reaches the 3 s delay, and with the
        // onboarding flag unset the splash opens onboarding and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the splash activated what it fetched
        assertFalse(BrightApplication.Companion.getInstance().getRC().getRemoteConfig().activateFetched());
    }

    @Test
    public void splashGoesToTheMainScreenWhenLoggedIn() {
        // Setting the onboarding flag before the splash is built sends it to MainActivity after
        // the same 3 s.
        BrightApplication.Companion.getInstance().getSharedPreference().setOnBoarding(true);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onboardingShowsFourPagesFromTheGivenOneAndTellsTheAppItIsInFront() {
        // The currentItem extra picks the first page shown, and creating the activity makes it the
        // application's current one.
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class,
                new Intent().putExtra("currentItem", 2)).setup().get();
        assertEquals(4, onboarding.getViewPager().getAdapter().getCount());
        assertEquals(2, onboarding.getViewPager().getCurrentItem());
        assertSame(onboarding, BrightApplication.Companion.getInstance().getCurrentActivity());
        TextView text = onboarding.getViewPager().getChildAt(0).findViewById(R.id.fob_text_view);
        assertNotNull(text);
        // ViewPager orders its children by when each page was added, not by position. Which page
        // is child 0 is not fixed, so either of the two texts is accepted.
        assertTrue(Arrays.asList(onboarding.getString(R.string.onboarding3_text), onboarding.getString(R.string.onboarding2_text))
                .contains(text.getText().toString()));
    }

    @Test
    public void pagerAdvancesEveryThreeSecondsAndStopsAtTheLastPage() {
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        for (int page = 1; page <= 3; page++) {
            // Each 3 s idle moves one page, from 0 to 1, then 2, then 3.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(page, onboarding.getViewPager().getCurrentItem());
        }
        // Thirty more seconds leave the pager on page 3, the last of the four.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(3, onboarding.getViewPager().getCurrentItem());
    }

    @Test
    public void aDragPausesTheSlidingAndLiftingRestartsItTenSecondsLater() {
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        ViewPager pager = onboarding.getViewPager();
        // A move event pauses the sliding, so 6 s, two periods, pass with no change.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, pager.getCurrentItem());
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // After the lift, page 0 is still shown at 9.9 s and page 1 appears at 10 s. The restart
        // waits 10 s from the lift, not 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void indicatorDrawsACircleAPageAndFillsTheCurrentOne() {
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        onboarding.getViewPager().setCurrentItem(1, false);
        // On a 400 by 100 canvas with page 1 current, the indicator draws four circles. Their
        // radius is 15, not the class default of 8, and only the second circle is filled.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        onboarding.pageIndicator.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(4, drawn.getCirclePaintHistoryCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(15f, drawn.getDrawnCircle(i).radius, 0f);
            assertEquals(i == 1 ? Paint.Style.FILL : Paint.Style.STROKE, drawn.getDrawnCircle(i).paint.getStyle());
        }
    }

    @Test
    public void getStartedTracksTheEventAndOpensTheLoginPage() {
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        // The click opens MainActivity with the fromGetStarted flag and the login page URL under
        // data, and records a Get Started event.
        onboarding.getStartedButton.performClick();
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromGetStarted", false));
        assertEquals(BASE + "auth/Login.action", next.getStringExtra("data"));
        assertNotNull(event("Get Started"));
    }
}
