/*
 * One shared instance; fetch sets a pending flag that activateFetched clears.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * STAND-IN for Firebase Remote Config, which no registry here serves. It has only the members the
 * app calls and no server behind it: a fetch finds no values and succeeds, and activateFetched
 * makes the last fetch the active one, once.
 */
public final class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Info info = new Info();
    private long lastFetchMillis = -1;
    private boolean fetchedPending;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Info getInfo() {
        return info;
    }

    /** A fetch within cacheExpirationSeconds of the last one keeps the cached (empty) values. */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        long now = System.currentTimeMillis();
        if (lastFetchMillis < 0 || now - lastFetchMillis >= cacheExpirationSeconds * 1000) {
            lastFetchMillis = now;
            fetchedPending = true;
        }
        // Completes at once without any network call, unlike Firebase's asynchronous server fetch.
        return Tasks.forResult(null);
    }

    /** True when a fetched config was made active, false when there was none to activate. */
    public synchronized boolean activateFetched() {
        boolean activated = fetchedPending;
        fetchedPending = false;
        return activated;
    }

    public static final class Info {
        private final Settings settings = new Settings();

        public Settings getConfigSettings() {
            return settings;
        }
    }

    public static final class Settings {
        public boolean isDeveloperModeEnabled() {
            return false;
        }
    }
}
