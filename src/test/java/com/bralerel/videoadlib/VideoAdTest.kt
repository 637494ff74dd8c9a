/*
 * Runs the Discover launcher against local feed and ad servers and follows a tap on an app through
 * the ad screen. start sets up a fresh account and points the app's preferences at the servers. It
 * then serves one ad and waits for the playlist and the launcher's app list. openNews taps the app
 * and builds the ad screen from the intent the launcher started. The tests check downloading,
 * playing, closing and the events the ad server records, and stop closes the servers and removes
 * the account.
 */
package com.bralerel.videoadlib

import eu.pelnemex.conversations.await
import ads.AdServer
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bralerel.videoadlib.controller.VideoAdHelper
import discover.DiscoverServer
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.binu.ui.BinuLauncherFragment
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.binu.util.MoyaClient
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.ConversationsActivity
import java.io.File
import java.time.Duration
import java.util.UUID
import nu.bi.moya.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rocks.xmpp.addr.Jid

/** Video ads shown before a Discover app opens, against the ad server stand-in (stubs/servers/ads). */
@RunWith(RobolectricTestRunner::class)
class VideoAdTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Gives the clip a file that is removed after each test.
     */
    @get:Rule val files = TemporaryFolder()
    private val feed = DiscoverServer()
    private val adServer = AdServer()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var service: XmppConnectionService
    private lateinit var main: ConversationsActivity

    /** The main screen with one Discover app, "News", and the ad server serving [ad] as vap 7. */
    private fun start(ad: String) {
        // A fresh name per test keeps accounts apart; it is passed to the start script, which must
        // exit with 0.
        val name = "v" + UUID.randomUUID().toString().substring(0, 8)
        assertEquals(0, ProcessBuilder("etc/prosody/start.sh", name).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())
        // commit writes synchronously, so the server addresses are in place before the client
        // initialises again.
        context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222")
            .putString("discover_url", feed.url())
            .putString("VAC_BASE_URL", adServer.url()).putString("AD_BASE_URL", adServer.url()).commit()
        // A zero ad-free time and interval let the ad show on the first tap that finds a clip, and
        // the close button waits 2 s. Target Both makes the ad suit whatever the free status, and
        // [ad] adds the test's own fields.
        adServer.ads("""{"settings":{"ad_free_duration":0,"interval_between_ads":0,"seconds_before_showing_close":2,"videos_downloaded_per_day":5},
            "playlist":[{"vap_id":7,"start_time":0,"finish_time":4102444800,"max_exposures":3,"target_zero_rated":"Both",$ad}]}""")
        // The clip is 2048 bytes, the length the first test waits for on disk.
        adServer.media(7, files.newFile("clip.mp4").toPath().also { it.toFile().writeBytes(ByteArray(2048) { i -> i.toByte() }) })
        // The app's start initialised the client before the test gave the servers' addresses: it
        // initialises again, as the debug options do.
        MoyaClient.reInit(context)
        await { VideoAdHelper.getAdsList(context) != null }
        Thread.sleep(1100) // the ad-free time (0 s) counts from the playlist's arrival, in whole seconds

        DatabaseBackend.getInstance(context).createAccount(Account(Jid.of("$name@localhost"), "secret"))
        service = AndroidHost.startXmppService()
        // Emptied so the wait below ends only once the launcher has loaded the feed.
        BinuLauncherFragment.cachedApps = emptyList()
        main = Robolectric.buildActivity(ConversationsActivity::class.java).setup().get()
        // The feed answers only to this account's credentials.
        feed.onlyAuthorization(AccountUtils.credentials(service.accounts[0]))
        // binuAppId 42 is what the PLAYED event must carry as binuapp_id.
        feed.feed("""[{"type":"REACH","name":"News","moyaKey":"moya.news","binuAppId":42,"datafree":true,"url":"https://news.example/"}]""")
        compose.onNodeWithText(main.getString(R.string.discover)).performClick()
        await { BinuLauncherFragment.cachedApps.isNotEmpty() }
    }

    /** Taps News and runs the ad screen the launcher starts; returns it. */
    private fun openNews(): AdvActivity {
        compose.onNodeWithText("News").performClick()
        // The tap must start the ad screen, not the app itself.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AdvActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(AdvActivity::class.java, intent).setup().get()
    }

    /**
     * Keeps the ad server's recorded events of one event_type.
     */
    private fun events(type: String) = adServer.events.filter { it.get("event_type").asString == type }

    @After
    fun stop() {
        feed.close()
        adServer.close()
        service.accounts.forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun firstAdIsDownloadedInTheBackgroundAndTheAppOpens() {
        start(""""type":"video"""")
        val adv = openNews()
        // With no clip on disk yet, the ad screen finishes at once, the clip downloads in the
        // background and the app opens directly.
        assertTrue(adv.isFinishing) // nothing downloaded yet
        await { File(context.filesDir, "ads/7.mp4").length() == 2048L }
        await { VideoAdHelper.getDownloadedAdsListUnfiltered(context)?.map { it.vapId } == listOf(7) }
        // The main screen started the app as an ACTION_VIEW of the feed's URL.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://news.example/", opened.dataString)
    }

    /** Has the ad downloaded through a first tap on News, then taps News again; returns the ad screen. */
    private fun openNewsWithTheAdDownloaded(): AdvActivity {
        openNews()
        await { VideoAdHelper.getDownloadedAdsListUnfiltered(context) != null }
        // Consumes the first tap's app-open intent, so the next read sees what the second tap
        // started.
        shadowOf(main).nextStartedActivity
        return openNews()
    }

    @Test
    fun downloadedAdPlaysClosesAndItsStatsReachTheServer() {
        start(""""type":"video"""")
        val adv = openNewsWithTheAdDownloaded()
        // The second tap finds the clip, so the video view shows and plays the downloaded file.
        assertTrue(adv.uiState.showVideoView)
        assertEquals(File(context.filesDir, "ads/7.mp4").toURI().path, shadowOf(adv.playerView).videoURIString.removePrefix("file://"))
        compose.onNodeWithContentDescription(adv.getString(R.string.close)).assertDoesNotExist()
        // 3 s passes the 2 s before the close button, which then shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        compose.onNodeWithContentDescription(adv.getString(R.string.close)).performClick()
        assertTrue(adv.isFinishing)
        // Idling the main looper lets the app-open start before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://news.example/", shadowOf(main).nextStartedActivity.dataString)

        await { events("PLAYED").isNotEmpty() }
        assertEquals(7, events("PLAYED")[0].get("vap_id").asInt)
        // Closed before its end, the play is reported as partial, with the feed's app id 42.
        assertEquals("STATUS_PARTIALLY_PLAYED", events("PLAYED")[0].get("description").asString)
        assertEquals(42, events("PLAYED")[0].get("binuapp_id").asInt)
        // The first tap, made with no clip yet, was reported as no inventory, and the clip was
        // downloaded once.
        assertEquals("VIDEO_NOT_DOWNLOADED", events("NO_INVENTORY")[0].get("description").asString)
        assertEquals(1, events("VIDEO_DOWNLOADED").size)
    }

    @Test
    fun clickActionOpensTheAdvertisersPage() {
        start(""""type":"video","seconds_before_showing_close":4,"click_action_required":true,"click_action_label":"Visit","click_action_url":"https://brand.example/offer"""")
        val adv = openNewsWithTheAdDownloaded()
        // the ad's own seconds before its close button shows outlast those of the settings
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The ad's 4 s still hold the close button back after 3 s, past the settings' 2.
        compose.onNodeWithContentDescription(adv.getString(R.string.close)).assertDoesNotExist()
        // The button labelled from the ad opens the ad's URL as a view intent and ends the ad
        // screen.
        compose.onNodeWithText("Visit").performClick()
        val page = shadowOf(adv).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://brand.example/offer", page.dataString)
        assertTrue(adv.isFinishing)
    }
}
