/*
 * Adapts RetrofitModule.createTokenizedRetrofit() to Dagger's Factory interface, supplying the
 * TokenizedRetrofitWrapper type that is kept apart from the plain RetrofitWrapper. Each get()
 * calls the module again, with no caching of its own. A null result from the module is turned into
 * a NullPointerException by checkNotNullFromProvides.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.wrappers.TokenizedRetrofitWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RetrofitModule_CreateTokenizedRetrofitFactory implements Factory<TokenizedRetrofitWrapper> {
  private final RetrofitModule module;

  public RetrofitModule_CreateTokenizedRetrofitFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public TokenizedRetrofitWrapper get() {
    return createTokenizedRetrofit(module);
  }

  public static RetrofitModule_CreateTokenizedRetrofitFactory create(RetrofitModule module) {
    return new RetrofitModule_CreateTokenizedRetrofitFactory(module);
  }

  public static TokenizedRetrofitWrapper createTokenizedRetrofit(RetrofitModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createTokenizedRetrofit());
  }
}
