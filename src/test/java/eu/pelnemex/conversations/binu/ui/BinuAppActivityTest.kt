package eu.pelnemex.conversations.binu.ui

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import discover.DiscoverServer
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.ConversationsActivity
import java.net.InetSocketAddress
import java.time.Duration
import java.util.UUID
import nu.bi.moya.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import proxy.ProxyServer
import rocks.xmpp.addr.Jid

/** A Discover web app opened from the Discover tab, through the data-free proxy stand-in (stubs/servers/proxy). */
@RunWith(RobolectricTestRunner::class)
class BinuAppActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val feed = DiscoverServer()
    private val proxy = ProxyServer()
    /** The web app's own server: its page, and its configuration as the config server gives it. */
    private val web = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    @Volatile private var config = """{"ccl":[]}"""
    private lateinit var service: XmppConnectionService
    private val site get() = "http://127.0.0.1:${web.address.port}"

    private fun start(): ConversationsActivity {
        web.createContext("/") { exchange ->
            val body = (if (exchange.requestURI.path == "/config") config else "<html><body>Weather</body></html>").toByteArray()
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/missing") 404 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        web.start()
        val name = "w" + UUID.randomUUID().toString().substring(0, 8)
        assertEquals(0, ProcessBuilder("etc/prosody/start.sh", name).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222")
            .putString("discover_url", feed.url()).putString("proxy_url", proxy.url()).commit()
        DatabaseBackend.getInstance(context).createAccount(Account(Jid.of("$name@localhost"), "secret"))
        service = AndroidHost.startXmppService()
        BinuLauncherFragment.cachedApps = emptyList()
        val activity = Robolectric.buildActivity(ConversationsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        feed.onlyAuthorization(AccountUtils.credentials(service.accounts[0]))
        return activity
    }

    private fun await(condition: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            compose.mainClock.advanceTimeByFrame()
            if (condition()) return
            Thread.sleep(30)
        }
        assertTrue(condition())
    }

    /** Taps the app [name] on the Discover tab and starts the web-app host as Android would. */
    private fun open(activity: ConversationsActivity, name: String, entry: String): BinuAppActivity {
        feed.feed("[$entry]")
        compose.onNodeWithText(activity.getString(R.string.discover)).performClick()
        await { BinuLauncherFragment.cachedApps.isNotEmpty() }
        compose.onNodeWithText(name).performClick()
        val intent: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(BinuAppActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(BinuAppActivity::class.java, intent).setup().get()
    }

    @After
    fun stop() {
        feed.close()
        proxy.close()
        web.stop(0)
        service.accounts.forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun tappedAppOpensItsPageThroughTheProxy() {
        val activity = start()
        val app = open(activity, "Weather", """{"type":"WRAP","name":"Weather","moyaKey":"moya.weather","binuAppId":42,
            "configUrl":"$site/config","wrap":{"url":"$site/index.html"}}""")
        await { app.webView != null }
        assertEquals("$site/index.html", shadowOf(app.webView).lastLoadedUrl)
        // The proxy layer's context request went through the proxy to the app's config server.
        val seen = proxy.requests.first { it.url == "$site/config" }
        assertTrue(seen.binu, seen.binu.contains("appId=42"))
        assertTrue(seen.context != null)
    }
}
