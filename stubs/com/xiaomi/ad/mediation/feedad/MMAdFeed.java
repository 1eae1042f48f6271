// Stand-in for the Xiaomi ad mediation SDK's feed (native) ad loader.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the real SDK, load fetches nothing, answering one local feed ad or error.
 */
public class MMAdFeed {
    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> ads);

        void onFeedAdLoadError(MMAdError error);
    }

    private final String adId;

    public MMAdFeed(Context context, String adId) {
        this.adId = adId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FeedAdListener listener) {
        MMAdSdk.answer(adId, listener::onFeedAdLoadError, () -> listener.onFeedAdLoaded(Collections.singletonList(new MMFeedAd(adId))));
    }
}
