// Stand-in for the Xiaomi ad mediation SDK's interstitial: showing it reports shown, then dismissed.
package com.xiaomi.ad.mediation.interstitialad;

import android.util.Log;

import com.xiaomi.ad.mediation.MMAdSdk;

public class MMInterstitialAd {
    public interface AdInsertActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String msg);
    }

    MMInterstitialAd() {
    }

    public void show(AdInsertActionListener listener) {
        Log.i("MMAdSdk", "show interstitial");
        MMAdSdk.post(() -> {
            listener.onAdShow();
            listener.onAdDismissed();
        });
    }
}
