package com.bravitix.washingtondctransitapp.controller.json;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * GET request: url is relative to the base url set with Utils.setServiceUrl, every entry of
 * params (requesttype included) goes out as a query parameter, and the token as header api_key.
 */
public interface ServiceApiGet {

    @GET
    Call<ResponseBody> getData(@Url String url, @QueryMap Map<String, Object> params, @Header("api_key") String token);
}
