/*
 * Dagger component over RetrofitModule; each method is satisfied by the module's @Provides method
 * of the same wrapper type, so only the tokenized one carries the token interceptor.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.wrappers.RetrofitWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.wrappers.TokenizedRetrofitWrapper;

import dagger.Component;

@Component(modules = {RetrofitModule.class})
public interface RetrofitComponent {
    TokenizedRetrofitWrapper createTokenizedRetrofit();
    RetrofitWrapper createRetrofit();
}
