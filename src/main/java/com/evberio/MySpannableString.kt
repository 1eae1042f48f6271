/*
 * Wraps a fixed text and lets callers chain span calls. first(target) moves a shared start/end
 * cursor, and each following textColor or onClick puts its span on that range until the next first
 * call. Several ranges can be styled in one chain, e.g.
 * first(a).textColor(c).first(b).onClick(v){...}.
 */
package com.evberio

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

/**
 * A text whose spans go on the range picked by the last first(...) call.
 */
class MySpannableString(private val context: Context, text: CharSequence) : SpannableString(text) {
    private var start = 0
    private var end = 0

    /** Picks the first place where target stands; it must be in the text. */
    fun first(target: String): MySpannableString {
        // For "Read the terms" and target "terms", start is 9 and end is 14, the exclusive end of
        // the match; later matches are ignored.
        start = toString().indexOf(target)
        end = start + target.length
        return this
    }

    fun textColor(colorResId: Int): MySpannableString {
        // getColor(Int) is deprecated, but it resolves the resource id to a color value without
        // needing a theme.
        @Suppress("DEPRECATION")
        return applySpan(this, ForegroundColorSpan(context.resources.getColor(colorResId)))
    }

    /** Makes the range tappable in textView; a tap runs action. */
    fun onClick(textView: TextView, action: () -> Unit): MySpannableString {
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod. onClick
        // only prepares textView; the span takes effect wherever this text is shown.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // Hides the default highlight drawn over the tapped range.
        textView.highlightColor = Color.TRANSPARENT
        return applySpan(this, object : ClickableSpan() {
            override fun onClick(widget: View) {
                action()
            }
        })
    }

    fun applySpan(target: Spannable, span: Any): MySpannableString {
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later right at start or end out of the span. The
        // span goes on target, but this is returned, so callers pass this to keep chaining.
        target.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}
