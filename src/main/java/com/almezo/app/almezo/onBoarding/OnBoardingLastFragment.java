package com.almezo.app.almezo.onBoarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import c.k.a.h;

import com.almezo.app.almezo.R;

import java.util.HashMap;

/**
 * Final onboarding page with a fixed layout. Its string arguments are read but not shown.
 */
public final class OnBoardingLastFragment extends h 
{
    public void clearViewCache() 
    {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }
    
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        g.c.b.d_2.b(inflater, "inflater");
        // Unlike OnBoardingPageFragment, there is no caching here: every call inflates a new view.
        return inflater.inflate(R.layout.fragment_on_boarding_last, container, false);
    }
    
    @Override
    public void P() 
    {
        super.P();
        this.clearViewCache();
    }
    
    @Override
    public void c(Bundle savedInstanceState) 
    {
        super.c(savedInstanceState);
        Bundle arguments = this.j();
        if (arguments != null) {
            // getString yields null for absent keys, so both fields may end up null.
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
        OnBoardingLastFragment.LastFragmentFactory factory = new OnBoardingLastFragment.LastFragmentFactory((g.c.b.b_2)null);
        companion = factory;
    }
    
    public static final class LastFragmentFactory 
    {
        /**
         * Stores both strings in a Bundle under param1 and param2, the keys c() reads. The adapter
         * passes empty strings.
         */
        public final OnBoardingLastFragment newInstance(String param1, String param2) 
        {
            g.c.b.d_2.b(param1, "param1");
            g.c.b.d_2.b(param2, "param2");
            OnBoardingLastFragment fragment = new OnBoardingLastFragment();
            Bundle args = new Bundle();
            args.putString("param1", param1);
            args.putString("param2", param2);
            fragment.m(args);
            return fragment;
        }
        
        private LastFragmentFactory() 
        {
        }
        
        public LastFragmentFactory(g.c.b.b_2 constructorMarker) 
        {
            this();
        }
    }
}
