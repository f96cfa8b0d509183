/*
 * Immutable notification record whose seven fields Gson fills from the JSON keys named in each
 * SerializedName. Equality and hashing cover every field, including type and is_read, so lookups
 * in NotificationList match by value. The mask constructor nulls chosen arguments, and the
 * no-argument constructor passes a full mask so that every field starts null.
 */
package push.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PushNotification {

    @SerializedName("body")
    private final String body;

    @SerializedName("create_dt")
    private final String createDt;

    @SerializedName("type")
    private final String type;

    /**
     * id and is_read are boxed, so a missing key stays null instead of becoming 0.
     */
    @SerializedName("id")
    private final Integer id;

    @SerializedName("title")
    private final String title;

    @SerializedName("is_read")
    private final Integer isRead;

    @SerializedName("target_url")
    private final String targetUrl;

    public final String getBody() {
        return body;
    }

    public final String getCreateDt() {
        return createDt;
    }

    public final Integer getId() {
        return id;
    }

    public final String getTargetUrl() {
        return targetUrl;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            boolean equal;
            compare: {
                if (other instanceof PushNotification) {
                    PushNotification notification = (PushNotification)other;
                    // All seven fields must match, and a null field equals only null.
                    if (Intrinsics.areEqual((Object)this.body, (Object)notification.body) && Intrinsics.areEqual((Object)this.createDt, (Object)notification.createDt) && Intrinsics.areEqual((Object)this.id, (Object)notification.id) && Intrinsics.areEqual((Object)this.isRead, (Object)notification.isRead) && Intrinsics.areEqual((Object)this.targetUrl, (Object)notification.targetUrl) && Intrinsics.areEqual((Object)this.title, (Object)notification.title) && Intrinsics.areEqual((Object)this.type, (Object)notification.type)) {
                        equal = true;
                        break compare;
                    }
                }

                equal = false;
            }

            if (!equal) {
                return false;
            }
        }

        return true;
    }

    /**
     * The arguments run body, createDt, id, isRead, targetUrl, title, type, which differs from the
     * declaration order of the fields.
     */
    public PushNotification(String body, String createDt, Integer id, Integer isRead, String targetUrl, String title, String type) {
        this.body = body;
        this.createDt = createDt;
        this.id = id;
        this.isRead = isRead;
        this.targetUrl = targetUrl;
        this.title = title;
        this.type = type;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * Returns the is_read value, which is null when the key was absent.
     */
    public final Integer getRead() {
        return this.isRead;
    }

    @Override
    public int hashCode() {
        String text = this.body;
        // Each step multiplies the running total by 31 before adding the next field's hash, with
        // nulls counting 0, in the order body, createDt, id, isRead, targetUrl, title, type. With
        // only type set, the result is just the hash of type.
        int result = (text != null ? text.hashCode() : 0) * 31;
        text = this.createDt;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        Integer number = this.id;
        result = (result + (number != null ? number.hashCode() : 0)) * 31;
        number = this.isRead;
        result = (result + (number != null ? number.hashCode() : 0)) * 31;
        text = this.targetUrl;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.title;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.type;
        return result + (text != null ? text.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Labels the output Results and uses the JSON key names rather than the field names.
        return "Results(body=" + this.body + ", create_dt=" + this.createDt + ", id=" + this.id + ", is_read=" + this.isRead + ", target_url=" + this.targetUrl + ", title=" + this.title + ", type=" + this.type + ")";
    }

    public PushNotification(String body, String createDt, Integer id, Integer isRead, String targetUrl, String title, String type, int mask, DefaultConstructorMarker marker) {
        // Bits map as 1 body, 2 createDt, 4 id, 8 isRead, 16 targetUrl, 32 title and 64 type; mask
        // 5 nulls body and id and keeps the rest.
        this((mask & 1) != 0 ? null : body, (mask & 2) != 0 ? null : createDt, (mask & 4) != 0 ? null : id, (mask & 8) != 0 ? null : isRead, (mask & 16) != 0 ? null : targetUrl, (mask & 32) != 0 ? null : title, (mask & 64) != 0 ? null : type);
    }

    public PushNotification() {
        // 127 sets all seven bits, so every field is null.
        this((String)null, (String)null, (Integer)null, (Integer)null, (String)null, (String)null, (String)null, 127, (DefaultConstructorMarker)null);
    }
}
