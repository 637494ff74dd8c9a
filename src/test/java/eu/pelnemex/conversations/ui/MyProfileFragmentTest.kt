package eu.pelnemex.conversations.ui

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.nav.BottomNavTab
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
import rocks.xmpp.addr.Jid

/** The main screen's Profile tab against the local prosody (etc/prosody/start.sh). */
@RunWith(RobolectricTestRunner::class)
class MyProfileFragmentTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var service: XmppConnectionService

    @After
    fun stop() {
        service.accounts.forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun profileTabShowsTheAccountsNameAndNumber() {
        val suffix = (100..999).random()
        val user = "447700900$suffix"
        assertEquals(0, ProcessBuilder("etc/prosody/start.sh", user).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222").commit()
        DatabaseBackend.getInstance(context).createAccount(Account(Jid.of("$user@localhost"), "secret").apply { displayName = "Ada Example" })
        service = AndroidHost.startXmppService()
        val activity = Robolectric.buildActivity(ConversationsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        compose.onNodeWithText("Profile").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BottomNavTab.PROFILE, activity.bottomNavState.selectedTab)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_fragment) is MyProfileFragment)
        compose.onNodeWithText("Ada Example").assertExists()
        compose.onNodeWithText("+44 7700 900$suffix").assertExists()
    }
}
