/*
 * Keeps one bottom-anchored banner on the current activity. It loads the main ad id first and the
 * secondary id only if that load fails. The container is created lazily inside the activity's
 * content view and stays invisible until a banner is shown. After either banner has shown, later
 * show calls only make the container visible again instead of loading a new ad.
 */
package com.ads.v2;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.braverex.jieya.App;
import com.braverex.jieya.CusActivity;
import com.braverex.jieya.MyLog;

public class OnlyBannerV1
{
    private BannerAdV1 m_FirstBannerAd;
    private BannerAdV1 m_SecondBannerAd;
    private FrameLayout m_CurContainer;
    private boolean m_HasShowed;

    public OnlyBannerV1()
    {
        m_FirstBannerAd = new BannerAdV1(App.BannerAdId_Main);
        m_SecondBannerAd = new BannerAdV1(App.BannerAdId_Secondary);
    }

    public void show()
    {
        // When user banners are disabled, show does nothing at all, including making an already
        // loaded banner visible again.
        if (!App.instance().getUserBannerEnable()) return;

        if (m_HasShowed)
        {
            m_CurContainer.setVisibility(View.VISIBLE);
            return;
        }
        refresh();
    }

    public void hide()
    {
        if (m_CurContainer == null) return;
        m_CurContainer.setVisibility(View.INVISIBLE);
    }

    private void refresh()
    {
        // One container is built on the first refresh and shared by both banner wrappers, so
        // whichever ad succeeds renders into the same view.
        if (m_CurContainer == null)
        {
            CusActivity activity = CusActivity.getGActivity();

            FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);

            m_CurContainer = new FrameLayout(activity);
            // Full width and wrapped height, with BOTTOM gravity pinning the strip to the bottom
            // of android.R.id.content above the existing content.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            content.addView(m_CurContainer, lp);
            m_CurContainer.setVisibility(View.INVISIBLE);
        }

        m_FirstBannerAd.load(m_CurContainer, new ILoadListener()
        {
            @Override
            public void OnLoadCallback(boolean succ)
            {
                if (succ)
                {
                    m_FirstBannerAd.show();
                    m_HasShowed = true;
                    return;
                }

                MyLog.info("load first banner ad failed!");
                // The secondary load starts only after the primary reports failure, so the two
                // never render into the container at the same time.
                m_SecondBannerAd.load(m_CurContainer, new ILoadListener()
                {
                    @Override
                    public void OnLoadCallback(boolean succ)
                    {
                        if (succ)
                        {
                            m_SecondBannerAd.show();
                            // If both loads fail, m_HasShowed stays false and the next show tries
                            // the primary again.
                            m_HasShowed = true;
                        }
                        else
                        {
                            MyLog.info("load second banner ad failed!");
                        }
                    }
                });
            }
        });
    }
}
