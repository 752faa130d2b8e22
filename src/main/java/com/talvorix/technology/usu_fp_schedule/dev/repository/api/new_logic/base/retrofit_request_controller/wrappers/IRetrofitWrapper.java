/*
 * Common access to the Retrofit instance held by either wrapper type.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.wrappers;

import retrofit2.Retrofit;

public interface IRetrofitWrapper {

    public Retrofit getRetrofit();
}
