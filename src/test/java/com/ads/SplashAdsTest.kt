/*
 * Robolectric tests of the three full-screen ad activities: the launch splash reached through
 * consent, the pass-level splash started from the game, and the native splash. Each test checks
 * that the activity hands over to the game once and finishes, or closes without it. The cases
 * cover success, skip, failure, reviewMode and timeout. Time moves only through AppDriver.idle, so
 * timeouts are measured exactly against MMAdSplash.SHOW_MILLIS and 5000 ms.
 */
package com.ads

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.braverex.jieya.App
import com.braverex.jieya.AppDriver
import com.braverex.jieya.CusActivity
import com.braverex.jieya.R
import com.evberio.MyConstants
import com.xiaomi.ad.mediation.MMAdSdk
import com.xiaomi.ad.mediation.splashad.MMAdSplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SplashAdsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetAds() = MMAdSdk.reset()

    /**
     * AKey_FirstInit true makes the splash initialise the ad SDK before loading; false loads at
     * once, as the tests below show.
     */
    private fun splash(firstInit: Boolean) =
        AppDriver.start(Intent(app, StartAdActivity::class.java).putExtra(MyConstants.AKey_FirstInit, firstInit))

    /**
     * Only visible texts count, so an empty list means no ad was drawn.
     */
    private fun splashAd(activity: Activity) = AppDriver.texts(activity.findViewById<ViewGroup>(R.id.splash_container))

    private fun assertOpensGameOnce(activity: Activity) {
        // nextStartedActivity removes the intent it returns, so a null on the second call proves
        // the game was started only once.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CusActivity::class.java.name, intent.component!!.className)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }

    /**
     * Consent leads to the splash, which initialises the SDK and shows the splash unit with its
     * skip text; the game opens once SHOW_MILLIS has passed.
     */
    @Test
    fun consentLeadsThroughInitAndTheSplashAdIntoTheGame() {
        val consent = AppDriver.launch().get()
        consent.findViewById<View>(R.id.btnYes).performClick()
        val splash = AppDriver.follow(consent)!!.get()
        AppDriver.idle()
        assertTrue(ShadowLog.getLogsForTag("MMAdSdk").any { it.msg.startsWith("init") })
        assertEquals(listOf(App.splashAdId, "跳过"), splashAd(splash))

        AppDriver.idle(MMAdSplash.SHOW_MILLIS)
        assertOpensGameOnce(splash)
    }

    /**
     * A skip while paused takes effect only on resume, and the splash timer running out later
     * starts nothing more.
     */
    @Test
    fun skippedWhilePausedOpensTheGameOnResume() {
        val controller = splash(true)
        AppDriver.idle()
        controller.pause()
        // Child 1 of the splash container is the skip view.
        controller.get().findViewById<ViewGroup>(R.id.splash_container).getChildAt(1).performClick()
        assertNull(shadowOf(controller.get()).nextStartedActivity)

        controller.resume()
        assertOpensGameOnce(controller.get())
        AppDriver.idle(MMAdSplash.SHOW_MILLIS)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    /**
     * A failed init draws nothing and opens the game at once; a failed load without init does the
     * same.
     */
    @Test
    fun failedInitOrLoadOpensTheGameAtOnce() {
        MMAdSdk.failInit = true
        val failedInit = splash(true).get()
        AppDriver.idle()
        assertTrue(splashAd(failedInit).isEmpty())
        assertOpensGameOnce(failedInit)

        MMAdSdk.failingIds.add(App.splashAdId)
        val failedLoad = splash(false).get()
        AppDriver.idle()
        assertOpensGameOnce(failedLoad)
    }

    @Test
    fun withoutFirstInitTheAdLoadsWithoutInit() {
        val activity = splash(false).get()
        AppDriver.idle()
        assertFalse(ShadowLog.getLogsForTag("MMAdSdk").any { it.msg.startsWith("init") })
        assertEquals(App.splashAdId, splashAd(activity).first())
    }

    /**
     * The game's next-level call opens PassLevelAdActivity with the pass-level unit, which returns
     * to the game after SHOW_MILLIS.
     */
    @Test
    fun nextLevelAdShowsThePassLevelSlotAndReturnsToTheGame() {
        val game = AppDriver.startGame().get()
        game.showNextLevelAd()
        val ad = AppDriver.follow(game)!!.get()
        assertTrue(ad is PassLevelAdActivity)
        AppDriver.idle()
        assertEquals(App.passLevelSplash, splashAd(ad).first())
        AppDriver.idle(MMAdSplash.SHOW_MILLIS)
        assertOpensGameOnce(ad)
    }

    /**
     * FirstBoot true makes the native splash open the game when it closes; false only finishes it.
     */
    private fun nativeSplash(firstBoot: Boolean) =
        AppDriver.start(Intent(app, XiaoMiSplashActivity::class.java).putExtra(MyConstants.FirstBoot, firstBoot)).get()

    /**
     * The native splash shows the description, the button with its fallback text and the image;
     * skip opens the game.
     */
    @Test
    fun nativeSplashShowsTheFeedAdAndSkipOpensTheGame() {
        MMAdSdk.description = "一起来玩"
        MMAdSdk.imageUrls = listOf("", "drawable://" + android.R.drawable.star_on)
        val activity = nativeSplash(true)
        AppDriver.idle()
        assertEquals("一起来玩", activity.findViewById<TextView>(R.id.sp_desc).text.toString())
        val button = activity.findViewById<Button>(R.id.sp_button)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals("点击查看", button.text.toString())
        val image = activity.findViewById<ImageView>(R.id.sp_image)
        AppDriver.waitUntil { image.drawable != null }
        assertNotNull(image.drawable)

        activity.findViewById<View>(R.id.sp_skip).performClick()
        assertOpensGameOnce(activity)
    }

    /**
     * The given button text is used as is; the splash stays open through 4900 ms and opens the
     * game exactly at 5000 ms.
     */
    @Test
    fun nativeSplashClosesWithinFiveSeconds() {
        MMAdSdk.ctaText = "立即下载"
        val activity = nativeSplash(true)
        AppDriver.idle()
        assertEquals("立即下载", activity.findViewById<Button>(R.id.sp_button).text.toString())
        AppDriver.idle(4900)
        assertFalse(activity.isFinishing)
        AppDriver.idle(100)
        assertOpensGameOnce(activity)
    }

    /**
     * Under reviewMode nothing is loaded, and the game opens within 100 ms.
     */
    @Test
    fun nativeSplashInReviewModeClosesWithoutLoading() {
        AppDriver.reviewMode()
        val activity = nativeSplash(true)
        AppDriver.idle(100)
        assertFalse(ShadowLog.getLogsForTag("MMAdSdk").any { it.msg.startsWith("load") })
        assertOpensGameOnce(activity)
    }

    /**
     * Without FirstBoot the 5000 ms timeout still finishes the activity but starts nothing.
     */
    @Test
    fun nativeSplashWithoutFirstBootClosesWithoutOpeningTheGame() {
        val activity = nativeSplash(false)
        AppDriver.idle(5000)
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
