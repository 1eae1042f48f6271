/*
 * Keeps one banner ad in a bottom-aligned FrameLayout added to the activity's content view. show
 * creates the container and MMAdBanner on first use through initBannerAd, which also starts a
 * load; later calls just load again, and both paths keep the container hidden and store the
 * callback. A loaded ad goes to tmpAd and the callback gets true; a failed load reports false and
 * schedules a retry after three seconds. showAd reveals the container and shows tmpAd, and
 * dismissal clears tmpAd and starts a new load.
 */
package com.ads

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.braverex.jieya.App
import com.braverex.jieya.CusActivity
import com.braverex.jieya.MyLog
import com.xiaomi.ad.mediation.MMAdConfig
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd

class MyBannerAd {
    var container : FrameLayout? = null
    var mAdBanner : MMAdBanner? = null
    var tmpAd : MMBannerAd? = null
    var adStateCallback:((bOk:Boolean)->Unit)? = null

    fun getAdContainerView() = this.container

    fun initBannerAd(act: Activity) {
        // Later calls return here, so the container is added to the content view only once.
        if (mAdBanner != null) {
            return
        }
        // 从Activity获取FrameLayout
        val content = act.window.decorView.findViewById<FrameLayout>(android.R.id.content)
        // 获取广告实例
        this.mAdBanner = MMAdBanner(App.instance(), App.BannerAdId_Main)
        // 对应生命周期调用onCreate方法
        this.mAdBanner?.onCreate()
        // 获取容器FrameLayout，初始化广告 并设置广告显示方式
        this.container = FrameLayout(act)
        // Full width and content height, pinned to the bottom of the content FrameLayout.
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.BOTTOM
        content.addView(this.container, lp)
        // Stays hidden until showAd, so the banner is rendered into it unseen.
        this.container!!.setVisibility(View.INVISIBLE)
        // 构造广告请求AdRequest
        loadAd()
    }
    fun loadAd() {
        val adRequest: MMAdConfig = MMAdConfig()
        //设置广告支持deeplink
        adRequest.supportDeeplink = true
        //设置广告图片尺寸
        adRequest.imageWidth=640
        // Image size 640 by 320, separate from the 600 by 90 view size set below.
        adRequest.imageHeight=320

        //设置广告View大小
        adRequest.viewWidth=600
        adRequest.viewHeight=90
        //设置广告容器FrameLayout
        adRequest.setBannerContainer(this.container)
        adRequest.setBannerActivity(CusActivity.instance())
        // 调用load方法加载广告数据
        mAdBanner?.load(
            adRequest,
            object : MMAdBanner.BannerAdListener {
                override fun onBannerAdLoaded(list: List<MMBannerAd>) {
                    // An empty list invokes nothing, so the callback hears neither true nor false,
                    // unlike the error path.
                    if (list.isNotEmpty()) {
                        this@MyBannerAd.tmpAd = list[0]
                        this@MyBannerAd.adStateCallback?.invoke(true)
                    }
                }
                override fun onBannerAdLoadError(mmAdError: MMAdError) {
                    MyLog.info("onBannerAdLoadError:,code:${mmAdError.errorCode},msg:${mmAdError.errorMessage}")
                    // 3秒后重新加载
                    CusActivity.instance().handler.postDelayed({
                        this@MyBannerAd.loadAd()
                    }, 3000)
                    this@MyBannerAd.adStateCallback?.invoke(false)
                }
            })
    }

    // 调用show方法展示广告
    fun showAd() {
        // If tmpAd is null the container turns visible with nothing shown in it.
        this.container?.visibility = View.VISIBLE
        this.tmpAd?.show(objListener)
    }
    val objListener = object: MMBannerAd.AdBannerActionListener {
        override fun onAdShow() {
        }
        override fun onAdDismissed() {
            MyLog.info("onAdDismissed called!")
            // Cleared before reloading, so showAd shows nothing until the next load succeeds.
            this@MyBannerAd.tmpAd=null
            this@MyBannerAd.loadAd()
            App.instance().updateUserBannerState()
        }
        override fun onAdRenderFail(code: Int, msg: String?) {
            MyLog.info("BannerAd failed! code:${code},msg:${msg}")
        }
        override fun onAdClicked() {
            App.instance().setAdClicked (true)
        }
    }

    fun show(callback:(bOk:Boolean)->Unit) {
        if (this.container == null) {   // 初始化banner要做很多事情
            this.initBannerAd(CusActivity.instance())
            // initBannerAd already hid the container; the callback is stored only after
            // initBannerAd has started the load.
            container!!.visibility = View.INVISIBLE
            this.adStateCallback = callback
        } else {
            container!!.visibility = View.INVISIBLE
            this.adStateCallback = callback
            this.loadAd()
        }
    }
    fun hide() {
        container?.visibility = View.INVISIBLE
        this.adStateCallback = null
    }
}
