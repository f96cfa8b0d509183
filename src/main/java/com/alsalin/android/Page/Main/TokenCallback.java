/*
 * Singleton success listener for the Firebase instance-id request made in MainActivity. It only
 * logs the returned token through AppSettings.log.
 */
package com.alsalin.android.Page.Main;

import app.location.AppSettings;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

final class TokenCallback<TResult> implements OnSuccessListener<InstanceIdResult> {

    public static final TokenCallback INSTANCE = new TokenCallback();

    @Override
    public final void onSuccess(InstanceIdResult instanceIdResult) {
        String token = instanceIdResult.getToken();
        AppSettings.log("token " + token);
    }

}
