/*
 * Retrofit interface that posts a form-encoded product_key to api/dp_check and emits the parsed
 * ApiResult.
 */
package push.api;

import io.reactivex.Observable;

import push.model.ApiResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DpCheckApi {
    @FormUrlEncoded
    @POST("api/dp_check")
    Observable<ApiResult> checkDp(
            @Field("product_key") String productKey
    );
}
