/*
 * Server response carrying unread_count, returned by user lookup, sign-up and add_device; it is
 * null when the key is absent.
 */
package push.model;

import com.google.gson.annotations.SerializedName;
import com.alsalin.android.Core.SerializableModel;

public final class UnreadResponse extends SerializableModel {

    @SerializedName("unread_count")
    private Integer unreadCount;

    public final Integer getUnreadCount() {
        return this.unreadCount;
    }
}
