/*
 * Robolectric tests for the game activity CusActivity. They cover start-up analytics and the
 * delayed login, the agreement screens, the resume ad on coming back, analytics reports from other
 * threads, the exit dialog and vibration. Each test starts the game through AppDriver. It then
 * checks the results through Robolectric shadows and through the log lines that the stub SDKs
 * write under their tags (MobclickAgent, MiCommplatform). The stub ad SDK answers its calls
 * through the main looper, so tests that depend on ad state idle AppDriver before they check it.
 */
package com.braverex.jieya

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Vibrator
import com.ads.ResumeAdUtil
import com.ads.StartAdActivity
import com.evberio.PrivacyPolicyActivity
import com.evberio.TermsActivity
import com.xiaomi.ad.mediation.MMAdSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CusActivityTest {
    @Before
    fun reset() {
        MMAdSdk.reset()
        ResumeAdUtil.hasRegistered = false
    }

    /**
     * Returns the messages logged under tag, in logging order. The stubs log each call this way,
     * so report("level_end", "3") shows up here as "onEvent level_end 3".
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun gameStartsAnalyticsAndLogsInASecondLater() {
        val game = AppDriver.startGame().get()
        assertSame(game, CusActivity.instance())
        // The UMConfigure stub logs "init <key> <channel>" under the MobclickAgent tag, so an init
        // line means analytics was set up while the game started.
        assertTrue(logs("MobclickAgent").any { it.startsWith("init") })
        assertFalse(logs("MiCommplatform").contains("miLogin"))

        // Login is delayed: it is absent right after start, "miLogin" appears once 1000 ms have
        // been idled, and bLogining is expected to be set then and cleared within the following
        // 100 ms.
        AppDriver.idle(1000)
        assertTrue(logs("MiCommplatform").contains("miLogin"))
        assertTrue(game.bLogining)
        AppDriver.idle(100)
        assertFalse(game.bLogining)
    }

    @Test
    fun agreementCallsOpenTheirScreens() {
        val game = AppDriver.startGame().get()
        game.gotoFuwuxieyiActivity()
        // follow gives the screen the game just started, so each agreement call is checked by the
        // class of the activity it opened.
        assertEquals(TermsActivity::class.java, AppDriver.follow(game)!!.get().javaClass)
        game.gotoYinsiActivity()
        assertEquals(PrivacyPolicyActivity::class.java, AppDriver.follow(game)!!.get().javaClass)
    }

    @Test
    fun comingBackToTheGameShowsTheResumeAdOnceAndReturns() {
        val controller = AppDriver.startGame()
        val game = controller.get()
        // initAds sets up the ad SDK, and the stub answers init by posting to the main looper;
        // idling lets that success callback run before the app is paused.
        game.initAds()
        AppDriver.idle()
        // Pausing and resuming the controller plays leaving the app and coming back, which is
        // expected to arm hasResumeAd.
        controller.pause().resume()
        assertTrue(game.hasResumeAd)

        // adClicked is set beforehand to check that showing the resume ad clears it again.
        App.instance().adClicked = true
        game.checkResumeAd()
        val ad = AppDriver.follow(game)!!
        assertTrue(ad.get() is StartAdActivity)
        assertFalse(game.hasResumeAd)
        assertFalse(App.instance().adClicked)
        // Idling for the splash's show time lets the stub splash end. It is expected to start
        // CusActivity again, and the singleTask launch mode checked below makes that start bring
        // the running game to the front instead of creating a new one.
        AppDriver.idle(com.xiaomi.ad.mediation.splashad.MMAdSplash.SHOW_MILLIS)
        assertEquals(CusActivity::class.java.name, shadowOf(ad.get()).nextStartedActivity.component!!.className)
        val info = game.packageManager.getActivityInfo(game.componentName, 0)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode)

        // A second check finds hasResumeAd already cleared and starts nothing, so the ad shows
        // once per return.
        game.checkResumeAd()
        assertNull(shadowOf(game).nextStartedActivity)
    }

    @Test
    fun noResumeAdAfterAnAdClickTheExitDialogOrInReviewMode() {
        val controller = AppDriver.startGame()
        val game = controller.get()
        game.initAds()
        AppDriver.idle()

        // Three cases in turn: an ad click before leaving, the exit dialog (xxBackPressed sets
        // adClicked, as exitDialogEndsTheGameOnlyOnExit shows) and review mode. None of them may
        // arm the resume ad on the next return.
        App.instance().adClicked = true
        controller.pause().resume()
        assertFalse(game.hasResumeAd)

        game.checkResumeAd()
        game.xxBackPressed()
        controller.pause().resume()
        assertFalse(game.hasResumeAd)

        game.checkResumeAd()
        AppDriver.reviewMode()
        controller.pause().resume()
        assertFalse(game.hasResumeAd)
    }

    @Test
    fun reportSendsEventsToAnalytics() {
        val game = AppDriver.startGame().get()
        // report is called from a thread that is not the main one. Nothing may be logged before
        // the main looper runs, so the events are expected to be handed to it and sent in call
        // order, with the label appended after the event id.
        val gameThread = Thread {
            game.report("level_start")
            game.report("level_end", "3")
        }
        gameThread.start()
        gameThread.join()
        assertFalse(logs("MobclickAgent").any { it.startsWith("onEvent") })
        AppDriver.idle()
        assertEquals(listOf("onEvent level_start", "onEvent level_end 3"), logs("MobclickAgent").filter { it.startsWith("onEvent") })
    }

    @Test
    fun exitDialogEndsTheGameOnlyOnExit() {
        val game = AppDriver.startGame().get()
        // A back press shows the exit dialog and sets adClicked, which keeps the resume ad away
        // while the dialog is up.
        game.xxBackPressed()
        assertTrue(App.instance().adClicked)
        val cancel = ShadowDialog.getLatestDialog() as AlertDialog
        // The negative button only closes the dialog. The positive one must finish the activity
        // and log onKillProcess to analytics.
        cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppDriver.idle()
        assertFalse(game.isFinishing)

        game.xxBackPressed()
        val exit = ShadowDialog.getLatestDialog() as AlertDialog
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
        assertTrue(game.isFinishing)
        assertTrue(logs("MobclickAgent").contains("onKillProcess"))
    }

    @Test
    fun vibratorVibratesForTheGivenTime() {
        val game = AppDriver.startGame().get()
        // The shadow vibrator records the last vibration, so the 250 passed in must reach it
        // unchanged as milliseconds.
        game.vibrator(250)
        val vibrator = RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        assertTrue(shadowOf(vibrator).isVibrating)
        assertEquals(250, shadowOf(vibrator).milliseconds)
    }
}
