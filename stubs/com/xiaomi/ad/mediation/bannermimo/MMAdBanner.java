// Stand-in for the Xiaomi ad mediation SDK's banner loader.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the real SDK, load fetches nothing; it answers one local banner or an error.
 */
public class MMAdBanner {
    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> ads);

        void onBannerAdLoadError(MMAdError error);
    }

    private final String adId;

    public MMAdBanner(Context context, String adId) {
        this.adId = adId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        MMAdSdk.answer(adId, listener::onBannerAdLoadError, () -> listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(adId, config))));
    }
}
