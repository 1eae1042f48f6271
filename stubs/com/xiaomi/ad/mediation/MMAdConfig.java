// Stand-in for the Xiaomi ad mediation SDK's ad request: what the caller sets, kept for the
// stand-in ads.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public enum Orientation { ORIENTATION_VERTICAL }

    public boolean supportDeeplink;
    public int imageWidth, imageHeight, viewWidth, viewHeight;
    public int splashAdTimeOut;
    public int adCount = 1;
    public int rewardCount;
    public String rewardName, userId;
    public Orientation interstitialOrientation;

    public Activity activity;
    public ViewGroup container;

    public void setSplashActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSplashContainer(ViewGroup container) {
        this.container = container;
    }

    public void setBannerActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBannerContainer(ViewGroup container) {
        this.container = container;
    }

    public void setRewardVideoActivity(Activity activity) {
        this.activity = activity;
    }

    public void setInsertActivity(Activity activity) {
        this.activity = activity;
    }
}
