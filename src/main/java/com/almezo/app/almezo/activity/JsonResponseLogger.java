package com.almezo.app.almezo.activity;

import org.json.JSONObject;

/**
 * Stateless listener that prints each JSON response to standard output. The shared instance serves
 * every request.
 */
final class JsonResponseLogger implements d.a.a.r.b_2<JSONObject> 
{
    @Override
    public final void a(JSONObject response) 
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
