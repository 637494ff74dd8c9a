/*
 * Exercises, under Robolectric, the screens the system itself opens: the launcher's shortcut
 * picker, the add-account entry, the share-via-account picker and the permissions screen. Tests
 * that need a server first store accounts in DatabaseBackend and only then call
 * AndroidHost.startXmppService, because the service reads its accounts from the database when it
 * starts. clear() empties the accounts table before every test. At its end each test deletes its
 * accounts and destroys its service, so the next test starts without them.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.await
import android.Manifest
import android.app.Activity
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.binu.ui.SharingIsCaringActivity
import eu.pelnemex.conversations.binu.ui.SignUpWithPhoneNumberActivity
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.services.XmppConnectionService
import java.util.UUID
import nu.bi.moya.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rocks.xmpp.addr.Jid

/** Entries the system starts: the launcher's "create shortcut", Settings' "add account", and the permissions screen. */
@RunWith(RobolectricTestRunner::class)
class SystemEntriesTest {
    /**
     * An empty rule launches no activity of its own; it finds the Compose content of whichever
     * activity the test builds with Robolectric.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun clear() {
        // Passing null for both the where clause and its arguments deletes every account row, so a
        // service started later in the test sees only the accounts that test stored.
        DatabaseBackend.getInstance(context).writableDatabase.delete(Account.TABLENAME, null, null)
    }

    private fun register(): Account {
        // "t" plus the first eight characters of a random UUID, for example "t3f9a1c2b", gives
        // each run a user name the server has not seen before.
        val name = "t" + UUID.randomUUID().toString().substring(0, 8)
        // Runs the server's start script with that name and fails the test unless the script exits
        // with 0; the script's output is thrown away.
        assertEquals(0, ProcessBuilder("etc/prosody/start.sh", name).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())
        // The account is only written to the database here; no service knows it until one is
        // started afterwards.
        return Account(Jid.of("$name@localhost"), "secret").also { DatabaseBackend.getInstance(context).createAccount(it) }
    }

    @Test
    fun aShortcutMadeForAContactOpensItsChat() {
        // commit() writes the endpoint synchronously, so the service started below already
        // connects to the local server on port 15222.
        context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222").commit()
        // Both users are registered before the service starts. The first acts as alice and the
        // second is the contact whose shortcut is made.
        val jids = listOf(register().jid, register().jid)
        val service = AndroidHost.startXmppService()
        await { service.accounts.all { it.status == Account.State.ONLINE } }
        val alice = service.accounts.first { it.jid == jids[0] }
        // The contact is pushed to alice's roster on the server; the wait that follows lasts until
        // the roster marks it as shown, so the picker can list it.
        service.pushContactToServer(alice.roster.getContact(jids[1]))
        await { alice.roster.getContact(jids[1]).showInRoster() }
        val create = Intent(Intent.ACTION_CREATE_SHORTCUT)
        // single() fails unless exactly one activity answers ACTION_CREATE_SHORTCUT, which is how
        // the launcher would find the picker.
        val target = context.packageManager.queryIntentActivities(create, 0).single().activityInfo
        assertEquals(ShortcutActivity::class.java.name, target.name)
        val screen = Robolectric.buildActivity(ShortcutActivity::class.java, create.setClassName(target.packageName, target.name)).setup().get()
        val name = alice.roster.getContact(jids[1]).displayName
        // The contact list fills in asynchronously, so the test waits until at least one node
        // shows the name and then clicks the first one.
        await { compose.onAllNodesWithText(name).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText(name)[0].performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The picker's result nests the launch intent under EXTRA_SHORTCUT_INTENT; that nested
        // intent is what the launcher would fire when the shortcut is tapped.
        val shortcut = shadowOf(screen).resultIntent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT, Intent::class.java)!!
        val main = Robolectric.buildActivity(ConversationsActivity::class.java, shortcut).setup().get()
        // Idling the main looper runs the posted work that selects the conversation, so the
        // fragment exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // Bare JIDs are compared so that a resource on the conversation's JID does not fail the
        // check.
        assertEquals(jids[1], ConversationFragment.findConversationFragment(main)!!.conversation!!.contactJid.asBareJid())
        service.accounts.toList().forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun addAccountLeadsIntoSignUpWithoutAnAccountAndAddsTheStoredOneToTheSystem() {
        // No account is stored yet, so this service starts empty and the add-account entry must
        // hand off to phone-number sign-up.
        val none = AndroidHost.startXmppService()
        val signUp = Robolectric.buildActivity(AccountAuthActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SignUpWithPhoneNumberActivity::class.java.name, shadowOf(signUp).nextStartedActivityForResult.intent.component!!.className)
        // The empty service is destroyed before the account is stored, so the second service
        // starts with exactly that one account.
        none.onDestroy()
        val account = Account(Jid.of("someone@localhost"), "secret").also { DatabaseBackend.getInstance(context).createAccount(it) }
        val service = AndroidHost.startXmppService()
        val added = Robolectric.buildActivity(AccountAuthActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // With an account present the entry finishes at once instead of opening sign-up.
        assertTrue(added.isFinishing)
        // AccountManager accounts are looked up with the app's package name as the account type,
        // and the list must hold the stored JID and nothing else.
        assertEquals(listOf("someone@localhost"), AccountManager.get(context).getAccountsByType(context.packageName).map { it.name })
        service.deleteAccount(service.accounts.single { it.uuid == account.uuid })
        service.onDestroy()
    }

    @Test
    fun shareViaAccountOpensTheContactsChatInThePickedAccount() {
        val account = Account(Jid.of("someone@localhost"), "secret").also { DatabaseBackend.getInstance(context).createAccount(it) }
        val service = AndroidHost.startXmppService()
        // The contact is passed as a plain string under "contact"; the screen lists the stored
        // accounts by their JID.
        val intent = Intent(context, ShareViaAccountActivity::class.java).putExtra("contact", "friend@localhost")
        val screen = Robolectric.buildActivity(ShareViaAccountActivity::class.java, intent).setup().get()
        compose.onNodeWithText("someone@localhost").performClick()
        val opened = shadowOf(screen).nextStartedActivity
        // single() also checks that picking the account made exactly one conversation with
        // friend@localhost.
        val chat = service.conversations.single { it.contactJid.asBareJid().toString() == "friend@localhost" }
        assertEquals(account.uuid, chat.account.uuid)
        // The started activity must carry the new conversation's uuid, so the chat opens in the
        // account that was picked.
        assertEquals(chat.uuid, opened.getStringExtra(ConversationsActivity.EXTRA_CONVERSATION))
        service.deleteAccount(service.accounts.single { it.uuid == account.uuid })
        service.onDestroy()
    }

    @Test
    fun sharingIsCaringAsksForContactsAndNotificationsThenCloses() {
        // This screen needs no server or account.
        val screen = Robolectric.buildActivity(SharingIsCaringActivity::class.java).setup().get()
        compose.onNodeWithText(context.getString(R.string.sharing_is_caring)).assertExists()
        compose.onNodeWithText("CONTINUE").performClick()
        val request = shadowOf(screen).lastRequestedPermission
        // Both permissions are requested at once, contacts first and notifications second.
        assertEquals(listOf(Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // The result is fed back with the request's own code and both permissions granted; with
        // that, the screen must finish.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertTrue(screen.isFinishing)
    }
}
