/*
 * Dagger factory that builds FilesSliderPresenter by pulling its storage helper from a provider.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.AbstractFileStorageHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FilesSliderPresenter_Factory implements Factory<FilesSliderPresenter> {
  private final Provider<AbstractFileStorageHelper> fileStorageHelperProvider;

  public FilesSliderPresenter_Factory(Provider<AbstractFileStorageHelper> fileStorageHelperProvider) {
    this.fileStorageHelperProvider = fileStorageHelperProvider;
  }

  @Override
  public FilesSliderPresenter get() {
    // Each get call asks the provider for a helper and constructs a new presenter, so every call
    // returns a distinct presenter.
    return newInstance(fileStorageHelperProvider.get());
  }

  public static FilesSliderPresenter_Factory create(
      Provider<AbstractFileStorageHelper> fileStorageHelperProvider) {
    return new FilesSliderPresenter_Factory(fileStorageHelperProvider);
  }

  /**
   * Lets callers build a presenter from a helper they already hold, without going through a
   * provider.
   */
  public static FilesSliderPresenter newInstance(AbstractFileStorageHelper fileStorageHelper) {
    return new FilesSliderPresenter(fileStorageHelper);
  }
}
