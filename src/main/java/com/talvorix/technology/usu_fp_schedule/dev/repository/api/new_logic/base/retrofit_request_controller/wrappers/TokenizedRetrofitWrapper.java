/*
 * Holds a Retrofit instance behind a distinct type, letting injection tell it apart from
 * RetrofitWrapper even though both classes behave identically.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.wrappers;

import retrofit2.Retrofit;

public class TokenizedRetrofitWrapper implements IRetrofitWrapper {

    protected Retrofit retrofit;

    public TokenizedRetrofitWrapper(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public Retrofit getRetrofit() {
        return retrofit;
    }
}
