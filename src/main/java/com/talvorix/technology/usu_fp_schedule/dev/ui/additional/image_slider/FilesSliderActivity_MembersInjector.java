/*
 * Puts a presenter into FilesSliderActivity. injectMembers takes a value from the provider and
 * assigns it to the activity's package-visible mPresenter field through the static helper, which
 * can also be called with a ready presenter. onCreate later assigns its own presenter to the same
 * field, replacing any value injected before it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider;

import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.presenter.AbstractFilesSliderPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilesSliderActivity_MembersInjector implements MembersInjector<FilesSliderActivity> {
  private final Provider<AbstractFilesSliderPresenter<ISliderView>> mPresenterProvider;

  public FilesSliderActivity_MembersInjector(
      Provider<AbstractFilesSliderPresenter<ISliderView>> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<FilesSliderActivity> create(
      Provider<AbstractFilesSliderPresenter<ISliderView>> mPresenterProvider) {
    return new FilesSliderActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(FilesSliderActivity instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(FilesSliderActivity instance,
      AbstractFilesSliderPresenter<ISliderView> mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
