package com.braverex.jieya

/**
 * Callers read these fields through App.instance().serverCfg, and each field holds its default
 * until it is assigned.
 */
class ServerCfg {
    /** 应用名称 */
    var appName: String = "狂野竞速飞车_Xiaomi"

    /** 过滤掉本版本 */
    var ignoreVersion: String = ""

    /** 游戏内点击刷新Banner的最小间隔时间(单位:秒) */
    var bannerRefreshTime: Int = 30

    /**
     * 游戏刷新广告时调用频率开关 </br>
     * 0: 每次刷新 </br>
     * N(N>0):表示过N次再取 </br>
     * N(N<0):表示N分钟后再取
     */
    var gameRefreshCPAds: Int = 0

    /**
     * 下一关CP代码的频率 </br>
     * 0表示注用 </br>
     * N表示N次循环调用
     */
    var nextLevelCPAds: Int = 0

    /** 下一关多少次后调用CPAds */
    var nextLevelCPAdsStart: Int = 3


    /** 游戏中banner刷新时间  */
    val refreshBannerTime: Int
    get() {
        // In exam mode the interval is fixed at 60 seconds whatever bannerRefreshTime holds.
        // Otherwise bannerRefreshTime applies, 30 by default.
        if (App.instance().inExam) {
            // 审核状态直接为60秒
            return 60
        }
        return bannerRefreshTime
    }

    /** 是否在线上无隐私协议的模式  */
    var noPrivacyToogle = 0


    /** 无隐私协议模式的开始时间，单位秒 */
    var noPrivacyStartTime: Long = -1

    /** 无隐私协议模式的结束时间，单位秒  */
    var noPrivacyEndTime: Long = -1


    /** 疯狂模式的开始时间，单位秒 */
    var crazyAdsStartTime: Long = -1


    /** 疯狂模式的结束时间，单位秒 */
    var crazyAdsEndTime: Long = -1

    /** 疯狂模式时候的加赞倍率  */
    var crazyAdsCpAdsXScaleRate: Float = 0.7f

    /** 疯狂模式下的加倍奖励  */
    var crazyAdsXDelayTime: Float = 1.2f

    /**
     * 是否打开过关的CPAds,0为不打开，1为打开
     * 关卡广告，超级放大时用
     */
    var cpAdsToggle: Int = 1


    /** 是否使用疯狂模式  */
    var crazyAdsToogle: Int = 0


    /**
     * 点通关时是否需要弹出更多相应广告 </br>
     * 0: 表示只弹出主广告，Banner隐藏</br>
     * 1: 表示弹出主广告与一个附加广告，且Banner隐藏
     */
    var passLevelAds: Int = 0

    /** icon广告放大比例 */
    var iconAdsScale: Float = 1.2f

}
