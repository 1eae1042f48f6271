/*
 * Parses one timestamp text per call with a fresh, strict SimpleDateFormat in the device's default
 * time zone, and reports bad input as -1 instead of throwing.
 */
package com.helloandroid.tools

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

object MyTimeUtils {
    /** "yyyy-MM-dd HH:mm:ss" in local time to epoch seconds; -1 when text is no such time. */
    fun parse(text: String): Long {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
        // into the next year.
        format.isLenient = false
        val pos = ParsePosition(0)
        val date = format.parse(text, pos)
        // parse(text, pos) returns null rather than throwing. The index check also rejects
        // trailing text after the seconds, and the division drops the milliseconds.
        return if (date == null || pos.index != text.length) -1 else date.time / 1000
    }
}
