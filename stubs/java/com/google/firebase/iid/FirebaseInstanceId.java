/*
 * Stand-in for Firebase's FirebaseInstanceId (firebase-iid, not served here): this install's push
 * token is one random token, made once and kept for the process.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Always already succeeded here; Firebase fetches the token asynchronously and may fail.
     */
    public Task<InstanceIdResult> getInstanceId() {
        return new Task<InstanceIdResult>(true, new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
