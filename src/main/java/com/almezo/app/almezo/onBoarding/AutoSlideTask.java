/*
 * Moves the onboarding pager forward one page per run and reposts itself every 3 seconds, as long
 * as the user is not touching the pager.
 */
package com.almezo.app.almezo.onBoarding;

import androidx.viewpager.widget.ViewPager;

final class AutoSlideTask implements Runnable 
{
    @Override
    public final void run() 
    {
        if (!OnBoardingActivity.getTouching(this.activity)) {
            // On the last page sliding stops: with 4 pages that is index 3. The touching flag is
            // set and any pending post of the task is removed.
            if (this.activity.getViewPager().getCurrentItem() == this.pageCount - 1) {
                OnBoardingActivity.setTouching(this.activity, true);
                Runnable autoSlideTask = OnBoardingActivity.getAutoSlideTask(this.activity);
                if (autoSlideTask != null) {
                    OnBoardingActivity.getHandler(this.activity).removeCallbacks(autoSlideTask);
                }
            } else {
                ViewPager activityViewPager = this.activity.getViewPager();
                ViewPager activityViewPager1 = this.activity.getViewPager();
                activityViewPager.setCurrentItem(activityViewPager1.getCurrentItem() + 1, true);
            }
            // The task reposts itself after both branches. On the last page the touching flag is
            // already set, so the next run does nothing.
            Runnable autoSlideTask = OnBoardingActivity.getAutoSlideTask(this.activity);
            if (autoSlideTask != null) {
                OnBoardingActivity.getHandler(this.activity).postDelayed(autoSlideTask, 3000L);
            }
        }
    }
    
    AutoSlideTask(OnBoardingActivity activity, int pageCount) 
    {
        this.activity = activity;
        this.pageCount = pageCount;
    }
    
    final OnBoardingActivity activity;
    final int pageCount;
}
