/*
 * Fetches a JSON configuration over HTTP, caches the response text, then copies its fields into
 * the app's serverCfg and sets the app's exam mode from it. reqDepenCfg starts the request, and
 * its callback stores the text, raises reqServerCfgFinished and calls parseDepenCfg. parseDepenCfg
 * does nothing until that flag is set, so it can be called again later without effect before the
 * first response. Exam mode is on when the installed version name equals the configured
 * ignoreVersion.
 */
package com.braverex.jieya

import com.helloandroid.tools.MyTimeUtils

import org.json.JSONObject

object Strategy {
    /**
     * Set when the request starts and subtracted in parseDepenCfg to log how long the fetch and
     * parse took.
     */
    var debugStartTime: Long = 0 // 调试用, 请求开始时间
    var serverCfgText = "" // 服务器配置
    /**
     * Set once the callback has cached the text; nothing shown here resets it to false.
     */
    var reqServerCfgFinished = false
    /** 远程配置地址; the system property "cfgUrl" points it elsewhere (a local server in tests). */
    val cfgUrl: String get() = System.getProperty("cfgUrl", "https://cfg-bucket.example/IAA_Mi/kyfcjs_mi.json")
    /** 是否是审核状态  */
    fun isIgnoreVersion(): Boolean {
        // The comparison is exact, so a version name of "1.2.0" matches only an ignoreVersion of
        // exactly "1.2.0".
        val context = App.instance()
        val versionName = AndroidUtils.getAppVersionName(context)
        return versionName == context.serverCfg.ignoreVersion
    }

    /** 从远程获取配置  */
    fun reqDepenCfg() {
        // Recorded before the request is sent, so the logged spendTime covers the network wait as
        // well as the parse.
        debugStartTime = System.currentTimeMillis()
        MyHttp.asyncGet(cfgUrl) { ok: Boolean, text: String ->
            MyLog.info("获取远程配置结果:$text")
            // 缓存
            serverCfgText = text
            reqServerCfgFinished = true
            parseDepenCfg()
        }
    }

    /**
     * Guarded by the finished flag, so a call made before the response arrives returns without
     * touching serverCfg or exam mode.
     */
    internal fun parseDepenCfg() {
        if (reqServerCfgFinished) {
            val spendTime = System.currentTimeMillis() - debugStartTime
            MyLog.info("加载配置共花费 spendTime:$spendTime ms")
            // Must run before isIgnoreVersion, which reads the ignoreVersion this parse has just
            // written.
            parseServerCfg()
            val isExam = isIgnoreVersion()
            App.instance().setInExam(isExam)
            MyLog.info("是否是审核模式:$isExam")
            MyLog.info("==============处理依赖配置完毕=======================")
        }
    }

    private fun parseServerCfg() {
        // An empty response leaves serverCfg unchanged and returns without logging.
        if(serverCfgText.length == 0){
            return
        }

        // Fields are written one by one, so a missing key or wrong type throws partway through,
        // keeping the fields already written and skipping the rest.
        try {
            val jsonObject = JSONObject(serverCfgText)
            val serverCfg = App.instance().serverCfg
            serverCfg.ignoreVersion = jsonObject.getString("ignoreVersion")
            serverCfg.bannerRefreshTime = jsonObject.getInt("bannerRefreshTime")
            serverCfg.noPrivacyToogle = jsonObject.getInt("noPrivacyToogle")

            var str = jsonObject.getString("noPrivacyStartTime")
            serverCfg.noPrivacyStartTime = MyTimeUtils.parse(str)

            str = jsonObject.getString("noPrivacyEndTime")
            serverCfg.noPrivacyEndTime = MyTimeUtils.parse(str)

            serverCfg.crazyAdsToogle = jsonObject.getInt("crazyAdsToogle")

            str = jsonObject.getString("crazyAdsStartTime")
            serverCfg.crazyAdsStartTime = MyTimeUtils.parse(str)

            str = jsonObject.getString("crazyAdsEndTime")
            serverCfg.crazyAdsEndTime = MyTimeUtils.parse(str)

            // Each double is narrowed to float, so a value of 1.5 is stored as 1.5f.
            serverCfg.crazyAdsCpAdsXScaleRate = jsonObject.getDouble("crazyAdsCpAdsXScaleRate").toFloat()
            serverCfg.crazyAdsXDelayTime = jsonObject.getDouble("crazyAdsXDelayTime").toFloat()
            serverCfg.passLevelAds =
                jsonObject.getInt("passLevelAds")
            serverCfg.nextLevelCPAdsStart =
                jsonObject.getInt("nextLevelCPAdsStart")
            serverCfg.nextLevelCPAds = jsonObject.getInt("nextLevelCPAds")
            serverCfg.gameRefreshCPAds =
                jsonObject.getInt("gameRefreshCPAds")
            serverCfg.iconAdsScale = jsonObject.getDouble("iconAdsScale").toFloat()
            serverCfg.cpAdsToggle = jsonObject.getInt("cpAdsToggle")
            MyLog.info("解析成功==== serverCfg:$serverCfg")
        } catch (e: Exception) {
            // The exception is logged without its message and not rethrown, so the caller still
            // goes on to set exam mode.
            MyLog.info("=======解析远程配置失败!=========")
        }
    }
}
