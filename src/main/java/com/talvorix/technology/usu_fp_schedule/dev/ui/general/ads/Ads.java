/*
 * Creates one banner ad view inside a given container, sends a load request and shows the
 * container, and can later detach the banner. setAddMobBunner does nothing unless there is a
 * container and no banner has been created yet, so repeated calls do not add extra views. Load
 * failures only log a message chosen by the error code, and any exception during setup is logged
 * and dropped.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.talvorix.technology.usu_fp_schedule.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Ads {
  Logger LOG = LoggerFactory.getLogger(getClass());
  protected ViewGroup mAdViewContainer;
  /**
   * Set once by setAddMobBunner; a non-null value means the banner has already been built.
   */
  protected AdView adView;



  public Ads(ViewGroup mAdViewContainer) {
    LOG.info("");
    this.mAdViewContainer = mAdViewContainer;
  }

  public void setAddMobBunner() {
    LOG.info("");
    try {
      // Both operands are plain null checks, so the non-short-circuit & behaves like &&.
      if ((mAdViewContainer != null) & (adView == null)) {
        LOG.info("mAdView != null");
        Context context = mAdViewContainer.getContext();
        adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        // Full width, with the height fitted to the banner size.
        adView.setLayoutParams(new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        //Тестовый блок
         String ADSTest = context.getResources().getString(R.string.ADSTest);

        //Блок для продакшена
        String ADS = context.getResources().getString(R.string.ADSProd);

        // With isDebug false, the unit ID from ADSProd is used; true would select the ADSTest ID.
        boolean isDebug = false;
        LOG.info(String.format("Is debug %b", isDebug));
        adView.setAdUnitId(isDebug ? ADSTest : ADS);


        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The view is attached and the container shown right after the request is sent, before any
        // load result arrives.
        mAdViewContainer.addView(adView);
        mAdViewContainer.setVisibility(View.VISIBLE);
        LOG.info("mAdView adRequest");

        adView.setAdListener(new AdListener() {
          @Override
          public void onAdLoaded() {
            LOG.info("");
          }

          @Override
          public void onAdFailedToLoad(LoadAdError errorCode) {
            LOG.info(String.format("errorCode:%d",errorCode.getCode()));
            // The error code only selects the log message; unknown codes reuse the no-fill
            // message.
            switch (errorCode.getCode()){
              case AdRequest.ERROR_CODE_INVALID_REQUEST:{
                LOG.info("Неверный запрос. ХЗ");
              } break;
              case AdRequest.ERROR_CODE_NETWORK_ERROR:{
                LOG.info("Проблема с инетом");
              } break;
              case AdRequest.ERROR_CODE_NO_FILL:{
                LOG.info("Всё ок, но рекламы для показа нет :)");
              } break;
              default:{
                LOG.info("Всё ок, но рекламы для показа нет :)");
              }
            }
          }

          @Override
          public void onAdOpened() {
            LOG.info("");
          }

          @Override
          public void onAdClicked() {
            LOG.info("");
          }

          @Override
          public void onAdClosed() {
            LOG.info("");
          }
        });



      }
    } catch (Exception ex) {
      LOG.error("", ex);
    }
  }

  /**
   * Acts only if a banner was created. The container reference is cleared while adView keeps its
   * value, so later setAddMobBunner calls do nothing.
   */
  public void removeAds(){
    if (adView!=null){
      try{
        mAdViewContainer.removeView(adView);
        mAdViewContainer = null;
        LOG.info("mAdViewContainer = null");
      } catch (Exception ex){
        LOG.error("", ex);
      }
    }
  }

}
