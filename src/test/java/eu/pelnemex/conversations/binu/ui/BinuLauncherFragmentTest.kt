/*
 * Exercises the main screen's Discover tab: apps shown or hidden from the served feed, favourites,
 * sign-out when the feed refuses the account, refresh, search and cache clearing, the recent
 * folder and pinned shortcuts, and usage time reported on reconnect. start registers a fresh user
 * on the local XMPP server and points the endpoint and feed preferences at local servers. It then
 * starts the service, builds the main activity through a kept controller and limits the feed to
 * that account's credentials. stop closes the feed and removes the accounts after every test, so
 * each test must call start.
 */
package eu.pelnemex.conversations.binu.ui

import eu.pelnemex.conversations.await
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import android.content.pm.ShortcutManager
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import discover.DiscoverServer
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.MoyaApplication
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.debug.DebugOptions
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.services.ShortcutService
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.AcceptTermsActivity
import eu.pelnemex.conversations.ui.ConversationFragment
import eu.pelnemex.conversations.ui.ConversationsActivity
import eu.pelnemex.conversations.ui.MyProfileFragment
import eu.pelnemex.conversations.ui.adapter.DiscoverAdapter
import java.util.UUID
import nu.bi.moya.R
import olympus.OlympusServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rocks.xmpp.addr.Jid

/** The main screen's Discover tab against the feed stand-in (stubs/servers/discover). */
@RunWith(RobolectricTestRunner::class)
class BinuLauncherFragmentTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val feed = DiscoverServer()
    private lateinit var service: XmppConnectionService
    /**
     * Kept so that a test can drive the activity's lifecycle later, as the usage test does with
     * pause and stop.
     */
    private lateinit var screen: ActivityController<ConversationsActivity>

    private fun start(): ConversationsActivity {
        val name = "d" + UUID.randomUUID().toString().substring(0, 8)
        assertEquals(0, ProcessBuilder("etc/prosody/start.sh", name).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222")
            .putString("discover_url", feed.url()).commit()
        DatabaseBackend.getInstance(context).createAccount(Account(Jid.of("$name@localhost"), "secret"))
        service = AndroidHost.startXmppService()
        // Static and left over from earlier tests, so it is emptied; waiting for it to fill then
        // means this test's feed was fetched.
        BinuLauncherFragment.cachedApps = emptyList()
        screen = Robolectric.buildActivity(ConversationsActivity::class.java).setup()
        val activity = screen.get()
        shadowOf(Looper.getMainLooper()).idle()
        feed.onlyAuthorization(AccountUtils.credentials(service.accounts[0]))
        return activity
    }

    @After
    fun stop() {
        feed.close()
        service.accounts.forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun discoverTabShowsTheServedAppsAndFavouritesOne() {
        val activity = start()
        // The second entry is marked hidden and must get no tile.
        feed.feed("""[{"type":"WRAP","name":"Weather","moyaKey":"moya.weather","wrap":{"url":"https://weather.example/"}},
            {"type":"WRAP","name":"Hidden","hidden":true,"wrap":{"url":"https://hidden.example/"}}]""")
        compose.onNodeWithText(activity.getString(R.string.discover)).performClick()
        await { BinuLauncherFragment.cachedApps.isNotEmpty() }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_fragment) is BinuLauncherFragment)
        compose.onNodeWithText("Weather").assertExists()
        compose.onNodeWithText("Hidden").assertDoesNotExist()

        // A long press opens the app's menu, which holds the favourite action.
        compose.onNodeWithText("Weather").performTouchInput { longClick() }
        compose.onNodeWithText(activity.getString(R.string.add_to_favourites)).performClick()
        // FAVOURITE_APPS_DATA is static; it holds the app's key, not its name.
        assertEquals("moya.weather", DiscoverAdapter.FAVOURITE_APPS_DATA.first())
    }

    @Test
    fun refusedAccountIsSignedOut() {
        val activity = start()
        // Swaps the allowed credentials for a value this account does not use, so the feed refuses
        // it.
        feed.onlyAuthorization("none")
        feed.feed("[]")
        compose.onNodeWithText(activity.getString(R.string.discover)).performClick()
        // The refusal starts the terms screen and finishes the main activity.
        await { shadowOf(activity).nextStartedActivity?.component?.className == AcceptTermsActivity::class.java.name }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refreshSearchAndClearTheCache() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The debug page is turned on before start, because the cache-clear control used below
        // depends on it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("debugPageEnabled", true).commit()
        // Sets DebugOptions' private field enabled to null by reflection, so the preference just
        // written decides, not a value left by an earlier test.
        DebugOptions::class.java.getDeclaredField("enabled").apply { isAccessible = true }.set(DebugOptions, null)
        val activity = start()
        // No feed yet: the launcher offers a refresh.
        compose.onNodeWithText(activity.getString(R.string.discover)).performClick()
        // fetchSemanticsNodes, unlike assertExists, does not throw while the refresh control is
        // still missing.
        await { compose.onAllNodesWithContentDescription(activity.getString(R.string.refresh_apps)).fetchSemanticsNodes().isNotEmpty() }
        feed.feed("""[{"type":"WRAP","name":"Weather","moyaKey":"moya.weather","wrap":{"url":"https://weather.example/"}},
            {"type":"WRAP","name":"News","moyaKey":"moya.news","wrap":{"url":"https://news.example/"}}]""")
        compose.onNodeWithContentDescription(activity.getString(R.string.refresh_apps)).performClick()
        // Two cached apps show that the refresh fetched the new feed.
        await { BinuLauncherFragment.cachedApps.size == 2 }
        compose.onNodeWithText("News").assertExists()

        compose.onNodeWithContentDescription(activity.getString(R.string.search)).performClick()
        // Typing wea keeps Weather and drops News, so the search matches part of the name
        // regardless of case.
        compose.onNode(hasSetTextAction()).performTextInput("wea")
        compose.onNodeWithText("News").assertDoesNotExist()
        compose.onNodeWithText("Weather").assertExists()
        activity.onBackPressedDispatcher.onBackPressed()

        // The feed now serves only Maps, so the list can show it only if clearing the cache
        // fetches again.
        feed.feed("""[{"type":"WRAP","name":"Maps","moyaKey":"moya.maps","wrap":{"url":"https://maps.example/"}}]""")
        compose.onNodeWithContentDescription(activity.getString(R.string.debug_pref_cache_clear)).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The success toast shows that the dialog's positive button ran the clear.
        await { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.debug_pref_cache_clear_success) }
        // After the clear, the cache holds exactly the new feed's single app.
        await { BinuLauncherFragment.cachedApps.map { it.mLabel } == listOf("Maps") }
        compose.onNodeWithText("Maps").assertExists()
    }

    @Test
    fun openedAppIsInRecentsFolderAndGetsAShortcut() {
        val activity = start()
        // RECENT_APPS_DATA is static and is cleared so that it holds only what this test opens.
        DiscoverAdapter.RECENT_APPS_DATA.clear()
        feed.feed("""[{"type":"RECENT_FOLDER","name":"Recent","moyaKey":"moya.recent"},
            {"type":"WRAP","name":"Weather","moyaKey":"moya.weather","wrap":{"url":"https://weather.example/"}}]""")
        compose.onNodeWithText(activity.getString(R.string.discover)).performClick()
        await { BinuLauncherFragment.cachedApps.isNotEmpty() }
        compose.onNodeWithText("Weather").performClick()
        // The tap records a start of BinuAppActivity and puts the app's key into the recents.
        assertEquals(BinuAppActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(listOf("moya.weather"), DiscoverAdapter.RECENT_APPS_DATA.toList())

        compose.onNodeWithText("Weather").performTouchInput { longClick() }
        compose.onNodeWithText(activity.getString(R.string.create_shortcut)).performClick()
        // The pinned shortcut's id is the app's key.
        val shortcuts = activity.getSystemService(ShortcutManager::class.java).pinnedShortcuts
        assertEquals(listOf("moya.weather"), shortcuts.map { it.id })

        compose.onNodeWithText("Recent").performClick()
        await { activity.supportFragmentManager.findFragmentByTag("FolderDialog") is BinuLauncherFolderFragment }
        // Weather now shows twice: as a tile on the tab and inside the folder dialog opened over
        // it.
        assertEquals(2, compose.onAllNodesWithText("Weather").fetchSemanticsNodes().size)
    }

    @Test
    fun aDiscoverAppsHomeScreenShortcutOpensTheApp() {
        val activity = start()
        feed.feed("""[{"type":"WRAP","name":"Weather","moyaKey":"moya.weather","wrap":{"url":"https://weather.example/"}}]""")
        // Creates the pinned shortcut directly rather than through the long-press menu.
        ShortcutService.createForDiscoverApp(activity, "Weather", "moya.weather")
        val shortcut = activity.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single().intent
        // The launcher starts the activity that takes the shortcut's link, the app not running.
        val target = activity.packageManager.resolveActivity(shortcut, 0)!!.activityInfo.name
        // Emptied so the shortcut has to work with no app list in memory.
        BinuLauncherFragment.cachedApps = emptyList()
        val main = Robolectric.buildActivity(ConversationsActivity::class.java, shortcut.setClassName(activity, target)).setup().get()
        // peekNextStartedActivity leaves the recorded start in place for the next line to consume.
        await { shadowOf(main).peekNextStartedActivity() != null }
        val app = shadowOf(main).nextStartedActivity
        assertEquals(BinuAppActivity::class.java.name, app.component?.className)
        // The moyaKey extra names the app to open.
        assertEquals("moya.weather", app.getStringExtra("moyaKey"))
    }

    @Test
    fun timeOnTheDiscoverAndProfileTabsAndInAChatIsReportedWhenTheAccountReconnects() {
        OlympusServer().use { olympus ->
            val context = ApplicationProvider.getApplicationContext<MoyaApplication>()
            context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit().putString("olympus_url", olympus.url()).commit()
            val activity = start()
            // The account must be online before the screens are timed and the reconnect sends the
            // report.
            await { service.accounts[0].status == Account.State.ONLINE }
            // Six seconds pass for the sessions being timed: past each one's minimum (3 or 5 s).
            val sixSeconds = { context.discoverMetrics.startTimes.values.forEach { it.date.time -= 6000 } }
            // Idles the looper first, so the fragment transaction triggered by the tap is
            // committed before the main fragment is read.
            val shown = { shadowOf(Looper.getMainLooper()).idle(); activity.supportFragmentManager.findFragmentById(R.id.main_fragment) }
            compose.onNodeWithText(activity.getString(R.string.discover)).performClick()
            await { shown() is BinuLauncherFragment }
            // Runs after each screen appears, so that screen's session ages before the next tap
            // ends it.
            sixSeconds()
            compose.onNodeWithText("Profile").performClick()
            await { shown() is MyProfileFragment }
            sixSeconds()
            // Opens the chat through the activity rather than by tapping.
            activity.onConversationSelected(service.findOrCreateConversation(service.accounts[0], Jid.of("bob@localhost"), false, false, false))
            await { shown() is ConversationFragment }
            sixSeconds()
            // The user leaves the app; the account connects again later.
            screen.pause().stop()
            service.reconnectAccount(service.accounts[0])
            val reports = olympus.metrics.reports
            await { reports[AccountUtils.credentials(service.accounts[0])] != null }
            val usage = reports[AccountUtils.credentials(service.accounts[0])]!![0].getAsJsonObject("appUsage")
            // Exactly one key for each screen visited.
            assertEquals(setOf("moya.discover", "moya.profile", "moya.chat"), usage.keySet())
            // Every key needs a session with spent at least 6; with start times moved 6000 ms,
            // spent is counted in seconds.
            assertTrue(usage.keySet().all { key -> usage.getAsJsonArray(key).any { it.asJsonObject["spent"].asLong >= 6 } })
        }
    }
}
