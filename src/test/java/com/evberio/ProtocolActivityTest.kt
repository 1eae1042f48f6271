package com.evberio

import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.braverex.jieya.AppDriver
import com.braverex.jieya.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProtocolActivityTest {
    @Test
    fun launcherShowsConsentTextAndButtons() {
        val activity = AppDriver.launch().get()
        assertTrue(activity is ProtocolActivity)
        assertEquals("查看完整版《服务协议》及《隐私政策》", activity.findViewById<TextView>(R.id.tvDesc).text.toString())
        assertEquals("同意", activity.findViewById<Button>(R.id.btnYes).text)
        assertEquals("不同意", activity.findViewById<Button>(R.id.btnNo).text)
        assertEquals("不再提示", activity.findViewById<CheckBox>(R.id.btnCheckBox).text)
    }
}
