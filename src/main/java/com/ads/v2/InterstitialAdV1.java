/*
 * Loads and shows one vertical full-screen interstitial for a single ad id. Each load destroys any
 * previously kept ad and creates a fresh MMAdFullScreenInterstitial sized 1080x1920. Its result
 * goes to mFullScreenInterstitialAdListener, which keeps the ad and reports through the
 * ILoadListener. show then hides the activity's shared banner, attaches m_listener and displays
 * the ad. m_listener flags clicks and notifies App when the ad closes.
 */
package com.ads.v2;

import com.braverex.jieya.App;
import com.braverex.jieya.CusActivity;
import com.braverex.jieya.MyLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

public class InterstitialAdV1
{
    private MMAdFullScreenInterstitial mVerFullScreenInterstitialAd;
    private MMFullScreenInterstitialAd m_Content;
    private String m_AdId;
    private ILoadListener m_Callback;

    public InterstitialAdV1(String adId)
    {
        this.m_AdId = adId;
    }

    public void load(ILoadListener callback)
    {
        m_Callback = callback;

        // The ad kept from the previous load is destroyed first. m_Content stays null until the
        // new load succeeds, so a show call during the reload does nothing.
        if (m_Content != null)
        {
            m_Content.onDestroy();
            m_Content = null;
        }
        int adWidth = 1080;
        int adHeight = 1920;
        // Unlike the banner wrapper, a new loader object is created and initialised on every load.
        mVerFullScreenInterstitialAd = new MMAdFullScreenInterstitial(App.instance(), m_AdId);
        mVerFullScreenInterstitialAd.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = adHeight;
        adConfig.imageWidth = adWidth;
        adConfig.viewWidth = adWidth;
        adConfig.viewHeight = adHeight;
        adConfig.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        adConfig.setInsertActivity(CusActivity.getGActivity());
        mVerFullScreenInterstitialAd.load(adConfig, mFullScreenInterstitialAdListener);
    }

    public void show()
    {
        // With no loaded ad, show returns before touching the banner, so the banner stays as it
        // was.
        if (m_Content == null) return;

        // The banner is hidden before the interstitial appears. onAdClosed only notifies App, and
        // nothing in this class makes the banner visible again.
        CusActivity.getGActivity().getM_OnlyBanner().hide();
        m_Content.setInteractionListener(m_listener);
        m_Content.showAd(CusActivity.getGActivity());
    }

    private MMAdFullScreenInterstitial.FullScreenInterstitialAdListener mFullScreenInterstitialAdListener = new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener()
    {
        @Override
        public void onFullScreenInterstitialAdLoadError(MMAdError error)
        {
            MyLog.info("[InterstitialAdV1] onAdRenderFail.");
            MyLog.info(String.format("code:%d,msg:%s,externalErrorCode:%s", error.errorCode, error.errorMessage, error.externalErrorCode));
            m_Callback.OnLoadCallback(false);
        }

        @Override
        public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd fullScreenInterstitialAd)
        {
            // A loaded callback that carries a null ad is reported to the caller as a failure, the
            // same as a load error.
            if (fullScreenInterstitialAd == null)
            {
                MyLog.info("no ad!");
                m_Callback.OnLoadCallback(false);
            }
            else
            {
                m_Content = fullScreenInterstitialAd;
                m_Callback.OnLoadCallback(true);
            }
        }
    };

    MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener m_listener = new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener()
    {
        @Override
        public void onAdShown(MMFullScreenInterstitialAd ad)
        {

        }

        @Override
        public void onAdClosed(MMFullScreenInterstitialAd ad)
        {
            MyLog.info("[InterstitialAdV1] 插屏广告关闭===>");
            App.instance().updateInterAdState();
        }

        @Override
        public void onAdVideoComplete(MMFullScreenInterstitialAd ad)
        {

        }

        @Override
        public void onAdVideoSkipped(MMFullScreenInterstitialAd ad)
        {

        }

        @Override
        public void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg)
        {

        }

        @Override
        public void onAdClicked(MMFullScreenInterstitialAd ad)
        {
            // Clicks are recorded on App with the same flag the banner wrapper sets, so App cannot
            // tell which ad type was clicked.
            App.instance().setAdClicked(true);
        }
    };
}
