package com.bravitix.washingtondctransitapp.controller.utils;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Builds Retrofit services on the base url last set with Utils.setServiceUrl (already redirected
 * to Settings.WMATA_URL for WMATA). The base url changes per request, so a new Retrofit is built
 * on every call; the OkHttpClient is shared. No converter is added: the services take RequestBody
 * and Multipart parts and return ResponseBody.
 */
public class ServiceGenerator {

    private static OkHttpClient httpClient;

    public ServiceGenerator() {
    }

    private static synchronized OkHttpClient getClient() {
        if (httpClient == null)
            httpClient = new OkHttpClient.Builder().build();
        return httpClient;
    }

    public <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.getServiceUrl())
                .client(getClient())
                .build();
        return retrofit.create(serviceClass);
    }
}
