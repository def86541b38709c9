/*
 * Volley success listener that prints each JSON response body to standard output, through one
 * shared instance built when the class loads.
 */
package com.almezo.app.almezo.activity;

import org.json.JSONObject;

final class JsonResponseLogger implements com.android.volley.Response.Listener<JSONObject> 
{
    @Override
    public final void onResponse(JSONObject response) 
    {
        String text = response.toString();
        System.out.println(text);
    }
    
    public static final JsonResponseLogger instance;
    static 
    {
        JsonResponseLogger logger = new JsonResponseLogger();
        instance = logger;
    }
}
