/*
 * Keeps one rewarded video ad from the ad mediation SDK loaded and shows it on request. loadVideo
 * destroys any held ad, builds a fresh loader and requests an ad; the load listener stores the
 * result in mAd, or clears it and retries after three seconds on error. playVideo shows mAd on
 * CusActivity's UI thread when one is ready, otherwise starts a load and returns false. The
 * interaction listener marks a finished video on CusActivity and a click on App.
 */
package com.ads

import com.braverex.jieya.App
import com.braverex.jieya.CusActivity
import com.braverex.jieya.MyLog
import com.xiaomi.ad.mediation.MMAdConfig
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd

object VideoAdUtils {
    /**
     * The ad ready to show; null while none has loaded and from the moment the current ad is
     * shown.
     */
    var mAd: MMRewardVideoAd? = null
    var mAdRewardVideo: MMAdRewardVideo? = null
    private val mRewardVideoAdListener = object : MMAdRewardVideo.RewardVideoAdListener {

        override fun onRewardVideoAdLoaded(ad: MMRewardVideoAd?) {
            if (ad != null) {
                MyLog.info("onRewardVideoAdLoaded success!")
                mAd = ad
            } else {
                MyLog.info("onRewardVideoAdLoaded no ad!")
                mAd = null
            }
        }

        override fun onRewardVideoAdLoadError(error: MMAdError?) {
            MyLog.info("onRewardVideoAdLoadError===  code:${error?.errorCode},msg:${error?.errorMessage},externalErrorCode:${error?.externalErrorCode}")
            mAd = null
            // 3000 ms delay on CusActivity's handler; each failure schedules another load, so
            // retries go on until one succeeds.
            CusActivity.instance().handler.postDelayed({
                loadVideo()
            }, 1000 * 3)
        }

    }
    /**
     * Last reason passed to playVideo; used only in the log line when playback starts.
     */
    var mCurReason = ""
    internal val interactionListener: MMRewardVideoAd.RewardVideoAdInteractionListener = object : MMRewardVideoAd.RewardVideoAdInteractionListener {
        override fun onAdShown(ad: MMRewardVideoAd?) {
            // 广告已曝光
            MyLog.info("onAdShown .....")
            // The next load starts as soon as this ad is shown, so a later playVideo can find one
            // ready. The playing ad is let go first, so that load does not destroy it.
            mAd = null
            loadVideo()

        }

        override fun onAdClicked(ad: MMRewardVideoAd?) {
            // 广告被点击
            MyLog.info("onAdClicked .....")
            App.instance().adClicked = true
        }

        override fun onAdError(ad: MMRewardVideoAd?, info: MMAdError?) {
            // 广告异常
            MyLog.info("onAdError .....")

        }

        override fun onAdVideoComplete(ad: MMRewardVideoAd?) {
            // 广告播放完毕
            MyLog.info("onAdVideoComplete==== 视频播放完毕111!")      
            // playVideo resets this to false before each show, so it tells callers whether the
            // current ad played to the end.
            CusActivity.instance().hasVideoReward = true
        }

        override fun onAdClosed(ad: MMRewardVideoAd?) {
            // 广告已关闭
            MyLog.info("onAdClosed .....")
            ad?.destroy()

        }

        override fun onAdReward(ad: MMRewardVideoAd?, reward: MMAdReward?) {
            // 广告给予用户奖励
            MyLog.info("onAdReward===== 给予奖励")

        }

        override fun onAdVideoSkipped(ad: MMRewardVideoAd?) {
            // 广告视频被跳过
            MyLog.info("onAdVideoSkipped .....")

        }
    }

    @JvmStatic
    fun loadVideo() {
        // A loaded but unshown ad is discarded here too, so calling this while an ad is ready
        // throws that ad away.
        mAd?.let { ad ->
            ad.destroy()
            mAd = null
        }
        mAdRewardVideo = MMAdRewardVideo(App.instance(), App.videoAdId)
        MyLog.info("VideoAdId:${App.videoAdId}")


        mAdRewardVideo?.onCreate()
        requestAd()
    }


    private fun requestAd() {


        val config = MMAdConfig()
        config.supportDeeplink = true
        config.imageHeight = 1920
        config.imageWidth = 1080
        config.viewWidth = 1080
        config.viewHeight = 1920
        config.rewardCount = 5
        config.rewardName = "金币"
        config.userId = "test1234"
        config.setRewardVideoActivity(CusActivity.instance())
        // The !! depends on loadVideo creating the loader first; requestAd is called only from
        // there.
        mAdRewardVideo!!.load(config, mRewardVideoAdListener)
    }

    @JvmStatic
    fun playVideo(reason: String): Boolean {
        mCurReason = reason
        // mAd is read again when the runnable runs on the UI thread, so if it was cleared in
        // between, nothing is shown.
        val playVideoRunnable: Runnable = Runnable {
            MyLog.info("开始播放视频广告：$mCurReason")
            mAd?.let { ad ->
                CusActivity.instance().hasVideoReward = false
                ad.showAd(CusActivity.instance(), interactionListener)
            }
        }
        // false means no ad was ready and a load was started; true only means a show was posted,
        // not that the video was watched.
        if (null == mAd) {
            loadVideo()
            return false
        } else {
            CusActivity.instance().runOnUiThread(playVideoRunnable)
        }
        return true
    }
}
