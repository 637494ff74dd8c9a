/*
 * Drives a Discover web app end to end under Robolectric. A local HTTP server serves the app's
 * page and configuration, a freshly registered XMPP account runs in the service, and the Discover
 * tab is tapped to launch BinuAppActivity. Each test calls start() first, which writes the feed,
 * proxy and XMPP endpoint into the global preferences before any activity exists. It then usually
 * calls open() to reach the web-app host and checks the WebView's client, its JavaScript bridge or
 * the fragments shown. The web server's handler reads the config field on each /config request, so
 * a test sets config before starting to change what is served, and stop() tears down the servers
 * and accounts after each test.
 */
package eu.pelnemex.conversations.binu.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import discover.DiscoverServer
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.MoyaApplication
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Contact
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.ConversationsActivity
import eu.pelnemex.conversations.ui.adapter.DiscoverAdapter
import eu.pelnemex.conversations.utils.AppConfig
import java.net.InetSocketAddress
import java.time.Duration
import java.util.UUID
import nu.bi.binuproxy.BinuProxy
import nu.bi.coreapp.ui.viewmodels.MainViewModel
import nu.bi.moya.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import olympus.OlympusServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import proxy.ProxyServer
import rocks.xmpp.addr.Jid

/** A Discover web app opened from the Discover tab, through the data-free proxy stand-in (stubs/servers/proxy). */
@RunWith(RobolectricTestRunner::class)
class BinuAppActivityTest {
    /**
     * Empty rule: it launches no activity itself and only finds the Compose trees of the
     * activities the tests build with Robolectric.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Feed and proxy servers, whose URLs start() writes into globalAppConfig so the app uses them.
     */
    private val feed = DiscoverServer()
    private val proxy = ProxyServer()
    /** The web app's own server: its page, and its configuration as the config server gives it. */
    private val web = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Volatile because the HttpServer's handler thread reads it while the test thread may assign
     * it; the default has an empty ccl list, so nothing is blocked.
     */
    @Volatile private var config = """{"ccl":[]}"""
    private lateinit var service: XmppConnectionService
    /**
     * A getter, because binding to port 0 lets the system choose the port, which is only known
     * once the server exists.
     */
    private val site get() = "http://127.0.0.1:${web.address.port}"

    /**
     * Must run before open(); the order matters because preferences and the stored account have to
     * be in place before the service and the activity start and read them.
     */
    private fun start(): ConversationsActivity {
        web.createContext("/") { exchange ->
            val body = (if (exchange.requestURI.path == "/config") config else "<html><body>Weather</body></html>").toByteArray()
            // /missing is the one path answered with 404, which is how a test makes the app's
            // configuration fetch fail.
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/missing") 404 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        web.start()
        // The 8-character suffix from a random UUID (for example w3f9a1c2d) keeps each run's user
        // name unique on the shared local server.
        val name = "w" + UUID.randomUUID().toString().substring(0, 8)
        // The start script must exit with 0 for this name before the account is stored; its output
        // is discarded.
        assertEquals(0, ProcessBuilder("etc/prosody/start.sh", name).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())
        val context = ApplicationProvider.getApplicationContext<Context>()
        // commit() rather than apply() so the values are on disk before the service reads them.
        context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222")
            .putString("discover_url", feed.url()).putString("proxy_url", proxy.url()).commit()
        // Stored in the database before the service starts, so the service loads this account as
        // accounts[0].
        DatabaseBackend.getInstance(context).createAccount(Account(Jid.of("$name@localhost"), "secret"))
        service = AndroidHost.startXmppService()
        // Static cache reset so a previous test's app list cannot satisfy the wait in open()
        // before this test's feed has been fetched.
        BinuLauncherFragment.cachedApps = emptyList()
        val activity = Robolectric.buildActivity(ConversationsActivity::class.java).setup().get()
        // Runs the work the activity posted during setup, so its Compose tree exists before tests
        // look for nodes.
        shadowOf(Looper.getMainLooper()).idle()
        // Set only after the service has started, because the credentials come from its first
        // account; the feed then answers only requests carrying them.
        feed.onlyAuthorization(AccountUtils.credentials(service.accounts[0]))
        return activity
    }

    /**
     * Polls up to 400 rounds: each idles the main looper for 20 ms of its time, advances Compose
     * one frame and sleeps 30 ms of real time so server and service threads can progress. The
     * final assertTrue turns a timeout into a failed test rather than a silent return.
     */
    private fun await(condition: () -> Boolean) {
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            compose.mainClock.advanceTimeByFrame()
            if (condition()) return
            Thread.sleep(30)
        }
        assertTrue(condition())
    }

    /** Taps the app [name] on the Discover tab and starts the web-app host as Android would. */
    private fun open(activity: ConversationsActivity, name: String, entry: String): BinuAppActivity {
        // The single entry is wrapped into a JSON array, the shape the feed serves.
        feed.feed("[$entry]")
        compose.onNodeWithText(activity.getString(R.string.discover)).performClick()
        // Waits for the launcher to load the feed, which start() left empty.
        await { BinuLauncherFragment.cachedApps.isNotEmpty() }
        compose.onNodeWithText(name).performClick()
        // Robolectric records the started activity instead of launching it, so the test checks the
        // intent's target and builds BinuAppActivity from it.
        val intent: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(BinuAppActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(BinuAppActivity::class.java, intent).setup().get()
    }

    @After
    fun stop() {
        feed.close()
        proxy.close()
        web.stop(0)
        // Deleting every account keeps the next test's fresh account as the only one; the service
        // is destroyed last.
        service.accounts.forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    /**
     * Both configUrl and the wrap URL point at the local server; binuAppId 42 is what later shows
     * up in the proxy's binu header and as the proxy login.
     */
    private fun weather(configPath: String = "/config") = """{"type":"WRAP","name":"Weather","moyaKey":"moya.weather",
        "binuAppId":42,"configUrl":"$site$configPath","wrap":{"url":"$site/index.html"}}"""

    /**
     * A minimal GET request; mainFrame separates page navigations from resource loads in the
     * client's checks.
     */
    private fun request(url: String, mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun tappedAppOpensItsPageThroughTheProxy() {
        // The repeated v key checks that both query values survive the trip through the proxy.
        val app = open(start(), "Weather", weather("/config?v=1&v=2"))
        await { app.webView != null }
        assertEquals("$site/index.html", shadowOf(app.webView).lastLoadedUrl)
        // The proxy layer's context request went through the proxy to the app's config server,
        // with each value of its query.
        val seen = proxy.requests.first { it.url.startsWith("$site/config") }
        assertEquals("$site/config?v=1&v=2", seen.url)
        // The header text is the failure message, so a mismatch prints what the proxy saw.
        assertTrue(seen.binu, seen.binu.contains("appId=42"))
        assertTrue(seen.context != null)
        // The proxy's authentication challenge alone gets the app's credentials.
        val view = app.webView!!
        val answers = mutableListOf<String>()
        val handler = object : HttpAuthHandler() {
            override fun proceed(username: String, password: String) { answers += username }
            override fun cancel() { answers += "cancel" }
        }
        shadowOf(view).webViewClient.onReceivedHttpAuthRequest(view, handler, view.mNativeProxyHost, "proxy")
        shadowOf(view).webViewClient.onReceivedHttpAuthRequest(view, handler, "news.example", "news")
        // The order follows the two calls: the native proxy host is answered with the app id, the
        // other host is cancelled.
        assertEquals(listOf("42", "cancel"), answers)
    }

    @Test
    fun pageCallsTheAppsBridge() {
        val app = open(start(), "Weather", weather())
        // Waits for the bridge to be registered, not only for the WebView to exist.
        await { app.webView?.let { shadowOf(it).getJavascriptInterface(BinuAppActivity.BRIDGE) } != null }
        val bridge = shadowOf(app.webView).getJavascriptInterface(BinuAppActivity.BRIDGE) as JavaScriptInterface
        assertEquals(service.accounts[0].jid.asBareJid().toString(), JSONObject(bridge.GetContext()).getString("Jid"))
        // a plain number the page filters by finds the contact whose address it is
        service.accounts[0].roster.getContact(Jid.of("12025550123@localhost")).setOption(Contact.Options.IN_ROSTER)
        // The filter is spaced and carries a leading plus, yet the returned Number equals the
        // contact's JID local part.
        assertEquals("12025550123", JSONArray(bridge.GetContacts("[\"+1 202 555 0123\"]")).getJSONObject(0).getString("Number"))
        val key = bridge.GetSecretKey()
        // The key handed to the page must appear in the stored voucherKey preference.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("voucherKey", "")!!.contains(key))
        // The page's watch-time signal is kept as a usage session of its app.
        bridge.sendSignal("moya.weather", 3L, 7L, 45)
        val metrics = (app.application as MoyaApplication).discoverMetrics
        assertTrue(metrics.sessions.any { it.moyaKey == "moya.weather" && it.start == 3L && it.spent == 7L && it.numberOfTimes == 45 })
        bridge.closeApp()
        assertTrue(app.isFinishing)
    }

    @Test
    fun leavingTheDataFreeSitesAsksFirst() {
        // Marks the local server's host as data-free, so the app's own site counts as free.
        proxy.datafree("127.0.0.1")
        val app = open(start(), "Weather", weather())
        // The alert depends on the free status, so the wait also covers the proxy having reported
        // FREE.
        await { app.webView != null && BinuProxy.FREE_STATUS == BinuProxy.FreeStatus.FREE }
        val view = app.webView!!
        val client = shadowOf(view).webViewClient
        // The first link out loads, and arms the alert.
        assertFalse(client.shouldOverrideUrlLoading(view, request("http://news.example/", true)))
        // From then on a page off the data-free sites is not loaded: the user is asked first.
        assertTrue(client.shouldOverrideUrlLoading(view, request("http://news.example/story", true)))
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(alert.isShowing)
        assertEquals(app.getString(R.string.paid_alert_message, "news.example"), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Dismisses the alert; the assertSame below then shows that no new dialog was opened.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // A data-free site opens in the in-app browser, without asking.
        assertTrue(client.shouldOverrideUrlLoading(view, request("http://zr-alpha.example/", true)))
        assertSame(alert, ShadowDialog.getLatestDialog())
    }

    @Test
    fun usageIsReportedToTheBackendWhenTheAccountConnects() {
        OlympusServer().use { olympus ->
            val context = ApplicationProvider.getApplicationContext<MoyaApplication>()
            // Set before start() so the service reports usage to this server once the account
            // connects.
            context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit().putString("olympus_url", olympus.url()).commit()
            // One started and stopped session is recorded before any account exists, giving
            // numberOfTimes 1 in the report.
            context.discoverMetrics.startTracking("moya.weather", 0, false)
            context.discoverMetrics.stopTracking("moya.weather")
            start()
            val reports = olympus.metrics.reports
            // Reports are keyed by the account's credentials, so the wait ends once this account
            // has reported.
            await { reports[AccountUtils.credentials(service.accounts[0])] != null }
            val usage = reports[AccountUtils.credentials(service.accounts[0])]!![0].getAsJsonObject("appUsage").getAsJsonArray("moya.weather")
            assertEquals(1, usage[0].asJsonObject["numberOfTimes"].asInt)
            // What the backend took is no longer kept.
            await { context.discoverMetrics.sessions.isEmpty() }
        }
    }

    @Test
    fun failingPagesAndBlockedLinks() {
        // A rule blocking ads.example for both page navigations and resources, plus the HTML text
        // shown for blocked pages; set before start() because the handler serves it on fetch.
        config = """{"ccl":[{"pattern":"ads.example","navigation":"BLOCKED","resource":"BLOCKED"}],"cclBlockedText":"<b>Not here</b>"}"""
        val app = open(start(), "Weather", weather())
        await { app.webView != null }
        val view = app.webView!!
        val client = shadowOf(view).webViewClient
        // A blocked resource gets nothing; a blocked page gets the config's text; other hosts pass.
        assertEquals(205, client.shouldInterceptRequest(view, request("http://ads.example/a.js", false))!!.statusCode)
        assertEquals("<b>Not here</b>", client.shouldInterceptRequest(view, request("http://ads.example/", true))!!.data.reader().readText())
        // null means the WebView loads the request itself.
        assertEquals(null, client.shouldInterceptRequest(view, request("$site/a.js", false)))
        // A link to a blocked host stays on the page and says so.
        assertTrue(client.shouldOverrideUrlLoading(view, request("http://ads.example/offer", true)))
        // The snackbar shows the blocked text without its HTML tags.
        assertTrue(ViewModelProvider(app)[MainViewModel::class.java].snackbar!!.startsWith("Not here"))
        // A page the server fails shows the error and its retry loads it again.
        client.onReceivedHttpError(view, request("$site/index.html", true), WebResourceResponse("text/html", "utf-8", 500, "Error", null, null))
        compose.onNodeWithText(app.getString(R.string.page_load_failed)).assertExists()
        compose.onNodeWithText(app.getString(R.string.button_retry)).performClick()
        // Retry builds a new WebView, so the wait checks that the instance changed, not only that
        // one exists.
        await { app.webView !== view && app.webView != null }
        assertEquals("$site/index.html", shadowOf(app.webView).lastLoadedUrl)
    }

    @Test
    fun appWithoutItsConfigurationShowsErrorFragment() {
        // Points the configuration at the path the server answers with 404.
        val app = open(start(), "Weather", weather("/missing"))
        await { app.supportFragmentManager.fragments.any { it is ErrorFragment } }
        val fragment = app.supportFragmentManager.fragments.first { it is ErrorFragment } as ErrorFragment
        assertEquals(app.getString(R.string.page_load_failed), fragment.error)
        // With no configuration, no WebView is created.
        assertEquals(null, app.webView)
    }

    @Test
    fun localWebAppTakesItsConfigurationFromTheConfigServerSetting() {
        val activity = start()
        // Set after start() but before open(): a LOCAL_WRAP entry has no configUrl of its own and
        // takes it from this setting.
        AppConfig.preferences.edit().putString("config_server_url", "$site/config").commit()
        val app = open(activity, "Notes", """{"type":"LOCAL_WRAP","name":"Notes","moyaKey":"moya.notes","wrap":{"url":"$site/index.html"}}""")
        await { app.webView != null }
        assertEquals("$site/index.html", shadowOf(app.webView).lastLoadedUrl)
    }

    @Test
    fun aMoyaLinkInAPageOpensItsWrap() {
        val app = open(start(), "Weather", weather())
        await { app.webView != null }
        val view = app.webView!!
        // Each URL is encoded so its own characters stay inside one query value.
        val query = "dynamicWrapUrl=${Uri.encode("$site/news.html")}&configUrl=${Uri.encode("$site/config")}&dynamicWrapTitle=News"
        assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, request("moya://moya.wrap?$query", true)))
        // Android starts the activity that takes the link.
        val link = shadowOf(app).nextStartedActivity
        // Resolves which activity handles the moya link, then builds that activity with the
        // intent.
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        val main = Robolectric.buildActivity(ConversationsActivity::class.java, link.setClassName(app, target)).setup().get()
        // The main activity forwards the link by starting BinuAppActivity, which the test builds
        // in turn.
        val wrap = Robolectric.buildActivity(BinuAppActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        await { wrap.webView != null }
        assertEquals("$site/news.html", shadowOf(wrap.webView).lastLoadedUrl)
        compose.onNodeWithText("News").assertExists()
    }

    @Test
    fun wrapDeepLinkOpensTheAppLockedDown() {
        val activity = start()
        val query = "dynamicWrapUrl=${Uri.encode("$site/index.html")}&binuAppId=42&configUrl=${Uri.encode("$site/config")}" +
            "&dynamicWrapTitle=Weather%20Now&to=%2B1+2"
        assertEquals("moya.wrap", LinkUtils.parseUri(Uri.parse("moya://moya.wrap?$query"), null)!!.key)
        val link = LinkUtils.parseUri(Uri.parse("https://moya.example/moya.wrap/?$query"), null)!!
        assertEquals("moya.wrap", link.key)
        assertEquals("+1+2", link.parameters.getString("to"))
        DiscoverAdapter.startWrapApp(activity, link, false, true)
        val app = Robolectric.buildActivity(BinuAppActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        await { app.webView != null }
        assertEquals("$site/index.html", shadowOf(app.webView).lastLoadedUrl)
        compose.onNodeWithText("Weather Now").assertExists()
        // The locked-down app shows no web back control.
        compose.onNodeWithContentDescription(app.getString(R.string.web_back)).assertDoesNotExist()
    }
}
