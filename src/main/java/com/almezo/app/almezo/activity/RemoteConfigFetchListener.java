package com.almezo.app.almezo.activity;

final class RemoteConfigFetchListener implements com.google.android.gms.tasks.OnCompleteListener<Void> 
{
    @Override
    public final void onComplete(com.google.android.gms.tasks.Task<Void> task) 
    {
        // activateFetched runs only when the task is successful. Navigation happens either way, so the
        // splash screen is left even when that check fails.
        if (task.isSuccessful()) 
        {
            this.remoteConfig.activateFetched();
        }
        SplashScreen.navigateToNext(this.screen);
    }
    
    RemoteConfigFetchListener(SplashScreen screen, com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig) 
    {
        this.screen = screen;
        this.remoteConfig = remoteConfig;
    }
    
    final SplashScreen screen;
    final com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
}
