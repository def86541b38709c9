package com.almezo.app.almezo.onBoarding;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pauses auto sliding during a drag and restarts it 10 seconds after the finger lifts or the
 * gesture is cancelled. Other actions, such as down, change nothing.
 */
final class PageTouchListener implements View.OnTouchListener 
{
    @Override
    public boolean onTouch(View v, MotionEvent event) 
    {
        // Stops parent views from taking over the touch sequence, so horizontal drags stay with
        // the pager.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        switch(event.getAction()) 
        {
            // Finger lifted or gesture cancelled: restart auto sliding after a longer pause
            case 1:
            case 3:
                OnBoardingActivity.setTouching(this.activity, false);
                // The handler and task are rebuilt before posting, replacing the ones created in
                // startAutoSlideTimer.
                OnBoardingActivity.setUpAutoSlide(this.activity, 4);
                Runnable restartTask = OnBoardingActivity.getAutoSlideTask(this.activity);
                if (restartTask != null) {
                    OnBoardingActivity.getHandler(this.activity).postDelayed(restartTask, 10000L);
                }
                break;
            // Finger moving: stop auto sliding
            case 2:
                if (OnBoardingActivity.getHandler(this.activity) != null && !OnBoardingActivity.getTouching(this.activity)) 
                {
                    OnBoardingActivity.setTouching(this.activity, true);
                    Runnable autoSlideTask = OnBoardingActivity.getAutoSlideTask(this.activity);
                    if (autoSlideTask != null) {
                        OnBoardingActivity.getHandler(this.activity).removeCallbacks(autoSlideTask);
                    }
                }
        }
        // Returning false leaves the event to the pager, so manual swiping still works.
        return false;
    }
    
    PageTouchListener(OnBoardingActivity activity) 
    {
        this.activity = activity;
    }
    
    final OnBoardingActivity activity;
}
