/*
 * Static shortcuts that build a Dagger component around a given module and unwrap the plain or
 * tokenized Retrofit, optionally turning it into a service interface.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller;

import retrofit2.Retrofit;

public class RetrofitBuilder {
    public static Retrofit createRetrofit(RetrofitModule retrofitModule) {
        // Each call builds a new component; a null module throws from the builder, and the cast
        // holds because build returns a DaggerRetrofitComponent.
        DaggerRetrofitComponent component = (DaggerRetrofitComponent) DaggerRetrofitComponent.builder().retrofitModule(retrofitModule).build();
        return component.createRetrofit().getRetrofit();
    }
    public static PlaceHolderApi createRetrofitPlaceHolder(RetrofitModule retrofitModule) {
        Retrofit retrofit = createRetrofit(retrofitModule);
        return retrofit.create(PlaceHolderApi.class);
    }
    public static Retrofit createTokenizedRetrofit(RetrofitModule retrofitModule) {
        DaggerRetrofitComponent component = (DaggerRetrofitComponent) DaggerRetrofitComponent.builder().retrofitModule(retrofitModule).build();
        return component.createTokenizedRetrofit().getRetrofit();
    }
    /**
     * Tokenized services use TokenizedPlaceHolderApi rather than PlaceHolderApi.
     */
    public static TokenizedPlaceHolderApi createTokenizedRetrofitPlaceHolder(RetrofitModule retrofitModule) {
        Retrofit retrofit = createTokenizedRetrofit(retrofitModule);
        return retrofit.create(TokenizedPlaceHolderApi.class);
    }
}
