/*
 * Robolectric tests for fetching the remote config. A local HTTP server answers the cfgUrl
 * request, and the tests check how each key lands in App.serverCfg, how review mode (App.inExam)
 * follows from ignoreVersion, and what a failed or partial answer leaves behind. The server
 * starts, and cfgUrl is pointed at it, before the tests run, so the app's own request at start
 * reaches it; every test first waits for that answer. request() changes what the server sends,
 * repeats the fetch through Strategy and waits on reqServerCfgFinished. body is written by the
 * test thread and read by the server thread, hence @Volatile, and it is set back to the full
 * config after each test.
 */
package com.braverex.jieya

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.time.LocalDateTime
import java.time.ZoneId

/** The remote config, served by a server on this machine that the cfgUrl setting points at. */
@RunWith(RobolectricTestRunner::class)
class StrategyTest {
    companion object {
        /**
         * The values are picked to probe parsing. "soon" and month 13 are not valid times and are
         * expected to become -1. gameRefreshCPAds -3 must pass through unchanged.
         * bannerRefreshTime 45 differs from the 60 used in review mode. ignoreVersion 0.9.0 is not
         * the installed 1.0.1, so review mode stays off.
         */
        private val full = mapOf(
            "ignoreVersion" to "0.9.0", "bannerRefreshTime" to 45, "noPrivacyToogle" to 1,
            "noPrivacyStartTime" to "2026-01-02 03:04:05", "noPrivacyEndTime" to "soon",
            "crazyAdsToogle" to 1, "crazyAdsStartTime" to "2026-13-01 00:00:00",
            "crazyAdsEndTime" to "2026-12-31 23:59:59", "crazyAdsCpAdsXScaleRate" to 0.5,
            "crazyAdsXDelayTime" to 2.5, "passLevelAds" to 1, "nextLevelCPAdsStart" to 5,
            "nextLevelCPAds" to 2, "gameRefreshCPAds" to -3, "iconAdsScale" to 1.5, "cpAdsToggle" to 0)

        private val fullJson = JSONObject(full).toString()

        /** What the server answers; null for 404. */
        @Volatile
        var body: String? = fullJson
        private lateinit var server: HttpServer
        private var savedUrl: String? = null

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the system pick a free port; the chosen one is read back from
            // server.address to build cfgUrl.
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/cfg.json") { exchange ->
                val bytes = body?.toByteArray()
                // A length of -1 means no body, so a null body gives a bare 404 that the app must
                // treat as a failed request. Closing the response stream through use ends the
                // exchange.
                exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
                exchange.responseBody.use { out -> bytes?.let { out.write(it) } }
            }
            server.start()
            // The earlier cfgUrl is kept so that stopServer can put it back.
            savedUrl = System.getProperty("cfgUrl")
            System.setProperty("cfgUrl", "http://127.0.0.1:${server.address.port}/cfg.json")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop(0)
            savedUrl?.let { System.setProperty("cfgUrl", it) }
        }

        /**
         * The expected times assume the app reads the config's date-time strings as local time in
         * the JVM's default zone. For example, "2026-01-02 03:04:05" is turned into epoch seconds
         * here the same way.
         */
        private fun localSeconds(y: Int, mo: Int, d: Int, h: Int, mi: Int, s: Int) =
            LocalDateTime.of(y, mo, d, h, mi, s).atZone(ZoneId.systemDefault()).toEpochSecond()
    }

    /**
     * Read afresh on each use, so after a request it shows whichever config object App holds at
     * that point.
     */
    private val cfg get() = App.instance().serverCfg

    /** The app's own request at its start has been answered. */
    @Before
    fun startRequestDone() = AppDriver.waitUntil { cfg.iconAdsScale == 1.5f }

    @After
    fun serveFullConfig() {
        // Tests that change the answer leave body changed; resetting it keeps later requests on
        // the full config.
        body = fullJson
    }

    /** Asks for the config again, as App.onCreate does, and waits for its answer to be handled. */
    private fun request(text: String?) {
        body = text
        // Cleared first; otherwise waitUntil would return at once on the flag left true by the
        // earlier request.
        Strategy.reqServerCfgFinished = false
        Strategy.reqDepenCfg()
        AppDriver.waitUntil { Strategy.reqServerCfgFinished }
        // Fails here if the flag is still false once waitUntil returns, instead of at a later
        // assertion that would be harder to read.
        assertTrue(Strategy.reqServerCfgFinished)
    }

    @Test
    fun appStartFetchesTheConfigAndTheGameReadsIt() {
        assertEquals("0.9.0", cfg.ignoreVersion)
        assertEquals(45, cfg.bannerRefreshTime)
        assertEquals(1, cfg.noPrivacyToogle)
        assertEquals(localSeconds(2026, 1, 2, 3, 4, 5), cfg.noPrivacyStartTime)
        // Unparseable times ("soon", month 13) are stored as -1.
        assertEquals(-1L, cfg.noPrivacyEndTime)
        assertEquals(1, cfg.crazyAdsToogle)
        assertEquals(-1L, cfg.crazyAdsStartTime)
        assertEquals(localSeconds(2026, 12, 31, 23, 59, 59), cfg.crazyAdsEndTime)
        assertEquals(0.5f, cfg.crazyAdsCpAdsXScaleRate)
        assertEquals(2.5f, cfg.crazyAdsXDelayTime)
        assertEquals(1.5f, cfg.iconAdsScale)
        // Outside review mode, refreshBannerTime follows bannerRefreshTime (45); in review mode it
        // is 60, as the next test shows.
        assertEquals(45, cfg.refreshBannerTime)

        val game = AppDriver.startGame().get()
        assertFalse(game.isInExam())
        // The game is expected to get each value as served, including the negative -3 and the 0
        // toggle, in the order listed.
        assertEquals(listOf(1, 0, -3, 2, 5), listOf(game.passLevelAds(), game.cpAdsToggle(),
            game.gameRefreshCPAds(), game.nextLevelCPAds(), game.nextLevelCPAdsStart()))
    }

    @Test
    fun reviewModeIsOnForTheInstalledVersionOnly() {
        // An ignoreVersion equal to the installed version, 1.0.1 here, turns review mode on and
        // sets the banner refresh to 60. Any other version, even a newer one, turns review mode
        // off again on the next answer.
        request(JSONObject(full + ("ignoreVersion" to "1.0.1")).toString())
        assertTrue(App.instance().inExam)
        assertEquals(60, cfg.refreshBannerTime)

        request(JSONObject(full + ("ignoreVersion" to "1.0.2")).toString())
        assertFalse(App.instance().inExam)
        assertEquals(45, cfg.refreshBannerTime)
    }

    @Test
    fun failedRequestKeepsTheConfigAndAMissingKeyStopsMidway() {
        // Set locally so that a kept config can be told apart. After a 404, bannerRefreshTime
        // keeps 45 and inExam is still worked out, from this kept 1.0.1.
        cfg.ignoreVersion = "1.0.1"
        request(null)
        assertEquals(45, cfg.bannerRefreshTime)
        assertTrue(App.instance().inExam)

        // Keys are applied in turn until one is missing. bannerRefreshTime and ignoreVersion,
        // which are read before the missing noPrivacyStartTime, take the new 20 and 0.9.0 (so
        // review mode turns off). crazyAdsToogle, read after it, keeps the old 1 instead of 0.
        request(JSONObject(full - "noPrivacyStartTime" + ("bannerRefreshTime" to 20) + ("crazyAdsToogle" to 0)).toString())
        assertEquals(20, cfg.bannerRefreshTime)
        assertEquals(1, cfg.crazyAdsToogle)
        assertFalse(App.instance().inExam)
    }
}
