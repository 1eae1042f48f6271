/*
 * Loads one native feed ad and draws it into an overlay added over the current activity. show
 * stores a callback and calls loadNativeAd, which on first use inflates the overlay, adds it to
 * the activity and creates MMAdFeed, then requestAd asks for one ad. The load listener keeps the
 * first result in tmpAd and reports true or false through adStateCallback. showAd must follow a
 * successful load: it inflates one of three random layouts into the container, fills image, title,
 * description and button, and registers views for clicks. hide makes the inner ad container
 * invisible and drops the callback, so later load results reach no one.
 */
package com.ads

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.braverex.jieya.App
import com.braverex.jieya.CusActivity
import com.braverex.jieya.MyAnimUtil
import com.braverex.jieya.MyLog
import com.braverex.jieya.R
import com.nostra13.universalimageloader.core.ImageLoader
import com.xiaomi.ad.mediation.MMAdConfig
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.MMAdImage
import com.xiaomi.ad.mediation.feedad.MMAdFeed
import com.xiaomi.ad.mediation.feedad.MMFeedAd

class DialogAd(private val adId:String) {
    /**
     * Created once in loadNativeAd; while it is null the overlay has not been inflated yet, which
     * keeps it from being added twice.
     */
    var mmAdFeed: MMAdFeed? = null
    var adContainer: ViewGroup? = null
    /**
     * Overwritten by each successful load and never cleared here, so after an empty load showAd
     * can still draw the earlier ad.
     */
    var tmpAd:MMFeedAd? = null
    /**
     * Set by show and cleared by hide; results arriving after hide invoke nothing.
     */
    var adStateCallback:((bOk:Boolean)->Unit)? = null

    /**
     * Passed to registerView; a click sets the app-wide clicked flag.
     */
    private val listener = object : MMFeedAd.FeedAdInteractionListener  {
        override fun onAdShown(p0: MMFeedAd?) {
            MyLog.info("原生广告 onAdShown")
        }
        override fun onAdClicked(ad: MMFeedAd?) {
            MyLog.info("原生广告 onAdClicked")
            App.instance().setAdClicked (true)
        }
        override fun onAdError(ad: MMFeedAd?, error: MMAdError?) {
            MyLog.info("原生广告 onAdError. code:${error?.errorCode},msg:${error?.errorMessage}")
        }
    }

    private fun loadNativeAd(act: Activity) {
        if (mmAdFeed == null) {
            // Inflated with a null parent, so the size comes from addContentView below, which
            // makes it fill the window.
            val v= LayoutInflater.from(act).inflate(R.layout.activity_nav_dialog_more_styles, null, false)
            act.addContentView(v, RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT))
            this.adContainer = v as ViewGroup
            this.mmAdFeed = MMAdFeed(App.instance(), adId)
            this.mmAdFeed?.onCreate()
        }
        // Runs on every call, so each show sends a new request even when the overlay already
        // exists.
        requestAd ()
    }

    private fun requestAd () {
        //构造广告请求参数AdRequest
        val adRequest: MMAdConfig = MMAdConfig()
        //设置信息流渲染的宽度尺寸
        adRequest.imageWidth=240
        // A 240 by 240 image size for the rendered ad.
        adRequest.imageHeight=240
        //请求广告条数
        adRequest.adCount=1
        //请求广告，调用feedAd的load方法加载广告数据，并通过MMAdFeed.FeedAdListener中的回调函数返回数据
        mmAdFeed!!.load(
            adRequest,
            object : MMAdFeed.FeedAdListener {
                // mmAdFeed is non-null when load is called because requestAd is only reached
                // through loadNativeAd after it was created.
                override fun onFeedAdLoaded(feedAdList: List<MMFeedAd>) {
                    if (feedAdList.isEmpty()) {
                        MyLog.info("==== onFeedAdLoaded No Ad")
                        adStateCallback?.invoke(false)
                    } else {
                        // Only the first ad is kept, matching adCount of 1.
                        this@DialogAd.tmpAd = feedAdList[0]
                        adStateCallback?.invoke(true)
                    }
                }
                override fun onFeedAdLoadError(mmAdError: MMAdError) {
                    MyLog.info("==== onFeedAdLoadError code:${mmAdError.errorCode},msg:${mmAdError.errorMessage}")
                    adStateCallback?.invoke(false)
                }
            })
    }

    fun getAdContainerView() = this.adContainer

    private fun showImage (url:String, imView: ImageView) {
        MyLog.info("[showImage] url:${url}")
        ImageLoader.getInstance().displayImage(url, imView)
    }

    fun hide() {
        if (this.adContainer != null) {
            // Only the inner ad container is hidden; the overlay itself stays in the activity's
            // view tree.
            val cont = this.adContainer!!.findViewById<View>(R.id.native_ad_container)
            if (cont != null) {
                cont.visibility=View.INVISIBLE
            }
        }
        adStateCallback = null
    }

    fun show(callback:(bOk:Boolean)->Unit) {
        this.adStateCallback = callback
        // Uses the activity returned by CusActivity.instance(), not one passed in.
        loadNativeAd(CusActivity.instance())
    }

    /**
     * @description 展示广告
     * @param view 广告容器视图
     * @param data 广告数据
     */
    private fun showDialogAdLayout(
        view: ViewGroup,
        data: MMFeedAd
    ) {
        // Clears the previous rendering so repeated showAd calls don't stack layouts.
        view.removeAllViews()

        // Math.random()*100 gives 0 to 99, and mod 3 picks the style; e.g. 0.47 gives 47, 47 % 3 =
        // 2, so style_2. Over 0..99, 34 values give 0 and 33 each give 1 or 2.
        val r = (Math.random()*100).toInt()%3
        val adLayout = if (r==1) R.layout.activity_style_1 else if (r==2) R.layout.activity_style_2 else R.layout.activity_style_0
        val adview = LayoutInflater.from(view.context).inflate(adLayout, null, false)
        view.addView(adview)

        // Looked up after addView, so it resolves inside the newly inflated layout; the close
        // handling below needs every style layout to contain it.
        val nativeAdContainer = view.findViewById<ViewGroup>(R.id.native_ad_container)

        // 1. 显示大图
        val bigImgView = view.findViewById<ImageView>(R.id.ivBigImg)
        // Cleared first so the image of a previous ad doesn't remain if no URL is found.
        bigImgView.setImageDrawable(null)            // null 将会清空这个图标
        val images = data.imageList
        if (images != null && images.size>0) {
            var imgData : MMAdImage? = null
            // Takes the first image with a non-blank URL; if none has one the view stays empty and
            // the icon is not tried, since the icon is used only when the list is null or empty.
            for (e in images) {
                if (!e.mImageUrl.isNullOrBlank()) {
                    imgData = e
                    break
                }
            }
            if (imgData != null) {
                showImage(imgData.mImageUrl, bigImgView)
            }
        } else if (data.icon != null) {
            val url = data.icon.mImageUrl
            if (!url.isNullOrBlank()) {
                showImage(url, bigImgView)
            }
        }

        // 2. 显示标题
        val titleView = view.findViewById<TextView>(R.id.title_tv)
        // Uses the fixed text when the title is blank or equals the description, so the two lines
        // never repeat.
        if (!data.title.isNullOrBlank() && data.title!=data.description) {
            titleView.text = data.title
        } else {
            titleView.text = "今日热门"
        }

        // 3. 显示描述
        val descView = view.findViewById<TextView>(R.id.desc_tv)
        // No else branch: a blank description leaves whatever text the inflated layout holds.
        if (!data.description.isNullOrBlank()) {
            descView.text = data.description
        }

        // 4. 显示点击按钮
        val clickBn = view.findViewById<Button>(R.id.click_bn)
        // The button is not clickable itself; it is passed as a creative view to registerView,
        // which takes its clicks.
        clickBn.isClickable = false
        if (!data.ctaText.isNullOrBlank()) {
            clickBn.text = data.ctaText
        } else {
            clickBn.text = "点击查看"
        }
        MyAnimUtil.scaleAnim(clickBn).start()

        // 5. 处理关闭
        val leftCloseLayout = nativeAdContainer.findViewById<View>(R.id.left_closeLayout)
        val rightCloseLayout = nativeAdContainer.findViewById<View>(R.id.right_closeLayout)
        val closeBtn: View
        // The close side is picked with even odds; INVISIBLE keeps the other side's space in the
        // layout.
        if (Math.random()>0.5) {
            leftCloseLayout.visibility=View.VISIBLE
            rightCloseLayout.visibility=View.INVISIBLE
            closeBtn = leftCloseLayout.findViewById<View>(R.id.left_close_iv)
        } else {
            leftCloseLayout.visibility=View.INVISIBLE
            rightCloseLayout.visibility=View.VISIBLE
            closeBtn = rightCloseLayout.findViewById<View>(R.id.right_close_iv)
        }
        closeBtn.scaleX = 0.8f
        closeBtn.scaleY = 0.8f
        closeBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Closing hides only the ad container and then asks the activity to show its big
                // native ad.
                nativeAdContainer.visibility=View.INVISIBLE
                MyLog.info("======显示底部大的Banner...")
                CusActivity.instance().showBigNativeAd()
            }
        })

        // 6. 最后注册点击事件
        val layoutAdBox = view.findViewById<ViewGroup>(R.id.ad_box_new)
        val clickViews = ArrayList<View>()
        clickViews.add(layoutAdBox)
        val creativeViews = ArrayList<View>()
        creativeViews.add(clickBn)
        val nativeViewBinderParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            0, 0
        )
        data.registerView(
            CusActivity.instance(),
            layoutAdBox, view.findViewById(R.id.re2),
            clickViews, creativeViews,
            nativeViewBinderParams, listener, null
        )
    }

    fun showAd() {
        if (this.tmpAd==null) return
        // adContainer is set whenever tmpAd is, because a load is only requested after
        // loadNativeAd created the container.
        showDialogAdLayout(this.adContainer!!, this.tmpAd!!)
    }
}
