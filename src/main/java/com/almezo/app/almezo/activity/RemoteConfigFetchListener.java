package com.almezo.app.almezo.activity;

final class RemoteConfigFetchListener implements d.c.a.a.g.c_2<Void> 
{
    @Override
    public final void a(d.c.a.a.g.h<Void> task) 
    {
        g.c.b.d_2.b(task, "task");
        // remoteConfig.a() runs only when task.e() is true. Navigation happens either way, so the
        // splash screen is left even when that check fails.
        if (task.e()) 
        {
            this.remoteConfig.a();
        }
        SplashScreen.navigateToNext(this.screen);
    }
    
    RemoteConfigFetchListener(SplashScreen screen, com.google.firebase.remoteconfig.c_2 remoteConfig) 
    {
        this.screen = screen;
        this.remoteConfig = remoteConfig;
    }
    
    final SplashScreen screen;
    final com.google.firebase.remoteconfig.c_2 remoteConfig;
}
