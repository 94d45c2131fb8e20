package com.bravitix.washingtondctransitapp.controller.json;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * POST with a ready-made JSON body; the token goes as header api_key.
 */
public interface ServiceApiJsonPost {

    @POST
    Call<ResponseBody> getData(@Url String url, @Body RequestBody body, @Header("api_key") String token);
}
