// Stand-in for the Xiaomi ad mediation SDK's rewarded video: showing it plays nothing and reports
// shown, complete, reward and closed in turn; an ad destroyed once shown stops there.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;

public class MMRewardVideoAd {
    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdClosed(MMRewardVideoAd ad);
    }

    private boolean destroyed;

    MMRewardVideoAd() {
    }

    public void showAd(Activity activity, RewardVideoAdInteractionListener listener) {
        MMAdSdk.post(() -> {
            listener.onAdShown(this);
            if (destroyed) {
                return;
            }
            listener.onAdVideoComplete(this);
            listener.onAdReward(this, new MMAdReward());
            listener.onAdClosed(this);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
