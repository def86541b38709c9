/*
 * Volley error listener that prints the text of each failed request's error to standard output,
 * through one shared instance built when the class loads.
 */
package com.almezo.app.almezo.activity;

import com.android.volley.VolleyError;

final class ErrorResponseLogger implements com.android.volley.Response.ErrorListener 
{
    @Override
    public final void onErrorResponse(VolleyError error) 
    {
        String text = error.toString();
        System.out.println(text);
    }
    
    public static final ErrorResponseLogger instance;
    static 
    {
        ErrorResponseLogger logger = new ErrorResponseLogger();
        instance = logger;
    }
}
