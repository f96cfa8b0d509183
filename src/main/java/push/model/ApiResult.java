/*
 * Response of the dp_check call, holding the server's result and message strings read from JSON
 * keys of the same names.
 */
package push.model;

import com.google.gson.annotations.SerializedName;
import com.alsalin.android.Core.SerializableModel;

public final class ApiResult extends SerializableModel {

    @SerializedName("result")
    private String result;

    @SerializedName("message")
    private String message;

    public final String getMessage() {
        return message;
    }

    public final String getResult() {
        return result;
    }
}
