// Stand-in for the Xiaomi ad mediation SDK's splash ad: the loaded ad is a plain view in the
// request's container with a skip button; it is dismissed after three seconds unless skipped.
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;

/**
 * Unlike the real SDK, load fetches nothing and shows a local view once answered; the ad ends on
 * skip or after SHOW_MILLIS, and the ended flag lets only the first of these clear the container
 * and report.
 */
public class MMAdSplash {
    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdDismissed();

        void onError(MMAdError error);
    }

    public static final long SHOW_MILLIS = 3000;

    private final Activity activity;
    private final String adId;
    private boolean ended;

    public MMAdSplash(Activity activity, String adId) {
        this.activity = activity;
        this.adId = adId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        MMAdSdk.answer(adId, listener::onError, () -> {
            TextView ad = new TextView(activity);
            ad.setText(adId);
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.rgb(255, 224, 130));
            ad.setOnClickListener(v -> listener.onAdClicked());
            TextView skip = new TextView(activity);
            skip.setText("跳过");
            skip.setTextColor(Color.WHITE);
            skip.setBackgroundColor(Color.DKGRAY);
            skip.setPadding(24, 12, 24, 12);
            skip.setOnClickListener(v -> end(config, listener::onAdSkip));
            config.container.addView(ad);
            config.container.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            listener.onAdShow();
            new Handler(Looper.getMainLooper()).postDelayed(() -> end(config, listener::onAdDismissed), SHOW_MILLIS);
        });
    }

    private void end(MMAdConfig config, Runnable report) {
        if (ended) {
            return;
        }
        ended = true;
        config.container.removeAllViews();
        report.run();
    }
}
