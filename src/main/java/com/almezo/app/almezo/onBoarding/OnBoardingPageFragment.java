/*
 * One onboarding page showing an image and a text, both passed in through its arguments. The
 * factory packs a drawable id under param1 and a string under param2. onCreate unpacks them into
 * imageRes and text, and the first call to onCreateView applies them to the views. The inflated
 * root is kept in rootView and returned unchanged on later calls, so the image and text are set
 * once per fragment instance. A view cache map is cleared on view destruction when it exists.
 */
package com.almezo.app.almezo.onBoarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.almezo.app.almezo.R;

import java.util.HashMap;

public final class OnBoardingPageFragment extends Fragment 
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
        // A root view kept from an earlier call is handed back without inflating again or
        // reapplying the arguments.
        if (this.rootView != null) {
            return this.rootView;
        } else {
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container.
            this.rootView = inflater.inflate(R.layout.fragment_on_boarding, container, false);
            View root = this.rootView;
            if (root == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }
            // Both lookups expect ids present in fragment_on_boarding. A missing id yields null,
            // and the checks below then throw.
            View imageViewFound = root.findViewById(R.id.fob_image_view);
            this.imageView = (ImageView)imageViewFound;
            root = this.rootView;
            if (root == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }
            View textViewFound = root.findViewById(R.id.fob_text_view);
            this.textView = (TextView)textViewFound;
            ImageView image = this.imageView;
            if (image == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("imageView");
                throw null;
            }
            // imageRes stays null when onCreate found no arguments, and then this throws a
            // NullPointerException.
            Integer resource = this.imageRes;
            if (resource == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }
            // imageRes is a drawable id, such as the one the adapter passes for each page.
            image.setImageResource(resource.intValue());
            TextView label = this.textView;
            if (label == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textView");
                throw null;
            }
            // text is null when the bundle had no param2, and setText then shows an empty label.
            label.setText((CharSequence)this.text);
            return this.rootView;
        }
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
        if (arguments != null) {
            // getInt returns 0 when param1 is missing, so imageRes becomes 0 rather than null in
            // that case.
            this.imageRes = Integer.valueOf(arguments.getInt("param1"));
            this.text = arguments.getString("param2");
        }
    }
    
    @Override
    public void onAttach(Context context) 
    {
        super.onAttach(context);
        this.context = context;
    }
    
    private View rootView;
    private HashMap viewCache;
    private ImageView imageView;
    private Integer imageRes;
    private String text;
    private Context context;
    public static final OnBoardingPageFragment.PageFragmentFactory companion;
    private TextView textView;
    
    static 
    {
        OnBoardingPageFragment.PageFragmentFactory factory = new OnBoardingPageFragment.PageFragmentFactory(null);
        companion = factory;
    }
    
    public static final class PageFragmentFactory 
    {
        /**
         * Packs both values into a Bundle under param1 and param2, the keys onCreate reads back.
         */
        public final OnBoardingPageFragment newInstance(int param1, String param2) 
        {
            // Arguments are set before the fragment is added, so they survive when the fragment
            // manager recreates the fragment.
            OnBoardingPageFragment fragment = new OnBoardingPageFragment();
            Bundle args = new Bundle();
            args.putInt("param1", param1);
            args.putString("param2", param2);
            fragment.setArguments(args);
            return fragment;
        }
        
        private PageFragmentFactory() 
        {
        }
        
        public PageFragmentFactory(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) 
        {
            this();
        }
    }
}
