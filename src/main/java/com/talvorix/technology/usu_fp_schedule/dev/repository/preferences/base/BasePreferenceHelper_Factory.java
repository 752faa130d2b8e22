/*
 * Builds BasePreferenceHelper objects for Dagger from a Context provider and a preference-key
 * String provider. Each get call asks both providers again and passes context, then key, to
 * newInstance, so nothing is cached here. create only wraps the providers, and newInstance builds
 * a helper directly when both values are already at hand.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.base;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BasePreferenceHelper_Factory implements Factory<BasePreferenceHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<String> preferenceKeyProvider;

  public BasePreferenceHelper_Factory(Provider<Context> contextProvider,
      Provider<String> preferenceKeyProvider) {
    this.contextProvider = contextProvider;
    this.preferenceKeyProvider = preferenceKeyProvider;
  }

  @Override
  public BasePreferenceHelper get() {
    return newInstance(contextProvider.get(), preferenceKeyProvider.get());
  }

  public static BasePreferenceHelper_Factory create(Provider<Context> contextProvider,
      Provider<String> preferenceKeyProvider) {
    return new BasePreferenceHelper_Factory(contextProvider, preferenceKeyProvider);
  }

  public static BasePreferenceHelper newInstance(Context context, String preferenceKey) {
    return new BasePreferenceHelper(context, preferenceKey);
  }
}
