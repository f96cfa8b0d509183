/*
 * Mutable holder for one device token string, which starts empty rather than null.
 */
package push.model;

import com.alsalin.android.Core.SerializableModel;

public final class DeviceToken extends SerializableModel {

    public final String getToken() {
        return this.token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    private String token = "";
}
