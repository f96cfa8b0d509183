package push.api;

import e.b.k;

import push.model.ApiResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DpCheckApi {
    @FormUrlEncoded
    @POST("api/dp_check")
    k<ApiResult> checkDp(
            @Field("product_key") String productKey
    );
}
