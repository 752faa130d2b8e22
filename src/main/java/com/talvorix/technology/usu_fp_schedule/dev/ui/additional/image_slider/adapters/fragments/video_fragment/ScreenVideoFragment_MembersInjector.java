/*
 * Injects the presenter into ScreenVideoFragment's package-private mPresenter field. injectMembers
 * asks the provider for a presenter on every call and writes it through the static
 * injectMPresenter, which can also take a presenter directly. The class sits in the fragment's
 * package because the field is not public.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.video_fragment;

import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.video_fragment.presenter.AbstractScreenVideoPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScreenVideoFragment_MembersInjector implements MembersInjector<ScreenVideoFragment> {
  private final Provider<AbstractScreenVideoPresenter<IScreenVideoView>> mPresenterProvider;

  public ScreenVideoFragment_MembersInjector(
      Provider<AbstractScreenVideoPresenter<IScreenVideoView>> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ScreenVideoFragment> create(
      Provider<AbstractScreenVideoPresenter<IScreenVideoView>> mPresenterProvider) {
    return new ScreenVideoFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ScreenVideoFragment instance) {
    // Whether each call gets a new or shared presenter depends on the provider.
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(ScreenVideoFragment instance,
      AbstractScreenVideoPresenter<IScreenVideoView> mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
