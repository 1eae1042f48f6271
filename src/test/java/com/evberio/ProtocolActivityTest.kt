/*
 * Robolectric tests for the consent step that the launcher opens first. They cover its text and
 * buttons, the two links in the text, agreeing with and without the do-not-show-again box, and
 * declining, both on the screen and in the YinSiDialog form. Stored agreement is checked through
 * SharedInfoService. Every agree is expected to start StartAdActivity with first_init set and to
 * finish the consent activity. Declining on the screen exits the JVM, so that case runs DeclineRun
 * in a child process and judges it by its output and exit code.
 */
package com.evberio

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.ads.StartAdActivity
import com.braverex.jieya.AppDriver
import com.braverex.jieya.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ProtocolActivityTest {
    private val consentText = "查看完整版《服务协议》及《隐私政策》"

    @Test
    fun launcherShowsConsentTextAndButtons() {
        val activity = AppDriver.launch().get()
        assertTrue(activity is ProtocolActivity)
        assertEquals(consentText, activity.findViewById<TextView>(R.id.tvDesc).text.toString())
        assertEquals("同意", activity.findViewById<Button>(R.id.btnYes).text)
        assertEquals("不同意", activity.findViewById<Button>(R.id.btnNo).text)
        assertEquals("不再提示", activity.findViewById<CheckBox>(R.id.btnCheckBox).text)
    }

    @Test
    fun bothLinksAreBlueAndOpenTheirScreens() {
        val activity = AppDriver.launch().get()
        assertLinksWork(activity, activity.findViewById(R.id.tvDesc))
    }

    @Test
    fun agreeWithBoxTickedStoresConsentOpensSplashAndSkipsTheScreenNextTime() {
        val activity = AppDriver.launch().get()
        // Ticking the box is what makes the agreement last across launches; the next test leaves
        // it empty and gets the screen again.
        activity.findViewById<CheckBox>(R.id.btnCheckBox).isChecked = true
        activity.findViewById<View>(R.id.btnYes).performClick()

        val shared = SharedInfoService.getInstance(activity)
        assertTrue(shared.getIsAgreeProtocol() && shared.isDonotShowAgain())
        assertTrue(ShadowLog.getLogsForTag("MiCommplatform").any { it.msg == "onUserAgreed" })
        assertOpensSplash(activity)

        // A fresh launch after stored consent with the box ticked goes straight on to the splash.
        val next = AppDriver.launch().get()
        assertOpensSplash(next)
    }

    @Test
    fun agreeWithBoxEmptyShowsTheScreenAgainNextTime() {
        val activity = AppDriver.launch().get()
        activity.findViewById<View>(R.id.btnYes).performClick()
        assertOpensSplash(activity)

        val next = AppDriver.launch().get()
        // Without the box, the next launch stays open and shows the consent text again.
        assertFalse(next.isFinishing)
        assertEquals(consentText, next.findViewById<TextView>(R.id.tvDesc).text.toString())
    }

    /** Decline calls System.exit, so it runs in a JVM of its own (DeclineRun). */
    @Test
    fun declineEndsTheApp() {
        // The child runs on the same java binary and class path as this JVM, so it sees the same
        // test classes and Robolectric.
        val java = File(System.getProperty("java.home"), "bin/java").path
        // These settings are copied to the child as -D options; any that are unset here are left
        // out.
        val props = listOf("robolectric.usePreinstrumentedJars", "maven.repo.local", "cfgUrl")
            .mapNotNull { key -> System.getProperty(key)?.let { "-D$key=$it" } }
        val process = ProcessBuilder(listOf(java) + props + listOf("-cp", System.getProperty("java.class.path"),
            "org.junit.runner.JUnitCore", DeclineRun::class.java.name))
            .redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        // waitFor returns false if the child has not ended within 120 seconds.
        assertTrue(process.waitFor(120, TimeUnit.SECONDS))
        assertTrue(output, output.contains(DeclineRun.DECLINING))
        // The second marker must be absent, because the decline click has to end the process
        // before its next line runs. The output is passed as the message of each assertion to show
        // what the child printed.
        assertFalse(output, output.contains(DeclineRun.STILL_RUNNING))
        // A failing JUnit run in the child would end with a nonzero code, so 0 also shows that the
        // child reached the click without error.
        assertEquals(output, 0, process.exitValue())
    }

    @Test
    fun consentDialogLinksWorkAndAgreeOpensSplash() {
        val activity = AppDriver.launch().get()
        // The dialog form of consent, shown over the launched screen, is expected to carry the
        // same text and links as the screen.
        val dialog = YinSiDialog(activity)
        dialog.show()
        val text = dialog.findViewById<TextView>(R.id.tvDesc)
        assertEquals(consentText, text.text.toString())
        assertLinksWork(activity, text)

        dialog.findViewById<CheckBox>(R.id.btnCheckBox).isChecked = true
        dialog.findBtn(R.id.btnYes).performClick()
        assertFalse(dialog.isShowing)
        val shared = SharedInfoService.getInstance(activity)
        assertTrue(shared.getIsAgreeProtocol() && shared.isDonotShowAgain())
        assertOpensSplash(activity)
    }

    @Test
    fun consentDialogDeclineClosesTheScreen() {
        val activity = AppDriver.launch().get()
        val dialog = YinSiDialog(activity)
        dialog.show()
        // Declining in the dialog closes it and finishes the screen without storing consent. This
        // test keeps running afterwards, so this path does not exit the JVM.
        dialog.findBtn(R.id.btnNo).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
        assertFalse(SharedInfoService.getInstance(activity).getIsAgreeProtocol())
    }

    /**
     * For each title, finds it in the text and requires a blue ForegroundColorSpan over it and
     * exactly one ClickableSpan (single throws on none or on more than one). It clicks that span
     * and expects the opened screen to be the matching class, showing the matching body string.
     */
    private fun assertLinksWork(activity: Activity, view: TextView) {
        val text = view.text as Spanned
        val blue = RuntimeEnvironment.getApplication().getColor(R.color.dd_main_blue)
        for ((title, screen, body) in listOf(
            Triple("《服务协议》", TermsActivity::class.java, R.string.terms_text),
            Triple("《隐私政策》", PrivacyPolicyActivity::class.java, R.string.privacy_text))) {
            val start = text.indexOf(title)
            val colors = text.getSpans(start, start + title.length, ForegroundColorSpan::class.java)
            assertTrue(colors.any { it.foregroundColor == blue })
            text.getSpans(start, start + title.length, ClickableSpan::class.java).single().onClick(view)
            val opened = AppDriver.follow(activity)!!.get()
            assertEquals(screen, opened.javaClass)
            assertTrue(AppDriver.texts(opened.window.decorView).contains(activity.getString(body)))
        }
    }

    private fun assertOpensSplash(activity: Activity) {
        // nextStartedActivity consumes the intent it returns. The intent must name StartAdActivity
        // with first_init true, and the consent activity must be finishing.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(StartAdActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("first_init", false))
        assertTrue(activity.isFinishing)
    }
}
