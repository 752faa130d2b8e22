/*
 * Implements RetrofitComponent by passing its single RetrofitModule to a factory for each
 * requested wrapper; nothing is cached here, so every call goes back through the factory, and the
 * Builder takes a module or falls back to a default one.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.wrappers.RetrofitWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.wrappers.TokenizedRetrofitWrapper;

import dagger.internal.Preconditions;

@SuppressWarnings("all")
public final class DaggerRetrofitComponent implements RetrofitComponent {
  private final RetrofitModule retrofitModule;

  private DaggerRetrofitComponent(RetrofitModule retrofitModuleParam) {
    this.retrofitModule = retrofitModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static RetrofitComponent create() {
    return new Builder().build();
  }

  @Override
  public TokenizedRetrofitWrapper createTokenizedRetrofit() {
    return RetrofitModule_CreateTokenizedRetrofitFactory.createTokenizedRetrofit(retrofitModule);
  }

  @Override
  public RetrofitWrapper createRetrofit() {
    return RetrofitModule_CreateRetrofitFactory.createRetrofit(retrofitModule);
  }

  public static final class Builder {
    private RetrofitModule retrofitModule;

    private Builder() {}

    public Builder retrofitModule(RetrofitModule retrofitModule) {
      // A null module is rejected here by Dagger's null check rather than later at build.
      this.retrofitModule = Preconditions.checkNotNull(retrofitModule);
      return this;
    }

    public RetrofitComponent build() {
      // Without an explicit module, build uses a fresh RetrofitModule, just as create does.
      if (retrofitModule == null) {
        this.retrofitModule = new RetrofitModule();
      }
      return new DaggerRetrofitComponent(retrofitModule);
    }
  }
}
