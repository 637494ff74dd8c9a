/*
 * Exercises the debug options page reached from the main screen's Profile tab, with a local
 * prosody account online. start writes the unlock flag and global settings, registers a fresh
 * random user on prosody, stores its account, starts the XMPP service and opens the main screen on
 * Profile. tap clicks by text and drains the main looper so follow-on work has run before
 * assertions. The tests cover unlocking by tapping the phone number, the Discover URL choice, ads
 * debugging, the crash dialog switch, cache clearing and live metrics, some against local Discover
 * or metrics servers; stop deletes the accounts and destroys the service after each test.
 */
package eu.pelnemex.conversations.debug

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.bralerel.videoadlib.utility.getAdsDebug
import com.bralerel.videoadlib.utility.setAdsList
import discover.DiscoverServer
import eu.pelnemex.conversations.MoyaApplication
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.await
import eu.pelnemex.conversations.binu.ui.BinuLauncherFragment
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.binu.util.MoyaClient
import eu.pelnemex.conversations.debug.settings.DiscoverDebugConfig
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.ConversationsActivity
import java.io.File
import java.util.concurrent.TimeUnit
import nu.bi.moya.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import olympus.OlympusServer
import rocks.xmpp.addr.Jid

/** The debug options page, from the main screen's Profile tab against the local prosody. */
@RunWith(RobolectricTestRunner::class)
class DebugOptionsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Default shared preferences hold the debug page flag and the crash dialog switch the tests
     * read back.
     */
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    private lateinit var service: XmppConnectionService
    private lateinit var activity: ConversationsActivity
    private lateinit var user: String

    /** An account online, the main screen on its Profile tab; [unlocked]: the debug page already is. */
    private fun start(unlocked: Boolean, globalSettings: Map<String, String> = emptyMap()) {
        // Written before the screen is built so the Profile tab shows or hides the debug entry
        // from the start.
        preferences.edit().putBoolean("debugPageEnabled", unlocked).commit()
        // DebugOptions keeps its own enabled value, so it is cleared here to keep a previous
        // test's state from carrying over.
        DebugOptions.enabled = null
        // The globalAppConfig file gets the local XMPP endpoint plus any per-test settings, which
        // may override it.
        val settings = context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222")
        globalSettings.forEach { (key, value) -> settings.putString(key, value) }
        settings.commit()
        // A random suffix gives each test a new user, for example 447700900123, shown on screen as
        // +44 7700 900123.
        user = "447700900" + (100..999).random()
        // start.sh is passed the user to create, its output is dropped and it must exit with 0.
        assertEquals(0, ProcessBuilder("etc/prosody/start.sh", user).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())
        // The account is stored before the service starts so the service loads and connects it.
        DatabaseBackend.getInstance(context).createAccount(Account(Jid.of("$user@localhost"), "secret"))
        service = AndroidHost.startXmppService()
        activity = Robolectric.buildActivity(ConversationsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        tap("Profile")
    }

    private fun tap(text: String) {
        // Invokes the OnClick semantics action directly, then idles the main looper so toasts,
        // dialogs and preference writes have happened before the caller checks them.
        compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openDebugOptions() = tap(activity.getString(R.string.debug_options_page_open))

    @After
    fun stop() {
        // Iterating a copy, since deleteAccount removes entries from the list being walked.
        service.accounts.toList().forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun tenTapsOnThePhoneNumberUnlockTheDebugPage() {
        start(unlocked = false)
        val number = "+44 7700 900${user.takeLast(3)}"
        // After nine taps the toast reports one tap left, and nothing is unlocked yet.
        repeat(9) { tap(number) }
        assertEquals(activity.resources.getQuantityString(R.plurals.clicks_to_enable_debug_page, 1, 1), ShadowToast.getTextOfLatestToast())
        assertFalse(preferences.getBoolean("debugPageEnabled", false))
        assertTrue(compose.onAllNodesWithText(activity.getString(R.string.debug_options_page_open)).fetchSemanticsNodes().isEmpty())

        // The tenth tap within the window unlocks the page and stores the flag.
        tap(number)
        assertEquals(activity.getString(R.string.debug_page_enabled_success), ShadowToast.getTextOfLatestToast())
        assertTrue(preferences.getBoolean("debugPageEnabled", false))
        openDebugOptions()
        compose.onNodeWithText(activity.getString(R.string.debug_pref_discover_url_choose_variant_title)).assertExists()
        compose.onNodeWithText(activity.getString(R.string.debug_pref_app_ads_title)).assertExists()
    }

    @Test
    fun tapsMoreThanThreeSecondsAfterTheFirstStartANewCount() {
        start(unlocked = false)
        val number = "+44 7700 900${user.takeLast(3)}"
        // Five taps, then four seconds of idle time, which is past the three-second window.
        repeat(5) { tap(number) }
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS)
        // These five start a new count, so the total is five, not ten, and the page stays locked.
        repeat(5) { tap(number) }
        assertFalse(preferences.getBoolean("debugPageEnabled", false))
        // Five more make ten within the new window, which unlocks it.
        repeat(5) { tap(number) }
        assertTrue(preferences.getBoolean("debugPageEnabled", false))
    }

    @Test
    fun theChosenDiscoverUrlIsTheFeedTheLauncherLoads() {
        DiscoverServer().use { feed ->
            // the configured feed is unreachable; the debug choice points at the stand-in
            start(unlocked = true, mapOf("discover_url" to "http://127.0.0.1:9/none.json"))
            // The feed server answers only requests carrying this account's credentials.
            feed.onlyAuthorization(AccountUtils.credentials(service.accounts[0]))
            // A feed with a single WRAP app named Weather; seeing it in the launcher proves the
            // chosen URL was used.
            feed.feed("""[{"type":"WRAP","name":"Weather","moyaKey":"moya.weather","wrap":{"url":"https://weather.example/"}}]""")
            openDebugOptions()
            tap(activity.getString(R.string.debug_pref_discover_url_choose_variant_title))
            tap("production")
            tap("custom")
            compose.onNodeWithText("Custom URL").performTextInput(feed.url())
            tap("OK")
            assertEquals(feed.url(), DiscoverDebugConfig.getDiscoverUrl(context))
            compose.onNodeWithText(feed.url(), substring = true).assertExists()

            // Emptying the cache makes the await below wait for a fresh load rather than pass on
            // apps already held.
            BinuLauncherFragment.cachedApps = emptyList()
            compose.onNodeWithTag("bottomnav-Discover").performClick()
            await { BinuLauncherFragment.cachedApps.isNotEmpty() }
            compose.onNodeWithText("Weather").assertExists()
        }
    }

    @Test
    fun adsDebuggingForcesTheChosenAdAndShowsTheSchedule() {
        start(unlocked = true)
        // Stores a schedule with one video ad whose vap_id is 7, the id forced below.
        context.setAdsList("""[{"vap_id":7,"type":"video","start_time":0,"finish_time":4102444800,"max_exposures":3}]""")
        openDebugOptions()
        // the forced ad is only read while ads debugging is on
        tap(activity.getString(R.string.debug_pref_app_ads_title))
        assertTrue(context.getAdsDebug())
        // Sets the forced ad to 7, which MoyaClient.vapId must then hold.
        tap(activity.getString(R.string.debug_pref_vap_id_title))
        compose.onNode(hasSetTextAction()).performTextInput("7")
        tap("OK")
        assertEquals(7, MoyaClient.vapId)

        tap(activity.getString(R.string.debug_pref_show_ad_schedule_title))
        compose.onNodeWithText("Ads debugging: true", substring = true).assertExists()
        // The schedule dialog lists the forced ad by its id and reports it as not showable.
        compose.onNodeWithText("Ad 7: not showable", substring = true).assertExists()

        tap(activity.getString(R.string.cancel))
        // Turning ads debugging off also clears the forced ad, so vapId returns to null.
        tap(activity.getString(R.string.debug_pref_app_ads_title))
        assertFalse(context.getAdsDebug())
        assertEquals(null, MoyaClient.vapId)
    }

    @Test
    fun crashDialogSwitchIsKeptUntilDefaultsAreRestored() {
        start(unlocked = true)
        openDebugOptions()
        tap(activity.getString(R.string.debug_pref_show_crash_logs_title))
        assertTrue(preferences.getBoolean("toggle_crash_dialog", false))

        // Restoring defaults removes the crash switch key entirely instead of writing false.
        tap(activity.getString(R.string.debug_pref_restore_defaults))
        tap("OK")
        assertFalse(preferences.contains("toggle_crash_dialog"))
        // the page stays unlocked
        assertTrue(DebugOptions.isEnabled(context))
    }

    @Test
    fun withShowCrashLogsOnTheNextStartOffersTheCrashsTraceOnce() {
        start(unlocked = true)
        openDebugOptions()
        tap(activity.getString(R.string.debug_pref_show_crash_logs_title))
        // Calls the installed default handler directly, as an uncaught crash on the main thread
        // would.
        val crash = { Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Looper.getMainLooper().thread, IllegalStateException("boom")) }
        // Builds a new main screen, as on the next start, and returns how many dialogs have been
        // shown so far.
        val shown = { Robolectric.buildActivity(ConversationsActivity::class.java).setup(); ShadowDialog.getShownDialogs().size }
        crash()
        val before = ShadowDialog.getShownDialogs().size
        // The first start after the crash shows exactly one dialog, which holds the trace.
        assertEquals(before + 1, shown())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("IllegalStateException: boom"))
        // The positive button copies the trace to the clipboard.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val clip = context.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        assertTrue(clip.contains("IllegalStateException: boom"))
        // Another start shows no further dialog, so the trace is offered once.
        assertEquals(before + 1, shown())

        crash()
        // A second crash with the switch turned off adds no dialog on the next start.
        preferences.edit().putBoolean("toggle_crash_dialog", false).commit()
        assertEquals(before + 1, shown())
    }

    @Test
    fun clearingTheCacheDeletesTheCachedFiles() {
        start(unlocked = true)
        // A file written to the cache directory must be gone once the cache is cleared.
        val cached = File(context.cacheDir, "page.html").apply { writeText("cached") }
        openDebugOptions()
        tap(activity.getString(R.string.debug_pref_app_cache_title))
        assertFalse(cached.exists())
        assertEquals(activity.getString(R.string.debug_pref_cache_clear_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun liveMetricsShowTheUsageAndFlushReportsIt() {
        OlympusServer().use { olympus ->
            start(unlocked = true, mapOf("olympus_url" to olympus.url()))
            await { service.accounts[0].status == Account.State.ONLINE }
            val metrics = (context as MoyaApplication).discoverMetrics
            // Starting and stopping tracking records one usage session for the app key.
            metrics.startTracking("moya.weather", 0, false)
            metrics.stopTracking("moya.weather")
            openDebugOptions()
            tap(activity.getString(R.string.debug_pref_live_metrics_title))
            compose.onNodeWithText("moya.weather", substring = true).assertExists()
            tap(activity.getString(R.string.cancel))
            tap(activity.getString(R.string.debug_pref_flush_attributes_title))
            val reports = olympus.metrics.reports
            // Reports are keyed by the account's credentials; the last one must contain appUsage
            // for the app key.
            await { reports[AccountUtils.credentials(service.accounts[0])]?.last()?.getAsJsonObject("appUsage")?.has("moya.weather") == true }
            // After the flush, recorded sessions are expected to be emptied.
            await { metrics.sessions.isEmpty() }
        }
    }
}
