/*
 * Takes the FirebaseRemoteConfig singleton once in the constructor and returns that same object
 * from its getter, so every caller shares one config.
 */
package app.base.core.common.config;

import android.app.Application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Holds the app's Firebase remote config, which the splash screen fetches and activates.
 */
public final class RemoteConfig {

    private final FirebaseRemoteConfig remoteConfig;

    public RemoteConfig(Application app) {
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }
}
