/*
 * Holds one Retrofit instance under its own type, so the plain instance can be injected separately
 * from the tokenized one.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.wrappers;

import retrofit2.Retrofit;

public class RetrofitWrapper implements IRetrofitWrapper {

    protected Retrofit retrofit;

    public RetrofitWrapper(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public Retrofit getRetrofit() {
        return retrofit;
    }
}
