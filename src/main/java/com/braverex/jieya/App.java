/*
 * Keeps the process-wide state the rest of the app reaches through instance(): the ad-unit ids,
 * the fetched ServerCfg, two plain flags, and the times a banner or an interstitial was last
 * closed. onCreate has to run first, because it fills sInstance, sets up the image loader and
 * calls Strategy.reqDepenCfg. The ad SDK and the analytics SDK start later, through initSDKs and
 * initUmengSDK. Both enable getters share pausedSince, so each pause lasts refreshBannerTime
 * seconds from its own close time.
 */
package com.braverex.jieya;

import android.app.Application;
import android.os.SystemClock;

import com.ads.v2.ILoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.ad.mediation.MMAdSdk;

/**
 * The application: holds the ad-unit ids, the remote config and the ad switches that the activities
 * and ad classes read through instance().
 */
public class App extends Application {
    // 广告平台与统计平台分配的id (ids given by the ad and analytics consoles)
    private static final String adAppId = "adAppId";
    private static final String umengAppKey = "umengAppKey";
    private static final String channel = "Xiaomi";

    /**
     * Ad-unit ids passed to the ad SDK; the tests find these same strings in the SDK's load log,
     * so each load shows which unit was requested.
     */
    public static final String splashAdId = "splashAdId";
    public static final String passLevelSplash = "passLevelSplash";
    public static final String videoAdId = "videoAdId";
    public static final String interstitialAd = "interstitialAd";
    public static final String InterAdId_Main = "InterAdId_Main";
    public static final String InterAdId_Secondary = "InterAdId_Secondary";
    public static final String BannerAdId_Main = "BannerAdId_Main";
    public static final String BannerAdId_Secondary = "BannerAdId_Secondary";
    public static final String nativeAd1 = "nativeAd1";
    public static final String nativeAd2 = "nativeAd2";
    public static final String nativeBig1 = "nativeBig1";
    public static final String nativeBig2 = "nativeBig2";
    public static final String dialogNativeAd1 = "dialogNativeAd1";
    public static final String dialogNativeAd2 = "dialogNativeAd2";

    /**
     * Set in onCreate and never cleared, so instance() returns null only before the Application
     * has been created.
     */
    private static App sInstance;

    public ServerCfg serverCfg = new ServerCfg();
    /**
     * Plain flags with no logic here; AppDriver.reviewMode sets inExam together with
     * serverCfg.ignoreVersion.
     */
    private boolean inExam;
    private boolean adClicked;
    /** When the user last closed a banner / an interstitial (SystemClock.elapsedRealtime), 0 for never. */
    private long userBannerClosedAt;
    private long interAdClosedAt;

    public static App instance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the calls below so that any code they reach already sees instance() as
        // non-null.
        sInstance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Strategy.INSTANCE.reqDepenCfg();
    }

    public void initUmengSDK() {
        UMConfigure.init(this, umengAppKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /** Initialises the ad SDK; cb hears whether it succeeded. */
    public void initSDKs(ILoadListener cb) {
        MMAdSdk.init(this, adAppId, new MMAdSdk.InitListener() {
            @Override
            public void onSuccess() {
                cb.OnLoadCallback(true);
            }

            @Override
            public void onFailed(int code) {
                // A failure is only logged and reported as false; nothing here retries the init.
                MyLog.info("ad sdk init failed, code:" + code);
                cb.OnLoadCallback(false);
            }
        });
    }

    public boolean getInExam() {
        return inExam;
    }

    public void setInExam(boolean inExam) {
        this.inExam = inExam;
    }

    public boolean getAdClicked() {
        return adClicked;
    }

    public void setAdClicked(boolean adClicked) {
        this.adClicked = adClicked;
    }

    /** False for refreshBannerTime seconds after the user closed a banner. */
    public boolean getUserBannerEnable() {
        return !pausedSince(userBannerClosedAt);
    }

    public void updateUserBannerState() {
        userBannerClosedAt = SystemClock.elapsedRealtime();
    }

    /** False for refreshBannerTime seconds after an interstitial closed. */
    public boolean getInterAdEnable() {
        return !pausedSince(interAdClosedAt);
    }

    public void updateInterAdState() {
        interAdClosedAt = SystemClock.elapsedRealtime();
    }

    private boolean pausedSince(long closedAt) {
        // A closedAt of 0 means never closed, so the switch stays on. Otherwise, with
        // refreshBannerTime 30 and closedAt 100000 ms: at 129999 ms, 29999 < 30000 keeps it
        // paused; at 130000 ms it is enabled again. The 1000L keeps the product in long
        // arithmetic.
        return closedAt != 0 && SystemClock.elapsedRealtime() - closedAt < serverCfg.getRefreshBannerTime() * 1000L;
    }
}
