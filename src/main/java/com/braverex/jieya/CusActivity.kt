/*
 * Hosts the Unity player inside an Android activity and exposes public methods that forward to ad
 * helpers, Umeng analytics, the Xiaomi game SDK and values from App's ServerCfg. onCreate stores
 * the instance in gActivity, gets the vibrator, starts analytics and schedules the Xiaomi login
 * one second later. Methods that touch SDKs or views switch to the UI thread with runOnUiThread,
 * and several ad methods return early while App reports inExam. Data goes back to the game only
 * through UnitySendMessage, using the object and method names stored by setHostInfo.
 */
package com.braverex.jieya

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.Toast

import com.ads.DialogAd
import com.ads.MyNativeAd
import com.ads.PassLevelAdActivity
import com.ads.ResumeAdUtil
import com.ads.StartAdActivity
import com.ads.VideoAdUtils
import com.ads.v2.ILoadListener
import com.ads.v2.InterstitialAdV1
import com.ads.v2.OnlyBannerV1
import com.ads.v2.OnlySystemInterstitial
import com.evberio.PrivacyPolicyActivity
import com.evberio.TermsActivity
import com.umeng.analytics.MobclickAgent
import com.unity3d.player.UnityPlayer
import com.unity3d.player.UnityPlayerActivity
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.OnExitListner
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener

import java.util.Timer

class CusActivity : UnityPlayerActivity() {

    companion object {
        @JvmStatic
        var gActivity: CusActivity? = null

        /**
         * Throws a NullPointerException if called before onCreate has stored an instance in
         * gActivity.
         */
        fun instance(): CusActivity {
            return gActivity!!
        }
    }

    /**
     * Set when the Xiaomi login starts and cleared 100 ms after a success code; any other code
     * leaves it true.
     */
    var bLogining: Boolean = false

    /**
     * Read and cleared in onResume; when true, the current reward reason is sent to the game.
     */
    var hasVideoReward: Boolean = false
    var hasResumeAd: Boolean = false

    var vibrator: Vibrator? = null

    var nvBig1: MyNativeAd = MyNativeAd(App.nativeBig1, R.layout.activity_nav_big)
    var nvBig2: MyNativeAd = MyNativeAd(App.nativeBig2, R.layout.activity_nav_big)
    var interAd: InterstitialAdV1 = InterstitialAdV1(App.interstitialAd)

    var nvDialog1: DialogAd = DialogAd(App.dialogNativeAd1)
    var nvDialog2: DialogAd = DialogAd(App.dialogNativeAd2)

    /**
     * Bound to the looper of the thread that constructs the activity; the !! throws if that thread
     * has no looper.
     */
    var handler: Handler = Handler(Looper.myLooper()!!)
    private val timer = Timer()
    var m_OnlyBanner = OnlyBannerV1()
    private var m_OnlyInterAd = OnlySystemInterstitial()

    /**
     * Stays empty until setHostInfo runs, and while csObjName is empty onResume sends nothing.
     */
    var csObjName: String = ""
    var csMethodName: String = ""
    private var paused: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gActivity = this

        vibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        App.instance().initUmengSDK()

        // The login runs 1000 ms after creation, posted through handler.
        handler.postDelayed({
            xiaomiLogin()
        }, 1000L)

    }

    fun setHostInfo(hostName: String, methodName: String) {
        csObjName = hostName
        csMethodName = methodName
    }


    override fun onResume() {
        MyLog.info("CusActivity onResume Begin!")
        // The flag is cleared before sending, so a later onResume does not send the same reward
        // again.
        if (hasVideoReward) {
            hasVideoReward = false
            if (csObjName.isNotEmpty()) {
                UnityPlayer.UnitySendMessage(csObjName, csMethodName, VideoAdUtils.mCurReason)
            }
        }
        paused = false
        super.onResume()
        MyLog.info("CusActivity onResume End!")
    }

    override fun onPause() {
        MyLog.info("CusActivity onPause Begin!")
        super.onPause()
        paused = true

        MyLog.info("CusActivity onPause End!")
    }

    override fun onDestroy() {
        MyLog.info("CusActivity onDestroy Called!")
        super.onDestroy()

        timer.cancel()


    }

    ///////////////////////////////////////////////////////////////////////////
    // 评测数据
    ///////////////////////////////////////////////////////////////////////////

    fun report(key: String) {
        MyLog.info("[Android] report $key")
        // Posting to the UI thread lets callers on any thread report; only the key is logged, not
        // the value.
        runOnUiThread {
            MobclickAgent.onEvent(App.instance(), key)
        }
    }

    fun report(key: String, value: String) {
        MyLog.info("[Android] report $key")
        runOnUiThread {
            MobclickAgent.onEvent(App.instance(), key, value)
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 广告部分
    ///////////////////////////////////////////////////////////////////////////

    fun initAds() {
        MyLog.info("[Android] initAds Called!")

        runOnUiThread {
            // 注册插屏视频回调
            ResumeAdUtil.registerResumeAd(App.instance())

            // 激励视频预加载
            VideoAdUtils.loadVideo()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 小米盒子登录
    ///////////////////////////////////////////////////////////////////////////

    fun xiaomiLogin() {
        MyLog.info("===> xiaomiLogin")
        bLogining = true
        // The listener acts only on code 0; other codes are ignored.
        MiCommplatform.getInstance().miLogin(this,
            OnLoginProcessListener { code, userInfo ->
                if (code == 0) {
                    MyLog.info("登录成功!")
                    handler.postDelayed({
                        bLogining = false
                    }, 100)
                }
            })

    }

    ///////////////////////////////////////////////////////////////////////////
    /// 单独应用的接口
    ///////////////////////////////////////////////////////////////////////////

    /** 显示盒子的单个弹窗广告 */
    fun showDialogAd() {
        if (App.instance().inExam) {
            return
        }
        m_OnlyInterAd.show()
    }

    /** 判断当前是否在线上审核 */
    fun isInExam(): Boolean {
        return App.instance().inExam
    }

    /** 弹出退出游戏对话框 */
    fun xxBackPressed() {
        MyLog.info("androidBackPressed called!")
        // Set to true before the exit dialog is shown; checkResumeAd resets it to false.
        App.instance().adClicked = true
        // -- 退出对话框
        runOnUiThread {
            MiCommplatform.getInstance()
                    .miAppExit(this@CusActivity, OnExitListner {
                        MyLog.info("errorCode===:$it")
                        // Only result code 10001 ends the game: the activity is finished,
                        // analytics is told the process is ending, and then the process is killed,
                        // because nothing runs after killProcess.
                        if (it == 10001) {
                            MyLog.info("============> 准备退出游戏....")
                            finish()
                            MobclickAgent.onKillProcess(this)
                            android.os.Process.killProcess(android.os.Process.myPid())
                        }
                    })
        }
    }


    /** 进入隐私协议界面 */
    fun gotoYinsiActivity() {
        startActivity(Intent(this, PrivacyPolicyActivity::class.java))
    }

    /** 进入服务协议界面 */
    fun gotoFuwuxieyiActivity() {
        startActivity(Intent(this, TermsActivity::class.java))
    }

    /** 检测恢复后需要弹出的插屏广告 */
    fun checkResumeAd() {
        runOnUiThread {
            // StartAdActivity starts once per set flag; adClicked is reset whether or not an ad
            // was shown.
            if (hasResumeAd) {
                MyLog.info("====== 播放回到游戏的插屏....")
                val intent = Intent(this, StartAdActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                hasResumeAd = false
            }
            App.instance().adClicked = false
        }
    }

    private fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    fun showVideoAd(reason: String) {
        runOnUiThread {
            // A false result from playVideo shows a short toast instead of an ad.
            if (!VideoAdUtils.playVideo(reason)) {
                Toast.makeText(this, "视频还未准备好,请稍后重试!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun vibrator(ms: Long = 100L) {
        // API 26 and above use a one-shot VibrationEffect at default amplitude; older versions use
        // the duration-only vibrate call. With no argument, ms is 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator?.vibrate(ms)
        }
    }

    /**
     * Returns the ServerCfg value unchanged; there 0 means only the main ad and 1 adds one extra
     * ad, with the banner hidden in both cases.
     */
    fun passLevelAds(): Int {
        return App.instance().serverCfg.passLevelAds
    }

    fun showNextLevelAd() {
        // FLAG_ACTIVITY_NEW_TASK is added before the pass-level ad screen starts, as in
        // checkResumeAd.
        val intent = Intent(this, PassLevelAdActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    fun cpAdsToggle(): Int {
        return App.instance().serverCfg.cpAdsToggle
    }

    /**
     * Per ServerCfg, 0 means every refresh, a positive N waits N refreshes and a negative N waits
     * N minutes.
     */
    fun gameRefreshCPAds(): Int {
        return App.instance().serverCfg.gameRefreshCPAds
    }

    fun nextLevelCPAds(): Int {
        return App.instance().serverCfg.nextLevelCPAds
    }

    fun nextLevelCPAdsStart(): Int {
        return App.instance().serverCfg.nextLevelCPAdsStart
    }

    fun showInterVideoAd() {
        if (App.instance().inExam) {
            return
        }
        runOnUiThread {
            MyLog.info("===> showInterVideoAd called!")
            // show runs only from the load callback, so nothing appears until load reports back.
            interAd.load(ILoadListener {
                interAd.show()
            })
        }
    }

    // 以下方法保留为空实现

    fun showBanner() {

    }

    fun showBigNativeAd() {
    }

    fun showIconAd() {
    }


    fun hideBanner() {
    }

    fun hideBigNativeAd() {
    }

    fun hideDialogAd() {
    }

    fun hideIconAd() {
    }

    fun moreGames() {
    }


    /**
     * Always returns 0.
     */
    fun iconAds(): Int {
        return 0
    }

    fun logPassLevelCount() {
    }

    fun showSingleDialogAd() {
        // inExam is checked here and again inside showDialogAd, so each check alone suppresses the
        // ad.
        if (App.instance().inExam) {
            return
        }
        MyLog.info("....showSingleDialogAd ")
        showDialogAd()
    }
}
