/*
 * Shows one image, whose address arrives in the "url" intent extra, centred in a zoomable,
 * transparent WebView. Tapping the surrounding layout closes the activity.
 */
package com.almezo.app.almezo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.almezo.app.almezo.R;

public final class LoadImageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_load_image);
        WebView webView = (WebView)this.findViewById(R.id.ali_web_view);
        WebSettings webSettings = webView.getSettings();
        // The wide viewport with overview mode fits the page to the screen width. Built-in zoom
        // stays on while the on-screen zoom buttons are hidden.
        webSettings.setUseWideViewPort(true);
        webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings = webView.getSettings();
        webSettings.setDisplayZoomControls(false);
        webView.setBackgroundColor(0);
        webView.setInitialScale(30);
        // The address is HTML-escaped so quotes in it cannot break out of the src attribute. A
        // missing extra becomes the text "null" through String.valueOf.
        webView.loadDataWithBaseURL(null, "<html><head></head><body><table style=\"width:100%; height:100%;\"><tr><td style=\"vertical-align:middle;\"><img src=\"" + TextUtils.htmlEncode(String.valueOf(this.getIntent().getStringExtra("url"))) + "\"></td></tr></table></body></html>", "text/html", "utf-8", null);
        // The touch listener returns false, which leaves every touch to the WebView and keeps
        // pinch zoom working.
        webView.setOnTouchListener(NoOpTouchListener.INSTANCE);
        ((ConstraintLayout)this.findViewById(R.id.parent)).setOnClickListener(new FinishOnClickListener(this));
    }
}
