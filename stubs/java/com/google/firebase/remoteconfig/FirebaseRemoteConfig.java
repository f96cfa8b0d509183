/*
 * Stand-in for Firebase's FirebaseRemoteConfig (firebase-config, not served here): the values the
 * console publishes (setConsoleValue), fetched and activated at once; "" for a key never set.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** What the console does: publishes a value for the key; null removes it. */
    public void setConsoleValue(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Fetches nothing and ignores the expiration, unlike Firebase's asynchronous server fetch.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new Task<Void>(true, null);
    }

    /**
     * Always true; Firebase returns false when nothing new was activated.
     */
    public boolean activateFetched() {
        return true;
    }

    public String getString(String key) {
        String value = values.get(key);
        return value != null ? value : "";
    }
}
