/*
 * Robolectric tests of the game's ad flows: rewarded video, interstitials, dialog ads, the bottom
 * banner, the refreshing banner and native ad rendering. Each test starts from a reset SDK,
 * reaches the game through AppDriver.startGame and clears the log. It then reads the SDK's log to
 * see which ad units were requested, and in what order. Time moves only through AppDriver.idle on
 * the main looper's fake clock, so pauses such as pauseMillis are checked to the millisecond.
 */
package com.ads

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.braverex.jieya.App
import com.braverex.jieya.AppDriver
import com.braverex.jieya.CusActivity
import com.braverex.jieya.R
import com.braverex.jieya.ShowBannerRunnable
import com.xiaomi.ad.mediation.MMAdSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private lateinit var controller: org.robolectric.android.controller.ActivityController<CusActivity>
    private lateinit var game: CusActivity
    private val star = "drawable://" + android.R.drawable.star_on
    /**
     * The pause the tests expect after a close; the checks at pauseMillis - 1 and pauseMillis
     * match App.pausedSince when refreshBannerTime is 30.
     */
    private val pauseMillis = 30_000L

    @Before
    fun startGame() {
        MMAdSdk.reset()
        // Clears any video ad held in VideoAdUtils so that each test loads its own.
        VideoAdUtils.mAd = null
        controller = AppDriver.startGame()
        game = controller.get()
        // Drops the log of the start-up path, so logs() holds only this test's calls.
        ShadowLog.clear()
    }

    private fun logs() = ShadowLog.getLogsForTag("MMAdSdk").map { it.msg }

    /**
     * "load videoAdId" becomes "videoAdId"; other messages, such as a show, are left out.
     */
    private fun loads() = logs().filter { it.startsWith("load ") }.map { it.removePrefix("load ") }

    private fun bottomBanner(): ViewGroup {
        val content = game.findViewById<FrameLayout>(android.R.id.content)
        // The banner is taken as the last child added to the activity's content frame.
        return content.getChildAt(content.childCount - 1) as ViewGroup
    }

    /**
     * The reward reaches the object and method named by setHostInfo on resume, and only once
     * across two pause/resume cycles. Showing also loads the next video, so mAd is a different
     * object afterwards.
     */
    @Test
    fun rewardedVideoRewardsTheHostOnceWhenTheGameResumes() {
        game.initAds()
        AppDriver.idle()
        assertNotNull(VideoAdUtils.mAd)
        game.setHostInfo("GameRoot", "OnVideoReward")
        val shown = VideoAdUtils.mAd
        game.showVideoAd("double_coins")
        AppDriver.idle()
        assertNotSame(shown, VideoAdUtils.mAd!!)
        controller.pause().resume()
        controller.pause().resume()
        assertEquals(listOf("GameRoot.OnVideoReward(double_coins)"), ShadowLog.getLogsForTag("Unity").map { it.msg })
    }

    /**
     * With the video unit failing, showing gives a toast and one more request. Once loads work
     * again, the retry delivers the ad exactly 3000 ms later.
     */
    @Test
    fun rewardedVideoNotReadyShowsToastAndRetriesAfterThreeSeconds() {
        MMAdSdk.failingIds.add(App.videoAdId)
        game.initAds()
        AppDriver.idle()
        game.showVideoAd("revive")
        assertEquals("视频还未准备好,请稍后重试!", ShadowToast.getTextOfLatestToast())
        AppDriver.idle()
        assertEquals(listOf(App.videoAdId, App.videoAdId), loads())

        MMAdSdk.failingIds.clear()
        // At 2999 ms the retry is not yet due; the next 1 ms makes it due, and the following
        // idle() runs the load's callback.
        AppDriver.idle(2999)
        assertNull(VideoAdUtils.mAd)
        AppDriver.idle(1)
        AppDriver.idle()
        assertNotNull(VideoAdUtils.mAd)
    }

    /**
     * The banner request comes first, from ShowBannerRunnable, and the interstitial second. The
     * banner is hidden while the interstitial runs, and interstitials stay off for pauseMillis
     * after it closes.
     */
    @Test
    fun interVideoAdHidesTheBannerAndPausesInterstitialsAfterClosing() {
        ShowBannerRunnable(game).run()
        AppDriver.idle()
        assertEquals(View.VISIBLE, bottomBanner().visibility)

        game.showInterVideoAd()
        AppDriver.idle()
        assertEquals(listOf(App.BannerAdId_Main, App.interstitialAd), loads())
        assertEquals(View.INVISIBLE, bottomBanner().visibility)
        assertFalse(App.instance().interAdEnable)
        AppDriver.idle(pauseMillis - 1)
        assertFalse(App.instance().interAdEnable)
        AppDriver.idle(1)
        assertTrue(App.instance().interAdEnable)
    }

    /**
     * The first dialog ad uses the main unit. With the main unit failing, a dialog ad asked for
     * during the pause requests nothing. Once the pause ends, the main unit is tried, fails, and
     * the secondary follows.
     */
    @Test
    fun dialogAdsTryTheMainUnitThenTheSecondaryAndPauseAfterClosing() {
        game.showDialogAd()
        AppDriver.idle()
        assertEquals(listOf(App.InterAdId_Main), loads())
        assertFalse(App.instance().interAdEnable)

        ShadowLog.clear()
        MMAdSdk.failingIds.add(App.InterAdId_Main)
        game.showSingleDialogAd()
        AppDriver.idle(pauseMillis - 1)
        assertTrue(loads().isEmpty())
        AppDriver.idle(1)
        game.showSingleDialogAd()
        AppDriver.idle()
        assertEquals(listOf(App.InterAdId_Main, App.InterAdId_Secondary), loads())
    }

    /**
     * Under reviewMode none of the three calls requests an ad, so no close time is stored and
     * interAdEnable stays true.
     */
    @Test
    fun reviewModeShowsNoInterstitials() {
        AppDriver.reviewMode()
        game.showInterVideoAd()
        game.showDialogAd()
        game.showSingleDialogAd()
        AppDriver.idle()
        assertTrue(loads().isEmpty())
        assertTrue(App.instance().interAdEnable)
    }

    /**
     * The banner sits at the bottom and shows the secondary unit after the main one fails; its
     * visible texts are the unit id and the close mark.
     */
    @Test
    fun bottomBannerShowsTheSecondaryWhenTheMainFailsAndPausesAfterTheUserClosesIt() {
        MMAdSdk.failingIds.add(App.BannerAdId_Main)
        ShowBannerRunnable(game).run()
        AppDriver.idle()
        val banner = bottomBanner()
        assertEquals(Gravity.BOTTOM, (banner.layoutParams as FrameLayout.LayoutParams).gravity)
        assertEquals(listOf(App.BannerAdId_Main, App.BannerAdId_Secondary), loads())
        assertEquals(listOf(App.BannerAdId_Secondary, "×"), AppDriver.texts(banner))

        // Hiding and rerunning reuses the loaded banner: it shows again, and the load count stays
        // at two.
        game.m_OnlyBanner.hide()
        ShowBannerRunnable(game).run()
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(2, loads().size)

        ((banner.getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        // The click above is the user closing the banner, which starts the pause. Within the pause
        // ShowBannerRunnable leaves the banner hidden; after it, the banner shows again.
        game.m_OnlyBanner.hide()
        AppDriver.idle(pauseMillis - 1)
        ShowBannerRunnable(game).run()
        assertEquals(View.INVISIBLE, banner.visibility)
        AppDriver.idle(1)
        ShowBannerRunnable(game).run()
        assertEquals(View.VISIBLE, banner.visibility)
    }

    /**
     * With both native units failing, the refresh banner falls through to the banner unit. Hide
     * and show then toggle the same container between GONE and VISIBLE without new loads.
     */
    @Test
    fun refreshBannerFallsThroughToTheBannerAdAndKeepsItsContainer() {
        MMAdSdk.failingIds.addAll(listOf(App.nativeAd1, App.nativeAd2))
        val banner = MyRefreshBannerAd()
        banner.show()
        AppDriver.idle()
        assertEquals(listOf(App.nativeAd1, App.nativeAd2, App.BannerAdId_Main), loads())
        assertEquals(RBState.Showed, banner.state)
        val container = banner.defaultBanner.getAdContainerView()!!
        assertEquals(View.VISIBLE, container.visibility)

        banner.hide()
        assertEquals(View.GONE, container.visibility)
        banner.show()
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(3, loads().size)

        // Refresh is counted in ticks: 29 ticks leave the load count at 3, and the 30th starts
        // again from nativeAd1.
        repeat(29) { banner.tick() }
        AppDriver.idle()
        assertEquals(3, loads().size)
        banner.tick()
        AppDriver.idle()
        assertEquals(App.nativeAd1, loads()[3])
    }

    /**
     * Normally the first native unit succeeds and nothing else is requested; under reviewMode only
     * the banner unit is requested.
     */
    @Test
    fun refreshBannerShowsNativeBannerOneOrInReviewModeTheBannerAdAlone() {
        val banner = MyRefreshBannerAd()
        banner.show()
        AppDriver.idle()
        assertEquals(listOf(App.nativeAd1), loads())
        assertEquals(View.VISIBLE, banner.nvBanner1.getAdContainerView()!!.visibility)

        ShadowLog.clear()
        AppDriver.reviewMode()
        val review = MyRefreshBannerAd()
        review.show()
        AppDriver.idle()
        assertEquals(listOf(App.BannerAdId_Main), loads())
        assertEquals(RBState.Showed, review.state)
    }

    /**
     * Loads ad, requires the load callback to report true, then shows the ad and returns its
     * container.
     */
    private fun shown(ad: MyNativeAd): ViewGroup {
        var loaded = false
        ad.show { loaded = it }
        AppDriver.idle()
        assertTrue(loaded)
        ad.showAd()
        return ad.getAdContainerView()!!
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Covers both image ids used by the small and big layouts. The picture arrives from a
     * background loader, hence waitUntil.
     */
    private fun assertImageShown(view: View) {
        val image = view.findViewById<ImageView>(R.id.img_iv) ?: view.findViewById(R.id.ivBigImg)
        AppDriver.waitUntil { image.drawable != null }
        assertNotNull(image.drawable)
    }

    /**
     * A blank title is replaced by a fixed fallback and the button gets its own fallback text,
     * while the description shows as given. Closing hides the container and pauses user banners.
     */
    @Test
    fun nativeBannerRendersWithFallbacksAndClosesForAWhile() {
        MMAdSdk.title = " "
        MMAdSdk.description = "好玩的游戏"
        MMAdSdk.iconUrl = star
        val view = shown(MyNativeAd(App.nativeAd1, R.layout.activity_nav_banner))
        assertEquals("今日推荐", text(view, R.id.title_tv))
        assertEquals("好玩的游戏", text(view, R.id.desc_tv))
        assertEquals("点击查看", text(view, R.id.click_bn))
        assertImageShown(view)

        view.findViewById<View>(R.id.close_iv).performClick()
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.native_ad_container).visibility)
        assertFalse(App.instance().userBannerEnable)
    }

    /**
     * The big native ad uses the given button text and shows an image. Closing hides the whole
     * view and also pauses user banners.
     */
    @Test
    fun bigNativeAdRendersTheFirstImageAndButtonText() {
        MMAdSdk.ctaText = "立即下载"
        MMAdSdk.imageUrls = listOf("", star)
        val view = shown(game.nvBig1)
        assertEquals("立即下载", text(view, R.id.click_bn))
        assertImageShown(view)
        view.findViewById<View>(R.id.close_iv).performClick()
        assertEquals(View.INVISIBLE, view.visibility)
        assertFalse(App.instance().userBannerEnable)
    }

    /**
     * When title and description are equal, the title gives way to a fixed fallback and the
     * description stays.
     */
    @Test
    fun dialogNativeAdReplacesATitleThatRepeatsTheDescription() {
        MMAdSdk.title = "天天向上"
        MMAdSdk.description = "天天向上"
        val view = shown(MyNativeAd(App.dialogNativeAd1, R.layout.activity_nav_dialog))
        assertEquals("今日热门", text(view, R.id.title_tv))
        assertEquals("天天向上", text(view, R.id.desc_tv))
        view.findViewById<View>(R.id.close_iv).performClick()
        assertEquals(View.INVISIBLE, view.visibility)
    }

    /**
     * Each round records the box orientation and where re2 sits inside it; 60 rounds are expected
     * to meet all three layouts.
     */
    @Test
    fun dialogAdRendersInItsThreeStylesAndCloses() {
        MMAdSdk.description = "来挑战吧"
        MMAdSdk.ctaText = "开始"
        val ad = game.nvDialog1
        val styles = HashSet<Pair<Int, Int>>()
        repeat(60) {
            var loaded = false
            ad.show { loaded = it }
            AppDriver.idle()
            assertTrue(loaded)
            ad.showAd()
            val view = ad.getAdContainerView()!!
            assertEquals(App.dialogNativeAd1, text(view, R.id.title_tv))
            assertEquals("来挑战吧", text(view, R.id.desc_tv))
            assertEquals("开始", text(view, R.id.click_bn))
            val box = view.findViewById<LinearLayout>(R.id.ad_box_new)
            styles.add(box.orientation to box.indexOfChild(view.findViewById(R.id.re2)))
        }
        assertEquals(3, styles.size)

        val view = ad.getAdContainerView()!!
        // Exactly one of the two close buttons sits in a visible parent, depending on the layout
        // drawn last; single() fails if none or both do.
        val close = listOf(R.id.left_close_iv, R.id.right_close_iv).map { view.findViewById<View>(it) }
            .single { (it.parent as View).visibility == View.VISIBLE }
        close.performClick()
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.native_ad_container).visibility)
    }

    /**
     * The second realShow adds no show message, so one loaded interstitial is shown only once.
     */
    @Test
    fun olderInterstitialLoadsThenShowsOnce() {
        val ad = MyInterstitialAd()
        var loaded = false
        ad.show { loaded = it }
        AppDriver.idle()
        assertTrue(loaded)
        ad.realShow()
        ad.realShow()
        assertEquals(listOf(App.interstitialAd, "show interstitial"), logs().map { it.removePrefix("load ") })
    }
}
