package com.ey.sdk.google.pay;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The game's verification server: it asks Google Play about one purchase and answers
 * {"code":"200","data":{"purchaseState":0,"consumptionState":0,"acknowledgementState":0}}.
 */
interface VerifyService {

    @FormUrlEncoded
    @POST("purchase/verify")
    Call<Map<String, Object>> verify(@Field("package_name") String packageName, @Field("product_id") String productId,
                                     @Field("purchase_token") String purchaseToken, @Field("type") String type);
}
