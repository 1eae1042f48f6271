/*
 * Loads one feed ad through the Xiaomi mediation SDK and renders it into one of three layouts,
 * chosen by layoutId. show() stores a result callback and calls loadNativeAd, which attaches the
 * inflated layout to the activity once and then requests an ad. A successful load parks the ad in
 * tmpAd and reports true; a failure or empty result reports false. The caller then calls showAd,
 * which picks the renderer for layoutId, binds the ad's views with registerView and clears tmpAd,
 * so each loaded ad is rendered at most once.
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
import com.ads.adlogic.DialogAdLogic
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

class MyNativeAd (private val adId:String,private val layoutId:Int) {
    /**
     * Root of the inflated layout, set on the first load. showAd dereferences it with !!, so
     * showAd must not run before show().
     */
    var adContainer:ViewGroup ?=null
    /**
     * Stays null until the first load. Being non-null is what stops the layout being added to the
     * activity a second time.
     */
    var mmAdFeed : MMAdFeed ?=null
    /**
     * Ad from the latest successful load that is waiting to be rendered. A newer load overwrites
     * it, and showAd clears it.
     */
    var tmpAd : MMFeedAd ?=null
    /**
     * Receives each load result. hide() sets it to null, so results that arrive later are dropped
     * silently.
     */
    var adStateCallback : (( Boolean)->Unit) ?=null
    private fun loadNativeAd(act: Activity){
        // Setup runs on the first call only; later calls reuse the same feed object and container.
        if(mmAdFeed==null) {
            //添加一个广告容器view
            val container = LayoutInflater.from(act).inflate(layoutId, null, false)
            // The layout is overlaid on the activity's current content, with full width and its
            // own height.
            act.addContentView(
                container,
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            )
            adContainer = container as ViewGroup
            mmAdFeed = MMAdFeed(App.instance(), adId)
            mmAdFeed?.onCreate()
            // INVISIBLE keeps the layout's space but shows nothing until a renderer makes the ad
            // area VISIBLE.
            container.findViewById<View>(R.id.native_ad_container).visibility = View.INVISIBLE
        }
        // Every call requests a fresh ad, including calls made after the first setup.
        requestAd()

    }

    private  fun requestAd(){
        val feedAdConfig = MMAdConfig()
        // 设置广告图片的大小（单位：像素px）
        feedAdConfig.imageWidth = 240
        feedAdConfig.imageHeight = 240
        // 设置期望返回的广告数量
        feedAdConfig.adCount = 1

        // The !! holds because requestAd is only called from loadNativeAd, after mmAdFeed has been
        // created.
        mmAdFeed!!.load(feedAdConfig,object :MMAdFeed.FeedAdListener{
            override fun onFeedAdLoaded(list: MutableList<out MMFeedAd>) {
                // An empty list is reported the same way as a load error.
                if(list.isEmpty()){
                    MyLog.info("==== onFeedAdLoaded No Ad")
                    adStateCallback?.invoke(false)
                    return
                }

                // Only the first ad is kept, which matches adCount = 1.
                tmpAd=list[0]
                adStateCallback?.invoke(true)
            }

            override fun onFeedAdLoadError(adError: MMAdError) {
                MyLog.info("==== onFeedAdLoadError code:${adError.errorCode},msg:${adError.errorMessage}")
                adStateCallback?.invoke(false)
            }
        })
    }

    /**
     * One listener is shared by all three layouts. Only a click changes app state, through
     * setAdClicked(true).
     */
    private val listener = object : MMFeedAd.FeedAdInteractionListener{
        override fun onAdShown(ad: MMFeedAd?) {
            MyLog.info("原生广告 onAdShown")
        }
        override fun onAdClicked(ad: MMFeedAd?) {
            MyLog.info("原生广告 onAdClicked")
            App.instance().setAdClicked(true)
        }
        override fun onAdError(ad: MMFeedAd?, adError: MMAdError?) {
            MyLog.info("原生广告 onAdError. code:${adError?.errorCode},msg:${adError?.errorMessage}")
        }
    }



    /**
     * Renders the banner layout: image, title, description, call-to-action button and close
     * button, then registers the views with the SDK.
     */
    private  fun showBannerAdLayout(parentView: View, data: MMFeedAd){
        val container = parentView.findViewById<ViewGroup>(R.id.native_ad_container)
        container.visibility=View.VISIBLE
        val imageView = parentView.findViewById<ImageView>(R.id.img_iv)
        //清除原图片
        imageView.setImageDrawable(null)
        // Image source order: the first image URL if the list is non-empty, otherwise the icon
        // URL. If neither applies, the image stays cleared.
        if (data.imageList != null && data.imageList.size > 0) { //优先取图片数组中的第一个url
            showImage(data.imageList[0].mImageUrl,imageView)
        } else if (data.icon != null && !data.icon.mImageUrl.isNullOrBlank()) { //如果取不到图片集合中数据，则取icon
            showImage(data.icon.mImageUrl,imageView)
        }

        val titleView = parentView.findViewById<TextView>(R.id.title_tv)
        if(data.title.isNullOrBlank()){
            // A blank title is replaced by a fixed fallback text.
            titleView.text="今日推荐"
        }else{
            titleView.text=data.title
        }

        val descView = parentView.findViewById<TextView>(R.id.desc_tv)
        // A blank description leaves the layout's existing text unchanged.
        if (!data.description.isNullOrBlank()){
            descView.text=data.description
        }


        val btn = parentView.findViewById<Button>(R.id.click_bn)
        // The button itself does not take clicks. Taps reach the SDK through the container in
        // clickViews, and the button is registered only as a creative view.
        btn.isClickable=false
        if(data.ctaText.isNullOrBlank()){
            btn.text="点击查看"
        }else{
            btn.text=data.ctaText
        }
        // Starts a scale animation on the call-to-action button; only the banner layout does this.
        MyAnimUtil.scaleAnim(btn).start()

        val closeBtn = parentView.findViewById<View>(R.id.close_iv)
        // Closing only hides the ad area; the ad stays registered. The App is then told the banner
        // state has changed.
        closeBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                container.visibility=View.INVISIBLE
                App.instance().updateUserBannerState()
            }
        })


        val clickViews: MutableList<View> = ArrayList() //可以点击的view集合
        clickViews.add(container)
        val creativeViews: MutableList<View> = ArrayList() //绑定creative事件的view集合
        creativeViews.add(btn)

        // Zero-size layout params are passed to registerView.
        val nativeViewBinderParams = FrameLayout.LayoutParams(
            0,
            0
        )

        //将广告数据绑定到布局上
        data.registerView(
            CusActivity.instance(),
            container,
            imageView,
            clickViews,  //用来绑定点击事件
            creativeViews,  //用来绑定creative事件
            nativeViewBinderParams,
            listener,  //监听
            null /* CreativeLayoutParams */
        )


    }

    /**
     * The image is loaded and set by the shared ImageLoader instance rather than in this method.
     */
    private fun showImage(url:String,imageView: ImageView){
        MyLog.info("[showImage] url:$url")
        ImageLoader.getInstance().displayImage(url,imageView)
    }
    fun getAdContainerView():ViewGroup?{
        return adContainer
    }

    /**
     * Hides the ad area but keeps the container attached. Dropping the callback means an in-flight
     * load can still fill tmpAd without notifying anyone.
     */
    fun hide(){
        adContainer?.findViewById<View>(R.id.native_ad_container)?.visibility=View.INVISIBLE
        adStateCallback=null
    }
    /**
     * The result arrives through cb. On true, the caller is expected to call showAd to render the
     * ad.
     */
    fun show(cb: (Boolean)->Unit){
        adStateCallback=cb
        loadNativeAd(CusActivity.instance())
    }
    //展示底部大的广告
    private fun showBigNativeAdLayout(parentView: View,data: MMFeedAd){
        // Big bottom layout. It has no title, description or animation, and the SDK gets R.id.re2
        // as its view instead of the image.
        val container = parentView.findViewById<ViewGroup>(R.id.native_ad_container)
        container.visibility=View.VISIBLE
        val bigImg = parentView.findViewById<ImageView>(R.id.ivBigImg)
        //清除原图片
        bigImg.setImageDrawable(null)
        // Uses the first image whose URL is not blank. There is no icon fallback here, so with no
        // usable URL the image stays cleared.
        if (data.imageList != null && data.imageList.size > 0) { // 渲染实际图片
            var imgData : MMAdImage ?=null
            for(d in data.imageList){
                if(!d.mImageUrl.isNullOrBlank()){
                    imgData = d
                    break
                }
            }
            if(imgData!=null) {
                showImage(imgData.mImageUrl, bigImg)
            }
        }


        // Same call-to-action text rule as the banner.
        val btn = parentView.findViewById<Button>(R.id.click_bn)
        btn.isClickable=false
        if(data.ctaText.isNullOrBlank()){
            btn.text="点击查看"
        }else{
            btn.text=data.ctaText
        }

        // Closing hides the ad area and notifies the App, the same as the banner.
        val closeBtn = parentView.findViewById<View>(R.id.close_iv)
        closeBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                container.visibility=View.INVISIBLE
                App.instance().updateUserBannerState()
            }
        })


        val clickViews: MutableList<View> = ArrayList() //可以点击的view集合
        clickViews.add(container)
        val creativeViews: MutableList<View> = ArrayList() //绑定creative事件的view集合
        creativeViews.add(btn)

        val nativeViewBinderParams = FrameLayout.LayoutParams(
            0,
            0
        )

        //将广告数据绑定到布局上
        data.registerView(
            CusActivity.instance(),
            container,
            parentView.findViewById(R.id.re2),
            clickViews,  //用来绑定点击事件
            creativeViews,  //用来绑定creative事件
            nativeViewBinderParams,
            listener,  //监听
            null /* CreativeLayoutParams */
        )
    }
    //展示弹出窗的广告
    fun showDialogAdLayout(parentView: View,data: MMFeedAd){
        // Dialog layout. It combines the big layout's image search with the banner's icon
        // fallback.
        val container = parentView.findViewById<ViewGroup>(R.id.native_ad_container)
        container.visibility=View.VISIBLE
        // Moves the whole inflated layout vertically by DialogAdLogic.offsetY before anything is
        // rendered.
        parentView.y= DialogAdLogic.offsetY
        val adIv = parentView.findViewById<ImageView>(R.id.ivBigImg)
        //清除原图片
        adIv.setImageDrawable(null)
        if (data.imageList != null && data.imageList.size > 0) { // 渲染实际图片
            var imgData : MMAdImage ?=null
            for(d in data.imageList){
                if(!d.mImageUrl.isNullOrBlank()){
                    imgData = d
                    break
                }
            }
            if(imgData!=null) {
                showImage(imgData.mImageUrl, adIv)
            }
        } else if (data.icon != null && !data.icon.mImageUrl.isNullOrBlank()) {
            showImage(data.icon.mImageUrl, adIv)
        }

        val titleView = parentView.findViewById<TextView>(R.id.title_tv)
        // The fallback title is also used when the title equals the description. For example,
        // title "X" with description "X" shows the fallback above "X", so the text does not appear
        // twice.
        if(data.title.isNullOrBlank() || data.title==data.description){
            titleView.text="今日热门"
        }else{
            titleView.text=data.title
        }

        val descView = parentView.findViewById<TextView>(R.id.desc_tv)
        if (!data.description.isNullOrBlank()){
            descView.text=data.description
        }

        val btn = parentView.findViewById<Button>(R.id.click_bn)
        btn.isClickable=false
        if(data.ctaText.isNullOrBlank()){
            btn.text="点击查看"
        }else{
            btn.text=data.ctaText
        }


        val closeBtn = parentView.findViewById<View>(R.id.close_iv)
        closeBtn.setOnClickListener(object : View.OnClickListener{
            // Closing the dialog hides it and asks the activity to show the big bottom ad in its
            // place.
            override fun onClick(p0: View?) {
                container.visibility=View.INVISIBLE
                MyLog.info("======显示底部大的Banner...")
                CusActivity.instance().showBigNativeAd()
            }
        })


        val clickViews: MutableList<View> = ArrayList() //可以点击的view集合
        clickViews.add(container)
        val creativeViews: MutableList<View> = ArrayList() //绑定creative事件的view集合
        creativeViews.add(btn)

        val nativeViewBinderParams = FrameLayout.LayoutParams(
            0,
            0
        )

        //将广告数据绑定到布局上
        data.registerView(
            CusActivity.instance(),
            container,
            parentView.findViewById(R.id.re2),
            clickViews,  //用来绑定点击事件
            creativeViews,  //用来绑定creative事件
            nativeViewBinderParams,
            listener,  //监听
            null /* CreativeLayoutParams */
        )
    }

    /**
     * Does nothing when no ad is waiting. If layoutId matches none of the three layouts, nothing
     * is rendered, but tmpAd is still cleared.
     */
    fun showAd(){
        if(tmpAd==null){
            return
        }
        when(layoutId){
            R.layout.activity_nav_banner ->{showBannerAdLayout(adContainer!!, tmpAd!!)}
            R.layout.activity_nav_big ->{showBigNativeAdLayout(adContainer!!, tmpAd!!)}
            R.layout.activity_nav_dialog ->{showDialogAdLayout(adContainer!!, tmpAd!!)}
        }
        // Clearing the ad means a second showAd call does nothing until another load succeeds.
        tmpAd= null
    }



}
