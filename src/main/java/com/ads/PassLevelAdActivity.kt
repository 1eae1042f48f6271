/*
 * Full-screen splash screen that loads the ad for App.passLevelSplash into splash_container, then
 * opens CusActivity and finishes. onCreate sets the window flags, creates the MMAdSplash and
 * requests the ad at once. canJump ties the SDK callbacks to the lifecycle. A skip or dismiss
 * while the activity is resumed jumps right away. One that arrives while it is paused only sets
 * canJump, so the next onResume does the jump. A load error jumps whatever canJump holds.
 */
package com.ads

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.braverex.jieya.App
import com.braverex.jieya.CusActivity
import com.braverex.jieya.MyLog
import com.braverex.jieya.R
import com.xiaomi.ad.mediation.MMAdConfig
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.splashad.MMAdSplash

/**
 * 展示开屏广告的Activity，广告结束后进入CusActivity
 */
class PassLevelAdActivity : Activity() {
    /**
     * False before the first onResume and after each onPause; true once the activity has resumed,
     * or after a callback has put off its jump.
     */
    private var canJump = false
    private var mAdSplash: MMAdSplash? = null
    /**
     * Passed to the SDK as splashAdTimeOut.
     */
    val timeout = 1000
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 28 and up the window draws into the display cutout; older versions drop the title
        // and go full screen. requestWindowFeature must come before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val params = window.attributes
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        setContentView(R.layout.activity_splash_landscape)
        // MMAdSplash.onCreate is called before requestAd loads through it.
        mAdSplash = MMAdSplash(this, App.passLevelSplash)
        mAdSplash?.onCreate()
        requestAd()
    }

    /**
     * 这里处理的逻辑目的是：
     * 1. 如果开屏广告onResume之前被用户skip跳过，那么onResume的时候不显示开屏直接进入主页，跳过当次开屏。
     * 2. 如果开屏广告onResume之前没有被skip跳过，用户点击了开屏广告，那么在开屏onResume的时候跳过开屏进入主页，开屏广告消失。
     * 3. 如果开屏广告点击跳转到了其他Activity，当前Activity不受影响，onResume的时候继续展示开屏，根据时间决定是否走消失
     * 逻辑。
     */
    override fun onPause() {
        super.onPause()
        canJump = false
    }

    override fun onResume() {
        super.onResume()
        // The first onResume never jumps because canJump starts false; a later one jumps only if a
        // callback set canJump while the activity was paused.
        if (canJump) {
            jumpToAppActivity()
        }
        canJump = true
    }

    private fun jumpToAppActivity() {
        // Stops a second CusActivity launch when both a callback and onResume reach this method.
        if (isFinishing) {
            return
        }
        startActivity(Intent(this, CusActivity::class.java))
        finish()
    }

    private fun requestAd() {
        MyLog.info("============请求横屏开屏广告...")
        val slotBuilder = MMAdConfig()
        slotBuilder.supportDeeplink = true
        /**
         * 要求返回的图片分辨率，以实际图片分辨率为准。
         */
        slotBuilder.imageHeight = 1920
        slotBuilder.imageWidth = 1080
        /**
         * 客户端展示图片的尺寸 wxh
         */
        slotBuilder.viewWidth = 1080
        slotBuilder.viewHeight = 1920
        slotBuilder.splashAdTimeOut = timeout
        slotBuilder.setSplashActivity(this)
        // The layout must hold splash_container as a ViewGroup, or this throws.
        slotBuilder.setSplashContainer(findViewById<ViewGroup>(R.id.splash_container))
        // onAdSkip and onAdDismissed share the same put-off-or-jump logic; onAdShow and
        // onAdClicked only log.
        mAdSplash?.load(slotBuilder, object : MMAdSplash.SplashAdInteractionListener {
            override fun onAdSkip() {
                if (canJump) {
                    jumpToAppActivity()
                } else {
                    canJump = true
                }
            }

            override fun onError(error: MMAdError) {
                MyLog.info(
                    "load splash landscape error! error.code:" + error.errorCode +
                            " msg:" + error.errorMessage
                )
                jumpToAppActivity()
            }

            override fun onAdShow() {
                MyLog.info(" splash landscape show!")
            }

            override fun onAdClicked() {
                MyLog.info(" splash landscape click!")
            }

            override fun onAdDismissed() {
                if (canJump) {
                    jumpToAppActivity()
                } else {
                    canJump = true
                }
            }
        })
    }

    /**
     * super is not called, so the back key does nothing on this screen.
     */
    override fun onBackPressed() {
        //开屏页不能按返回键
    }

}
