/*
 * Runnable that logs and then shows the banner held in m_OnlyBanner of the given CusActivity.
 */
package com.braverex.jieya

class ShowBannerRunnable : Runnable {
    private var activity: CusActivity

    constructor(activity: CusActivity) {
        this.activity = activity
    }

    override fun run() {
        MyLog.info("[Android] showBanner")
        activity.m_OnlyBanner.show()
    }
}
