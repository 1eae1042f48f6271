/*
 * Shows a splash screen that loads one native feed ad through the Xiaomi mediation SDK and fills a
 * fixed layout with the ad's description, image and call-to-action text. onCreate builds the
 * MMAdFeed and then takes one of two paths: it closes almost at once when the app's inExam flag is
 * set, or it requests an ad and arms a close timer. A load error, an empty result or a tap on the
 * skip image ends the splash through finishAd, which opens CusActivity before finishing on first
 * boot. Every delayed close is posted to one Handler, and onDestroy clears its pending callbacks
 * along with the loaded ad.
 */
package com.ads

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.braverex.jieya.App
import com.braverex.jieya.CusActivity
import com.braverex.jieya.MyLog
import com.braverex.jieya.R
import com.evberio.MyConstants
import com.nostra13.universalimageloader.core.ImageLoader
import com.xiaomi.ad.mediation.MMAdConfig
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.feedad.MMAdFeed
import com.xiaomi.ad.mediation.feedad.MMFeedAd

class XiaoMiSplashActivity : Activity() {

    var curUsedId: String = ""
    lateinit var sp_button: Button
    lateinit var sp_desc: TextView
    lateinit var sp_image: ImageView
    lateinit var sp_skip: ImageView

    lateinit var tv_recommand: TextView
    lateinit var iv_adlogo: ImageView

    lateinit var mAdViewContainer: ViewGroup
    lateinit var mAdContent: ViewGroup
    var bFirstBoot: Boolean = false

    /**
     * The Handler is bound to the looper of the thread that constructs the activity. Every delayed
     * finishAd goes through it, so the single removeCallbacksAndMessages(null) in onDestroy
     * cancels them all.
     */
    var handler = Handler(Looper.myLooper()!!)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xiaomi_splash2)
        // This flag decides whether finishAd launches CusActivity. It defaults to false when the
        // extra is absent.
        this.bFirstBoot = intent.getBooleanExtra(MyConstants.FirstBoot, false)
        MyLog.info("bFirstBoot:" + bFirstBoot)

        // On P and later, the window is made translucent under the status bar and may draw into
        // the short edges of a display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }

        this.curUsedId = App.splashAdId
        this.tv_recommand = findViewById(R.id.tv_recommand)
        this.iv_adlogo = findViewById(R.id.iv_adlogo)
        this.sp_button = findViewById(R.id.sp_button)
        this.sp_image = findViewById(R.id.sp_image)
        this.sp_desc = findViewById(R.id.sp_desc)
        this.sp_skip = findViewById(R.id.sp_skip)
        this.mAdViewContainer = findViewById(R.id.splash_container1)
        this.mAdContent = findViewById(R.id.spash_ad)
        sp_skip.setOnClickListener {
            finishAd()
        }
        // The button, logo and recommendation label are revealed only in showFakeSplash, so they
        // stay hidden when no ad loads.
        sp_button.visibility = View.INVISIBLE
        iv_adlogo.visibility = View.INVISIBLE
        tv_recommand.visibility = View.INVISIBLE
        mmAdFeed = MMAdFeed(this, App.splashAdId)
        // The feed's onCreate runs before load is called in requestAd.
        this.mmAdFeed!!.onCreate()
        // In exam mode no ad is requested, and the splash closes after 100 ms.
        if (App.instance().inExam) {
            handler.postDelayed({
                finishAd()
            }, 100)
        } else {
            requestAd(this.mmAdFeed!!)
            // This cap stays pending even after an ad is shown, so the splash never lasts past
            // about 5 s from onCreate; onDestroy removes what is still pending.
            handler.postDelayed({
                finishAd()
            }, 5000)
        }
    }

    override fun onDestroy() {
        MyLog.info("XiaoMiSplashActivity onDestroy called!")
        // Pending finishAd callbacks are dropped so none runs after destruction. mAd is destroyed
        // only if an ad was loaded.
        handler.removeCallbacksAndMessages(null)
        mAd?.destroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back is ignored while the splash is shown
    }

    var mAd: MMFeedAd? = null
    var mmAdFeed: MMAdFeed? = null

    private fun requestAd(adFeed: MMAdFeed) {
        val mmAdConfig = MMAdConfig()
        // The request asks for a single 240x240 ad, and onFeedAdLoaded uses only ads[0].
        mmAdConfig.imageWidth = 240
        mmAdConfig.imageHeight = 240
        mmAdConfig.adCount = 1
        adFeed.load(mmAdConfig, object : MMAdFeed.FeedAdListener {
            override fun onFeedAdLoadError(adError: MMAdError) {
                MyLog.info("==== onFeedAdLoadError code:" + adError.errorCode + ",msg:" + adError.errorMessage)
                finishAd()
            }

            override fun onFeedAdLoaded(ads: MutableList<out MMFeedAd>) {
                if (ads.isEmpty()) {
                    MyLog.info("==== onFeedAdLoaded No Ad")
                    finishAd()
                } else {
                    mAd = ads[0]
                    showFakeSplash(mAd!!)
                }
            }
        })
    }

    fun finishAd() {
        // The skip tap, both load callbacks and up to two timers may all call finishAd. Only the
        // first call starts CusActivity and finishes; later calls just log.
        if (isFinishing) {
            MyLog.info("正在关闭!")
            return
        }
        if (bFirstBoot) {
            startActivity(Intent(this, CusActivity::class.java))
        }
        finish()
    }

    /**
     * The listener passed to registerView does nothing on error, click or show, so none of these
     * events closes the splash.
     */
    private val listener: MMFeedAd.FeedAdInteractionListener =
        object : MMFeedAd.FeedAdInteractionListener {
            override fun onAdError(ad: MMFeedAd, error: MMAdError) {
            }

            override fun onAdClicked(ad: MMFeedAd) {
            }

            override fun onAdShown(ad: MMFeedAd) {
            }
        }

    fun showFakeSplash(data: MMFeedAd) {
        sp_button.visibility = View.VISIBLE
        iv_adlogo.visibility = View.VISIBLE
        tv_recommand.visibility = View.VISIBLE
        //显示广告信息
        if (data.description.isNullOrBlank()) {
            sp_desc.text = ""
        } else {
            sp_desc.text = data.description
        }
        // The image is the first imageList entry with a non-blank URL. When imageList is null or
        // empty, the icon URL is used instead; if neither gives a URL, sp_image keeps its layout
        // content.
        if (data.imageList != null && data.imageList.size > 0) {
            val imgInfo = data.imageList.firstOrNull {
                !it.mImageUrl.isNullOrBlank()
            }
            imgInfo?.let {
                showImage(it.mImageUrl, sp_image)
            }
        } else {
            if (data.icon != null) {
                if (!data.icon.mImageUrl.isNullOrBlank()) {
                    showImage(data.icon.mImageUrl, sp_image)
                }
            }
        }

        // The button's own clicks are disabled. It is registered as a creative view, with
        // mAdContent as the click view, so taps are handled through registerView.
        sp_button.isClickable = false
        if (data.ctaText.isNullOrBlank()) {
            sp_button.text = "点击查看"
        } else {
            sp_button.text = data.ctaText
        }
        val clickViews: MutableList<View?> = ArrayList<View?>()
        clickViews.add(mAdContent)
        val creativeViews: MutableList<View?> = ArrayList<View?>()
        creativeViews.add(sp_button)
        data.registerView(
            this,
            mAdViewContainer,
            mAdContent,
            clickViews, creativeViews,
            FrameLayout.LayoutParams(0, 0),
            listener, null
        )
        // A second 5 s timer starts when the ad is shown, but the timer from onCreate usually
        // fires first. For example, an ad loaded at 2 s still closes at 5 s, not at 7 s.
        handler.postDelayed({
            finishAd()
        }, 5000)
    }

    /**
     * Universal Image Loader's shared instance loads the URL asynchronously, so the splash may
     * close before the image appears.
     */
    private fun showImage(url: String, imageView: ImageView) {
        MyLog.info("[showImage] url:$url")
        ImageLoader.getInstance().displayImage(url, imageView)
    }
}
