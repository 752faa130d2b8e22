/*
 * Adapts RetrofitModule.createRetrofit() to Dagger's Factory interface so a RetrofitWrapper can be
 * requested by type. Nothing is cached here: every get() calls the module again. If the module
 * returns null instead of a wrapper, checkNotNullFromProvides throws a NullPointerException.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.wrappers.RetrofitWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RetrofitModule_CreateRetrofitFactory implements Factory<RetrofitWrapper> {
  private final RetrofitModule module;

  public RetrofitModule_CreateRetrofitFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public RetrofitWrapper get() {
    return createRetrofit(module);
  }

  public static RetrofitModule_CreateRetrofitFactory create(RetrofitModule module) {
    return new RetrofitModule_CreateRetrofitFactory(module);
  }

  public static RetrofitWrapper createRetrofit(RetrofitModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createRetrofit());
  }
}
