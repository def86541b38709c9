/*
 * Supplies the onboarding pages to the pager. Positions 0 to 2 are image-and-text pages built from
 * matching drawable and string resources. Any other position, which with a count of 4 means only
 * position 3, gets the last page.
 */
package com.almezo.app.almezo.onBoarding;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.almezo.app.almezo.R;

public class OnBoardingPagerAdapter extends FragmentPagerAdapter 
{
    @Override
    public int getCount() 
    {
        // Fixed at 4. The activity's auto-slide page count of 4 has to stay equal to this.
        return 4;
    }
    
    @Override
    public Fragment getItem(int position) 
    {
        OnBoardingPageFragment.PageFragmentFactory factory;
        int imageRes;
        String text;
        String expression;
        switch(position) 
        {
            case 0:
                factory = OnBoardingPageFragment.companion;
                imageRes = R.drawable.onboarding1;
                text = this.context.getResources().getString(R.string.onboarding1_text);
                expression = "mContext.resources.getSt….string.onboarding1_text)";
                break;
            case 1:
                factory = OnBoardingPageFragment.companion;
                imageRes = R.drawable.onboarding2;
                text = this.context.getResources().getString(R.string.onboarding2_text);
                expression = "mContext.resources.getSt….string.onboarding2_text)";
                break;
            case 2:
                factory = OnBoardingPageFragment.companion;
                imageRes = R.drawable.onboarding3;
                text = this.context.getResources().getString(R.string.onboarding3_text);
                expression = "mContext.resources.getSt….string.onboarding3_text)";
                break;
            default:
                // Position 3, and any index past it, falls here and gets the last page with empty
                // parameters.
                return OnBoardingLastFragment.companion.newInstance("", "");
        }
        // Throws when the looked-up text is null. The expression string only supplies the wording
        // of that error.
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(text, expression);
        return factory.newInstance(imageRes, text);
    }
    
    public OnBoardingPagerAdapter(FragmentManager fm, Context context) 
    {
        // FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem
        // runs only for a position that has no fragment yet.
        super(fm);
        this.context = context;
    }
    
    private Context context;
}
