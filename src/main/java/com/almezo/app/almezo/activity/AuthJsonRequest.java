package com.almezo.app.almezo.activity;

import com.almezo.app.almezo.application.BrightApplication;

import java.util.Map;

import org.json.JSONObject;

/**
 * url and requestBody are only stored here. The superclass receives requestUrl and jsonRequest
 * instead, and headers are fetched from the application on each getHeaders() call.
 */
public final class AuthJsonRequest extends com.android.volley.toolbox.JsonObjectRequest 
{
    // Request headers supplied by the application
    @Override
    public Map<String, String> getHeaders() 
    {
        return BrightApplication.Companion.getInstance().getRequestHeaders();
    }
    
    AuthJsonRequest(String url, JSONObject requestBody, int method, String requestUrl, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) 
    {
        super(method, requestUrl, jsonRequest, listener, errorListener);
        this.url = url;
        this.requestBody = requestBody;
    }
    
    final String url;
    final JSONObject requestBody;
}
