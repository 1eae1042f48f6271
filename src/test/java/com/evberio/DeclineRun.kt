/*
 * Taps decline between two printed markers. The parent test reads this JVM's output: the first
 * marker shows the tap was reached, and a missing second one shows that the tap ended the process.
 */
package com.evberio

import android.view.View
import com.braverex.jieya.AppDriver
import com.braverex.jieya.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Taps decline on the consent screen; run in its own JVM by ProtocolActivityTest. */
@RunWith(RobolectricTestRunner::class)
class DeclineRun {
    companion object {
        const val DECLINING = "declining"
        const val STILL_RUNNING = "still running"
    }

    @Test
    fun decline() {
        val activity = AppDriver.launch().get()
        println(DECLINING)
        activity.findViewById<View>(R.id.btnNo).performClick()
        println(STILL_RUNNING)
    }
}
