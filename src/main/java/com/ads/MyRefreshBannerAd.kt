/*
 * Keeps one banner ad slot filled while the caller wants it visible, trying two native ads and
 * then a plain banner as a fallback. show() and hide() record the wanted visibility in
 * bannerTargetVisibleState. hide() only sets the current container to GONE and marks Hided, so a
 * later show() can restore that container without a new load; when state is Unknow, show() calls
 * refresh() instead. tick() counts calls while the banner is wanted and reloads once the count
 * reaches the server setting. Every load callback checks bannerTargetVisibleState again, because
 * hide() may run while a load is still pending.
 */
package com.ads

import android.view.View
import com.braverex.jieya.App
import com.braverex.jieya.MyLog
import com.braverex.jieya.R

class MyRefreshBannerAd {

    var nvBanner1 :MyNativeAd
    var nvBanner2 :MyNativeAd
    var defaultBanner :MyBannerAd
    /**
     * Set true by show() and false by hide(); a load that finishes while this is false is dropped
     * and resets state to Unknow.
     */
    var bannerTargetVisibleState = false
    @Volatile
    private var curShowAdContainer: View?=null

    /**
     * Unknow makes the next show() load; Hided means a loaded ad is only GONE; Showed turns show()
     * into a no-op.
     */
    var state:RBState = RBState.Unknow
    private var showedSeconds = 0
    init {
        nvBanner1 = MyNativeAd(App.nativeAd1, R.layout.activity_nav_banner)
        nvBanner2 = MyNativeAd(App.nativeAd2, R.layout.activity_nav_banner)
        defaultBanner = MyBannerAd()
    }

    /**
     * Hides all three sources, then loads through the callback chain; state and curShowAdContainer
     * change only inside the callbacks, so until one fires they keep their old values.
     */
    private fun refresh() {
        MyLog.info("MyRefreshBannerAd refresh.....")
        showedSeconds = 0
        nvBanner1.hide()
        nvBanner2.hide()
        defaultBanner.hide()
        // In exam mode the native ads are skipped and only the default banner is tried.
        if (App.instance().inExam) {
            defaultBanner.show { success ->
                if(!bannerTargetVisibleState){
                    curShowAdContainer = null
                    state = RBState.Unknow
                }else if (App.instance().userBannerEnable && bannerTargetVisibleState && success) {
                    defaultBanner.showAd()
                    curShowAdContainer = defaultBanner.getAdContainerView()
                    state = RBState.Showed
                }

            }
        } else {
            nvBanner1.show { success ->
                if (!App.instance().userBannerEnable){
                    return@show
                }
                if(!bannerTargetVisibleState){
                    curShowAdContainer = null
                    state = RBState.Unknow
                }else if (bannerTargetVisibleState && success) {
                    nvBanner1.showAd()
                    curShowAdContainer = nvBanner1.getAdContainerView()
                    state = RBState.Showed
                } else if (bannerTargetVisibleState && !success) {
                    // Fallback order is nvBanner1, then nvBanner2, then defaultBanner; each step
                    // starts only when the one before reports failure.
                    nvBanner2.show { success: Boolean ->
                        if(!bannerTargetVisibleState){
                            curShowAdContainer = null
                            state = RBState.Unknow
                        }else if (bannerTargetVisibleState && success) {
                            nvBanner2.showAd()
                            curShowAdContainer = nvBanner2.getAdContainerView()
                            state = RBState.Showed
                        } else if (bannerTargetVisibleState && !success) {
                            defaultBanner.show { success ->
                                if(!bannerTargetVisibleState){
                                    curShowAdContainer = null
                                    state = RBState.Unknow
                                }else{
                                    if (bannerTargetVisibleState && success) {
                                        defaultBanner.showAd()
                                        curShowAdContainer = defaultBanner.getAdContainerView()
                                        state = RBState.Showed
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    fun show() {
        bannerTargetVisibleState = true
        MyLog.info("RefreshBanner::show state:"+state)
        // Only Hided and Unknow act: Hided shows the kept container again without a load, and
        // Unknow starts refresh().
        when(state){
            RBState.Hided->{
                curShowAdContainer?.visibility = View.VISIBLE
            }
            RBState.Unknow->{
                refresh()
            }
            else->{
                // do nothing
            }
        }
    }

    /**
     * Counts calls only while the banner is wanted; refresh() resets the count.
     */
    fun tick() {
        if (bannerTargetVisibleState) {
            showedSeconds++
            if (showedSeconds >= App.instance().serverCfg.refreshBannerTime) {
                refresh()
            }

        }
    }

    fun hide(){
        bannerTargetVisibleState = false
        // With no container (nothing loaded yet, or a failed load), state goes back to Unknow so
        // the next show() loads again.
        if(curShowAdContainer!=null){
            curShowAdContainer?.visibility = View.GONE
            state = RBState.Hided
            MyLog.info("[Android refreshBanner real hide]")
        }else{
            state = RBState.Unknow
        }

    }

}
