/*
 * Retrofit interface for the push user and message endpoints, each call exposed as an RxJava
 * Observable with paths resolved against PushClient's push base URL. Sign-up goes through
 * createNewUser and the device link through addDevice; both return the unread count.
 */
package push.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import push.model.NotificationList;
import push.model.UnreadResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PushGearsService {

    @GET("application_user/{id}")
    Observable<UnreadResponse> getApplicationUser(
            @Path("id") String id
    );

    @GET("push_message")
    Observable<NotificationList> listPushMessages(
            @Query("user") String user
    );

    /**
     * Returns the raw body, which the caller must parse itself.
     */
    @GET("push_message/{id}")
    Observable<ResponseBody> getPushMessage(
            @Path("id") int id
    );

    @FormUrlEncoded
    @POST("application_user/{id}/add_device")
    Observable<UnreadResponse> addDevice(
            @Path("id") String id,
            @Field("device_token") String deviceToken
    );

    @FormUrlEncoded
    @POST("application_user/create_new_user")
    Observable<UnreadResponse> createNewUser(
            @Field("app_id") String appId,
            @Field("app_secret") String appSecret,
            @Field("unique_id") String uniqueId,
            @Field("type_user") String userType,
            @Field("environment") String environment,
            @Field("device") String device
    );

    // Fills in createNewUser's default arguments for the bits set in the mask
    final class Defaults {
        /**
         * Each mask bit replaces one argument: 8 sets userType to "", 16 sets environment to
         * "develop" and 32 sets device to "android"; bits 1, 2 and 4 change nothing. With mask 32,
         * as PushRegistration passes, a null device becomes "android" while userType and
         * environment pass through.
         */
        @FormUrlEncoded
        @POST("application_user/create_new_user")
        public static Observable createNewUser(PushGearsService pushGearsService, String appId, String appSecret, String uniqueId, String userType, String environment, String device, int mask, Object superCall) {
            // A non-null superCall always throws; the shown callers pass null.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createNewUser");
            }
            if ((mask & 8) != 0) {
                userType = "";
            }
            if ((mask & 16) != 0) {
                environment = "develop";
            }
            if ((mask & 32) != 0) {
                device = "android";
            }
            return pushGearsService.createNewUser(appId, appSecret, uniqueId, userType, environment, device);
        }
    }
}
