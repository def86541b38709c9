/*
 * Runnable that asks the given splash screen to check its remote configuration when it runs.
 */
package com.almezo.app.almezo.activity;

final class SplashTimeoutTask implements Runnable 
{
    @Override
    public final void run() 
    {
        SplashScreen.checkRemoteConfig(this.screen);
    }
    
    SplashTimeoutTask(SplashScreen screen) 
    {
        this.screen = screen;
    }
    
    final SplashScreen screen;
}
