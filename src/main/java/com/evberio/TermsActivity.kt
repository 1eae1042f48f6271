/*
 * Builds its screen in code: a padded TextView holding the text, inside a ScrollView so that long
 * text scrolls. Subclasses change only textResId.
 */
package com.evberio

import android.app.Activity
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import com.braverex.jieya.R

/** 服务协议 */
open class TermsActivity : Activity() {
    protected open val textResId = R.string.terms_text

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this)
        text.setText(textResId)
        // 48 raw pixels on each side, not dp, so the margin looks smaller on denser screens.
        text.setPadding(48, 48, 48, 48)
        val scroll = ScrollView(this)
        scroll.addView(text)
        setContentView(scroll)
    }
}
