/*
 * Onboarding screen with a four-page pager, a circle indicator, pages that advance on their own,
 * and a button that opens MainActivity with the login URL. onCreate binds the views, reads the
 * start page from the intent, wires the pager and indicator, then starts the timer. Each step
 * reads fields that an earlier step set. The handler, the current slide task and the touching flag
 * are shared with AutoSlideTask and PageTouchListener through the static accessors. A drag pauses
 * sliding, and reaching the last page stops it.
 */
package com.almezo.app.almezo.onBoarding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.analytics.EventTracker;
import app.constants.OnboardingConfig;
import app.constants.UrlConfig;

import com.almezo.app.almezo.R;
import com.almezo.app.almezo.activity.MainActivity;
import com.almezo.app.almezo.application.BrightApplication;
import com.almezo.app.almezo.pageIndicator.CirclePageIndicator;

public final class OnBoardingActivity extends AppCompatActivity implements View.OnClickListener 
{
    private final void createAutoSlide(int pageCount) 
    {
        // Each call builds a fresh Handler and task. Callers post the new task themselves through
        // the accessors.
        this.handler = new Handler();
        this.autoSlideTask = (Runnable)(new AutoSlideTask(this, pageCount));
    }
    
    private final void bindViews() 
    {
        View pagerView = this.findViewById(R.id.fob_view_pager);
        this.viewPager = (ViewPager)pagerView;
        View buttonView = this.findViewById(R.id.fob_get_started);
        this.getStartedButton = (Button)buttonView;
        View labelView = this.findViewById(R.id.fob_text_view);
        this.textView = (TextView)labelView;
        View indicatorView = this.findViewById(R.id.fob_page_indicator);
        this.pageIndicator = (CirclePageIndicator)indicatorView;
        Button button = this.getStartedButton;
        // Throws when the layout has no view with the button id, before any click listener is
        // attached.
        if (button == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("button");
            throw null;
        }
        button.setOnClickListener(this);
    }
    
    private final void readIntentExtras() 
    {
        Intent intent = this.getIntent();
        // The start page comes from the launching intent and defaults to the first page, 0, when
        // the extra is absent.
        this.currentItem = intent.getIntExtra("currentItem", 0);
    }
    
    private final void startAutoSlideTimer() 
    {
        ViewPager pager = this.viewPager;
        if (pager == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            throw null;
        }
        // Touches on the pager pause and restart auto sliding through PageTouchListener.
        pager.setOnTouchListener(new PageTouchListener(this));
        // 4 must equal the adapter's page count, so AutoSlideTask treats index 3 as the last page.
        this.createAutoSlide(4);
        Runnable task = this.autoSlideTask;
        if (task != null) {
            Handler taskHandler = this.handler;
            if (taskHandler == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("handler");
                throw null;
            }
            // The first slide happens 3 seconds after creation, the same delay AutoSlideTask uses
            // between later slides.
            taskHandler.postDelayed(task, 3000L);
        }
    }
    
    private final void setupViewPager() 
    {
        ViewPager pager = this.viewPager;
        if (pager == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            throw null;
        }
        // Keeps one page alive on each side of the current one.
        pager.setOffscreenPageLimit(1);
        pager = this.viewPager;
        if (pager == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            throw null;
        }
        OnBoardingPagerAdapter adapter = new OnBoardingPagerAdapter(this.getSupportFragmentManager(), this);
        pager.setAdapter(adapter);
        CirclePageIndicator indicator = this.pageIndicator;
        if (indicator == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pageIndicator");
            throw null;
        }
        indicator.setRadius(15.0F);
        indicator = this.pageIndicator;
        if (indicator == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pageIndicator");
            throw null;
        }
        pager = this.viewPager;
        if (pager == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            throw null;
        }
        indicator.setViewPager(pager);
        pager = this.viewPager;
        if (pager == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            throw null;
        }
        // Scrolls to the page read from the intent, which is why readIntentExtras runs before this
        // method.
        pager.setCurrentItem(this.currentItem, true);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_on_boarding);
        this.bindViews();
        this.readIntentExtras();
        this.setupViewPager();
        this.startAutoSlideTimer();
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        // Marks this screen as the application's current activity each time it comes to the front.
        BrightApplication.Companion.getInstance().setCurrentActivity(this);
    }
    
    public final ViewPager getViewPager() 
    {
        ViewPager pager = this.viewPager;
        if (pager != null) {
            return pager;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewPager");
        throw null;
    }
    
    @Override
    public void onClick(View view) 
    {
        if (view == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        // Only the Get Started button is handled, and clicks on any other view are ignored.
        if (view.getId() != R.id.fob_get_started) {
            return;
        }
        // The click is recorded as an analytics event before navigation.
        EventTracker.companion.trackEvent(OnboardingConfig.Companion.getGetStartedLabel());
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // MainActivity is told the launch came from this button and gets the login URL under the
        // data key.
        intent.putExtra("fromGetStarted", true);
        intent.putExtra("data", UrlConfig.Companion.getLoginUrl());
        this.startActivity(intent);
    }
    
    public TextView textView;
    private int currentItem;
    public ViewPager viewPager;
    private Runnable autoSlideTask;
    private Handler handler;
    /**
     * Set while the user drags the pager or once the last page is reached. AutoSlideTask skips its
     * work while it is true.
     */
    private boolean touching;
    public static final OnBoardingActivity.OnBoardingCompanion companion;
    public CirclePageIndicator pageIndicator;
    public Button getStartedButton;
    
    /**
     * These static accessors let AutoSlideTask and PageTouchListener read and change the private
     * sliding state.
     */
    public static final boolean getTouching(OnBoardingActivity activity) 
    {
        return activity.touching;
    }
    
    /**
     * Throws when called before createAutoSlide has made a handler.
     */
    public static final Handler getHandler(OnBoardingActivity activity) 
    {
        Handler activityHandler = activity.handler;
        if (activityHandler == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("handler");
            throw null;
        }
        return activityHandler;
    }
    
    public static final void setTouching(OnBoardingActivity activity, boolean touching) 
    {
        activity.touching = touching;
    }
    
    public static final Runnable getAutoSlideTask(OnBoardingActivity activity) 
    {
        return activity.autoSlideTask;
    }
    
    /**
     * Rebuilds the handler and task. PageTouchListener calls it before posting a restart.
     */
    public static final void setUpAutoSlide(OnBoardingActivity activity, int pageCount) 
    {
        activity.createAutoSlide(pageCount);
    }
    
    static 
    {
        OnBoardingActivity.OnBoardingCompanion instance = new OnBoardingActivity.OnBoardingCompanion(null);
        companion = instance;
    }
    
    public static final class OnBoardingCompanion 
    {
        private OnBoardingCompanion() 
        {
        }
        
        public OnBoardingCompanion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) 
        {
            this();
        }
    }
}
