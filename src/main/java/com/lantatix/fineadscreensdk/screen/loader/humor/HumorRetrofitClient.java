/*
 * Holds one eagerly created Retrofit instance with a Gson converter and exposes its generated
 * service, whose single GET call fetches whatever URL the caller passes and returns the body
 * parsed as a Gson JsonObject.
 */
package com.lantatix.fineadscreensdk.screen.loader.humor;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class HumorRetrofitClient {
    private static final HumorRetrofitClient instance = new HumorRetrofitClient();

    public interface HumorRetrofitService {
        @GET
        Call<JsonObject> getHumorRepositories(@Url String url);
    }

    private final HumorRetrofitService service;
    private final Retrofit retrofit;

    private HumorRetrofitClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://localhost/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        service = retrofit.create(HumorRetrofitService.class);
    }

    public static HumorRetrofitClient getInstance() {
        return instance;
    }

    public HumorRetrofitService getService() {
        return service;
    }
}
