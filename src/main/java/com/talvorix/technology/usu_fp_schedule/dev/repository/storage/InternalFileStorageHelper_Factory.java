/*
 * Builds InternalFileStorageHelper objects for Dagger from a Context provider. create wraps the
 * provider, and newInstance builds a helper directly from a Context.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InternalFileStorageHelper_Factory implements Factory<InternalFileStorageHelper> {
  private final Provider<Context> contextProvider;

  public InternalFileStorageHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public InternalFileStorageHelper get() {
    // The provider is queried on every call, and each call returns a new helper, with no caching.
    return newInstance(contextProvider.get());
  }

  public static InternalFileStorageHelper_Factory create(Provider<Context> contextProvider) {
    return new InternalFileStorageHelper_Factory(contextProvider);
  }

  public static InternalFileStorageHelper newInstance(Context context) {
    return new InternalFileStorageHelper(context);
  }
}
