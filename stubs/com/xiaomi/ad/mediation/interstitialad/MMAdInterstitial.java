// Stand-in for the Xiaomi ad mediation SDK's interstitial loader.
package com.xiaomi.ad.mediation.interstitialad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the real SDK, load fetches nothing, answering one local interstitial or an error.
 */
public class MMAdInterstitial {
    public interface InsertAdListener {
        void onInsertAdLoaded(List<MMInterstitialAd> ads);

        void onInsertAdLoadError(MMAdError error);
    }

    private final String adId;

    public MMAdInterstitial(Context context, String adId) {
        this.adId = adId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, InsertAdListener listener) {
        MMAdSdk.answer(adId, listener::onInsertAdLoadError, () -> listener.onInsertAdLoaded(Collections.singletonList(new MMInterstitialAd())));
    }
}
