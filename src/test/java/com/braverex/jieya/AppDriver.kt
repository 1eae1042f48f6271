/*
 * Test helpers that drive activities through Robolectric. launch and start build a fully set-up
 * activity from an intent, follow turns the last started intent into the next activity, and idle
 * advances the main looper's fake clock. startGame chains these along the normal path from the
 * launcher to the game, and most ad tests use it as their starting point.
 */
package com.braverex.jieya

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.xiaomi.ad.mediation.splashad.MMAdSplash
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs the app as Android would: the launcher activity first, then each activity it starts. */
object AppDriver {
    /** Starts the manifest's launcher activity. */
    fun launch(): ActivityController<out Activity> {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails at once if the manifest declares no launcher activity.
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    fun start(intent: Intent): ActivityController<out Activity> {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // setup() runs create, start, postCreate and resume and makes the window visible, so views
        // can be clicked right away.
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Starts the activity that [from] asked for last, as Android would; null when it asked for none. */
    fun follow(from: Activity): ActivityController<out Activity>? = shadowOf(from).nextStartedActivity?.let { start(it) }

    /** Goes from the launcher through consent (box ticked) and the launch splash into the game. */
    @Suppress("UNCHECKED_CAST")
    fun startGame(): ActivityController<CusActivity> {
        val consent = launch().get()
        consent.findViewById<CheckBox>(R.id.btnCheckBox).isChecked = true
        consent.findViewById<View>(R.id.btnYes).performClick()
        val splash = follow(consent)!!.get()
        // The first idle runs the splash's init and load; the second lets its SHOW_MILLIS timer
        // run out, so the splash starts the game.
        idle()
        idle(MMAdSplash.SHOW_MILLIS)
        // The cast is unchecked; it holds because the splash starts CusActivity, which
        // SplashAdsTest asserts.
        return follow(splash) as ActivityController<CusActivity>
    }

    /** Review mode as the config turns it on: its ignoreVersion is the installed versionName. */
    fun reviewMode() {
        // Sets both the config value and App's flag, so code reading either one sees reviewMode.
        App.instance().serverCfg.ignoreVersion = BuildConfig.VERSION_NAME
        App.instance().setInExam(true)
    }

    /** Runs what is due on the main thread, then what falls due within [millis]. */
    fun idle(millis: Long = 0) {
        // With a paused looper, only posted tasks whose time has come run: idle() runs what is due
        // now, while idle(3000) also moves the clock 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis))
    }

    /** Idles the main thread until [done] holds, for at most five seconds of real time. */
    fun waitUntil(done: () -> Boolean) {
        // Real time is used because image loading runs on other threads that the fake clock does
        // not drive. Each pass sleeps 20 ms and then runs whatever they posted.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    /** The texts shown in [view] and its children, in order. */
    fun texts(view: View): List<String> = when {
        // Hidden subtrees add nothing, and Buttons count as TextViews, so the splash container
        // yields the unit id followed by the skip text.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
