package com.almezo.app.almezo.activity;

import com.almezo.app.almezo.application.BrightApplication;

import java.util.Map;

import org.json.JSONObject;

/**
 * url and requestBody are only stored here. The superclass receives requestUrl and jsonRequest
 * instead, and headers are fetched from the application on each n() call.
 */
public final class AuthJsonRequest extends d.a.a.a.k 
{
    // Request headers supplied by the application
    @Override
    public Map<String, String> n() 
    {
        return BrightApplication.Companion.getInstance().getHeaders();
    }
    
    AuthJsonRequest(String url, JSONObject requestBody, int method, String requestUrl, JSONObject jsonRequest, d.a.a.r.b_2 listener, d.a.a.r.a_2 errorListener) 
    {
        super(method, requestUrl, jsonRequest, listener, errorListener);
        this.url = url;
        this.requestBody = requestBody;
    }
    
    final String url;
    final JSONObject requestBody;
}
