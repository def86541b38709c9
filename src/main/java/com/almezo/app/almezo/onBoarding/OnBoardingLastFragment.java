/*
 * Last onboarding page, which inflates a fixed layout and puts no argument data into the view. The
 * factory stores two strings under param1 and param2. onCreate reads them back into fields when
 * arguments are present. A view cache map is cleared when the view is destroyed, but only if the
 * map exists.
 */
package com.almezo.app.almezo.onBoarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.almezo.app.almezo.R;

import java.util.HashMap;

public final class OnBoardingLastFragment extends Fragment 
{
    public void clearViewCache() 
    {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_on_boarding_last, container, false);
    }
    
    @Override
    public void onDestroyView() 
    {
        super.onDestroyView();
        this.clearViewCache();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // Arguments are absent when the fragment is built without the factory, and both fields
        // then stay null.
        if (arguments != null) {
            this.firstParam = arguments.getString("param1");
            this.secondParam = arguments.getString("param2");
        }
    }
    
    private String firstParam;
    private HashMap viewCache;
    private String secondParam;
    public static final OnBoardingLastFragment.LastFragmentFactory companion;
    
    static 
    {
        OnBoardingLastFragment.LastFragmentFactory factory = new OnBoardingLastFragment.LastFragmentFactory(null);
        companion = factory;
    }
    
    public static final class LastFragmentFactory 
    {
        /**
         * Stores both strings in a Bundle under param1 and param2, the keys onCreate reads. The adapter
         * passes empty strings.
         */
        public final OnBoardingLastFragment newInstance(String param1, String param2) 
        {
            // Arguments are set before the fragment is added, so the fragment manager can restore
            // them when it recreates the fragment.
            OnBoardingLastFragment fragment = new OnBoardingLastFragment();
            Bundle args = new Bundle();
            args.putString("param1", param1);
            args.putString("param2", param2);
            fragment.setArguments(args);
            return fragment;
        }
        
        private LastFragmentFactory() 
        {
        }
        
        public LastFragmentFactory(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) 
        {
            this();
        }
    }
}
