package com.almezo.app.almezo.activity;

import d.a.a.w;

/**
 * Stateless error listener that prints each error to standard output. The shared instance serves
 * every request.
 */
final class ErrorResponseLogger implements d.a.a.r.a_2 
{
    @Override
    public final void a(w error) 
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
