// Stand-in for the Xiaomi ad mediation SDK's banner: showing it puts a plain view with the ad id
// and a close button into the request's container; the close button dismisses it.
package com.xiaomi.ad.mediation.bannermimo;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdSdk;

public class MMBannerAd {
    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String msg);
    }

    private final String adId;
    private final MMAdConfig config;

    MMBannerAd(String adId, MMAdConfig config) {
        this.adId = adId;
        this.config = config;
    }

    public void show(AdBannerActionListener listener) {
        LinearLayout banner = new LinearLayout(config.activity);
        banner.setBackgroundColor(Color.rgb(255, 224, 130));
        TextView ad = new TextView(config.activity);
        ad.setText(adId);
        ad.setOnClickListener(v -> listener.onAdClicked());
        banner.addView(ad, new LinearLayout.LayoutParams(0, config.viewHeight, 1));
        TextView close = new TextView(config.activity);
        close.setText("×");
        close.setOnClickListener(v -> {
            config.container.removeView(banner);
            listener.onAdDismissed();
        });
        banner.addView(close);
        config.container.removeAllViews();
        config.container.addView(banner);
        MMAdSdk.post(listener::onAdShow);
    }
}
