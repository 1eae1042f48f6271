/*
 * Runs one blocking HTTP GET per call on a fresh thread and brings the outcome back to the main
 * looper, so the callback may touch views. Any Exception along the way, from a malformed URL to a
 * failed read, turns into a false result instead of escaping.
 */
package com.braverex.jieya

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL

object MyHttp {
    /**
     * GETs url on a background thread and hands the result to cb on the main thread: (true, body)
     * for a 2xx answer, (false, "") on any failure.
     */
    fun asyncGet(url: String, cb: (ok: Boolean, text: String) -> Unit) {
        Thread {
            val result = try {
                val conn = URL(url).openConnection() as HttpURLConnection
                // Both limits are 10 s, so a dead server ends in the catch branch instead of
                // holding the thread indefinitely.
                conn.connectTimeout = 10000
                conn.readTimeout = 10000
                try {
                    // Only status 200 to 299 reads the body: 204/100 is 2, while 404/100 is 4. A
                    // non-2xx answer is not read and counts as a failure.
                    if (conn.responseCode / 100 == 2) true to conn.inputStream.bufferedReader().readText() else false to ""
                } finally {
                    // Runs whether the read returns or throws; a thrown exception still reaches
                    // the catch below.
                    conn.disconnect()
                }
            } catch (e: Exception) {
                // Bad URLs, connect errors and read errors all end here with a logged message.
                MyLog.info("GET $url failed: $e")
                false to ""
            }
            // result is complete on the worker thread before the post, so cb only ever sees
            // finished values.
            Handler(Looper.getMainLooper()).post { cb(result.first, result.second) }
        }.start()
    }
}
