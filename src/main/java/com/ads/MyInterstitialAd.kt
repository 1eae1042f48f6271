/*
 * Loads and shows a Xiaomi mediation interstitial ad in two steps. show stores the caller's block
 * and starts a load, and the load listener keeps the first returned ad in tmpAd and reports true
 * or false through that block. The caller should call realShow only after getting true, since
 * realShow does nothing while tmpAd is null. Ad clicks are recorded on App, and dismissal hands
 * control to CusActivity's big native ad.
 */
package com.ads

import android.app.Activity
import com.braverex.jieya.App
import com.braverex.jieya.CusActivity
import com.braverex.jieya.MyLog
import com.xiaomi.ad.mediation.MMAdConfig
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.interstitialad.MMAdInterstitial
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd

class MyInterstitialAd {

    var mInterstitialAd: MMAdInterstitial?=null
    var tmpAd: MMInterstitialAd?=null
    /**
     * Each show call replaces this, so only the latest caller hears the load result.
     */
    var callback: ((Boolean) -> Unit)? = null

    private fun loadInterstitialAd(act: Activity) {
        // The mediation object is built and onCreate is called only once; later loads reuse it.
        if(mInterstitialAd==null) {
            mInterstitialAd = MMAdInterstitial(App.instance(), App.interstitialAd)
            mInterstitialAd!!.onCreate()
        }
        requestAd()
    }

    private fun requestAd() {
        val config: MMAdConfig = MMAdConfig()
        config.supportDeeplink = true
        config.imageHeight = 1920
        config.imageWidth = 1080
        config.viewWidth = 1080
        config.viewHeight = 1920
        config.setInsertActivity(CusActivity.instance())
        mInterstitialAd!!.load(config, mInsertAdListener)
    }

    private val mInsertAdListener: MMAdInterstitial.InsertAdListener = object : MMAdInterstitial.InsertAdListener {
        override fun onInsertAdLoaded(infoArray: List<MMInterstitialAd>?) {
            if (infoArray != null && infoArray.isNotEmpty()) {
                // Only the first ad is kept, and it replaces any loaded ad that was never shown.
                tmpAd = infoArray[0]
                callback?.invoke(true)
            } else {
                MyLog.info("onInsertAdLoaded=== no ad!")
                callback?.invoke(false)
            }
        }

        override fun onInsertAdLoadError(mmAdError: MMAdError?) {
            MyLog.info("onInsertAdLoadError== code:" + mmAdError?.errorCode + ",msg:" + mmAdError?.errorMessage)
            callback?.invoke(false)
        }
    }

    fun show(block: (Boolean) -> Unit) {
        callback = block
        loadInterstitialAd(CusActivity.instance())
    }

    fun realShow(){
        if(tmpAd!=null) {
            tmpAd?.show(adListener)
            // Clearing tmpAd means each loaded ad is shown at most once, so a second realShow
            // needs a new load.
            tmpAd=null
        }
    }

    val adListener: MMInterstitialAd.AdInsertActionListener = object : MMInterstitialAd.AdInsertActionListener {
        override fun onAdShow() {
        }

        override fun onAdClicked() {
            App.instance().adClicked = true
        }

        override fun onAdDismissed() {
            CusActivity.instance().showBigNativeAd()
        }

        override fun onAdRenderFail(code: Int, errMsg: String?) {
            MyLog.info("InterstitialAdUtil === onAdRenderFail, code:$code,msg:$errMsg")
        }
    }
}
