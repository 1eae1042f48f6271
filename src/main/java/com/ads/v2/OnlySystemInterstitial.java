/*
 * Shows a system interstitial on demand. It loads the main ad id and falls back to the secondary
 * only when that first load fails. Every show call starts a fresh load, so no ad is kept ready
 * between calls.
 */
package com.ads.v2;

import com.braverex.jieya.App;
import com.braverex.jieya.MyLog;

public class OnlySystemInterstitial
{
    private InterstitialAdV1 m_FirstAd;
    private InterstitialAdV1 m_SecondAd;

    public OnlySystemInterstitial()
    {
        m_FirstAd = new InterstitialAdV1(App.InterAdId_Main);
        m_SecondAd = new InterstitialAdV1(App.InterAdId_Secondary);
    }

    public void show()
    {
        // Nothing is loaded while interstitials are disabled or while App reports being in an
        // exam.
        if (!App.instance().getInterAdEnable() || App.instance().getInExam())
        {
            return;
        }

        m_FirstAd.load(new ILoadListener()
        {
            @Override
            public void OnLoadCallback(boolean succ)
            {
                if (succ)
                {
                    MyLog.info("显示第一个插屏.......");
                    m_FirstAd.show();
                    return;
                }

                MyLog.info("[OnlySystemInterstitial] first failed!");
                // The secondary ad is tried only after the first fails. If both fail, nothing is
                // shown and only the logs record it.
                m_SecondAd.load(new ILoadListener() {
                    @Override
                    public void OnLoadCallback(boolean succ) {
                        if (succ)
                        {
                            m_SecondAd.show();
                            return;
                        }

                        MyLog.info("[OnlySystemInterstitial] second failed!");
                    }
                });
            }
        });
    }
}
