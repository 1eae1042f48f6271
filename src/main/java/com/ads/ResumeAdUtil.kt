/*
 * Registers one app-wide lifecycle listener that records the class names of the last paused and
 * last resumed activities. When CusActivity resumes right after CusActivity paused, it sets
 * hasResumeAd on CusActivity.instance(). This is skipped while App reports adClicked or inExam.
 * hasRegistered makes every call after the first a no-op.
 */
package com.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.braverex.jieya.App
import com.braverex.jieya.CusActivity
import com.braverex.jieya.MyLog

object ResumeAdUtil {
    /**
     * Empty until the first pause, so the first resume can never match it.
     */
    var pausedActivityName = ""

    var resumedActivityName = ""

    var hasRegistered = false

    @JvmStatic
    fun registerResumeAd(app: Application) {

        if (hasRegistered) {
            return
        }
        hasRegistered = true
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                MyLog.info("onActivityCreated action:" + activity.javaClass.name)
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
                MyLog.info("onActivityResumed action:" + activity.javaClass.name)
                resumedActivityName = activity.javaClass.name
                // 同一个CusActivity暂停后又恢复（切到后台再回来）时标记需要展示恢复广告
                if (resumedActivityName == pausedActivityName && resumedActivityName == CusActivity::class.java.name && !App.instance().adClicked && !App.instance().inExam) {
                    CusActivity.instance().hasResumeAd = true
                }
            }

            override fun onActivityPaused(activity: Activity) {
                MyLog.info("onActivityPaused action:" + activity.javaClass.name)
                // Never cleared, so it always holds the most recent paused activity.
                pausedActivityName = activity.javaClass.name
            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                MyLog.info("onActivityDestroyed action:" + activity.javaClass.name)
            }
        })
        MyLog.info("注册恢复插屏广告成功!")
    }
}
