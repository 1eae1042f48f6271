/*
 * Wraps one banner ad slot. load creates the MMAdBanner once and requests an ad that renders into
 * the given container. It keeps the first ad returned and reports success or failure through the
 * ILoadListener. show should follow a successful load: it makes the container visible and shows
 * the kept ad with bannerListener attached. That listener flags clicks and tells App when the
 * banner is dismissed.
 */
package com.ads.v2;

import android.view.View;
import android.widget.FrameLayout;

import com.braverex.jieya.App;
import com.braverex.jieya.CusActivity;
import com.braverex.jieya.MyLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

public class BannerAdV1
{
    private FrameLayout m_Container;
    private MMAdBanner m_AdBanner;
    private String m_AdId;
    private MMBannerAd m_Content;
    private ILoadListener m_LoadCallback;

    public BannerAdV1(String adId)
    {
        this.m_AdId = adId;
    }

    /**
     * The listener field is overwritten on every call, and the load callbacks read the field when
     * they fire, so results from an earlier pending load reach the newest listener.
     */
    public void load(FrameLayout container, ILoadListener listener)
    {
        this.m_LoadCallback = listener;

        initBanner();
        loadAd(container);
    }

    public void show()
    {
        // m_Container is set at the start of loadAd, so this returns early only when load has
        // never been called.
        if (m_Container == null) return;
        m_Container.setVisibility(View.VISIBLE);
        m_Content.show(bannerListener);
    }

    private MMBannerAd.AdBannerActionListener bannerListener = new MMBannerAd.AdBannerActionListener()
    {
        @Override
        public void onAdClicked()
        {
            App.instance().setAdClicked(true);
        }

        @Override
        public void onAdShow()
        {
        }

        @Override
        public void onAdDismissed()
        {
            MyLog.info("onAdDismissed called!");
            App.instance().updateUserBannerState();
        }

        @Override
        public void onAdRenderFail(int code, String msg)
        {
            MyLog.info(String.format("[BannerAdV1] onAdRenderFail. code:%d,msg:%s", code, msg));
        }
    };

    private void initBanner()
    {
        // The SDK banner object is created once per instance, and every later load reuses it.
        if (m_AdBanner != null) return;
        m_AdBanner = new MMAdBanner(App.instance(), m_AdId);
        m_AdBanner.onCreate();
    }

    private void loadAd(FrameLayout container)
    {
        this.m_Container = container;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;
        // The container and the activity are passed to the SDK, which renders the banner into that
        // container rather than returning a view.
        adConfig.setBannerContainer(container);
        adConfig.setBannerActivity(CusActivity.getGActivity());

        m_AdBanner.load(adConfig, new MMAdBanner.BannerAdListener()
        {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list)
            {
                // A null or empty list calls no listener at all, so the caller receives neither
                // true nor false for that load.
                if (list != null && list.size() > 0)
                {
                    m_Content = list.get(0);
                    m_LoadCallback.OnLoadCallback(true);
                }
            }

            @Override
            public void onBannerAdLoadError(MMAdError mmAdError)
            {
                // On error, the ad id, SDK error code and message are logged before the caller is
                // told the load failed.
                MyLog.info(String.format("adId:%s load error! errorCode:%d,errormsg:%s", m_AdId, mmAdError.errorCode, mmAdError.errorMessage));
                m_LoadCallback.OnLoadCallback(false);
            }
        });
    }
}
