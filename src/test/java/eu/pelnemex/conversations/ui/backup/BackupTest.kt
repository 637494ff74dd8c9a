/*
 * Checks that alice's chats survive a backup and a restore, both as a device backup unlocked with
 * a PIN and through a local DriveServer. backUp() brings alice and bob online, has bob write to
 * alice and runs CreateBackupService directly. loseChats() wipes the chats from the database and
 * from memory, after which the test walks ChatBackupActivity's restore screens.
 * runStartedRestore() then runs the RestoreBackupService those screens asked for and waits until
 * bob's message is back. The service and both accounts live in lateinit fields set by backUp(),
 * which stop() relies on to remove the backup folder, delete the accounts and destroy the service
 * after each test.
 */
package eu.pelnemex.conversations.ui.backup

import eu.pelnemex.conversations.register
import eu.pelnemex.conversations.await
import eu.pelnemex.conversations.twoAccountsOnline
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import androidx.test.core.app.ApplicationProvider
import drive.DriveServer
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.persistance.FileBackend
import eu.pelnemex.conversations.services.CreateBackupService
import eu.pelnemex.conversations.services.RestoreBackupService
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.ChatBackupActivity
import eu.pelnemex.conversations.ui.ChatRestoreFilesListActivity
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
import rocks.xmpp.addr.Jid

/** Chat backups against the local prosody: bob has written to alice, alice backs up, loses her chats and restores them. */
@RunWith(RobolectricTestRunner::class)
class BackupTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Set by backUp(); every test calls it first, and stop() reads it.
     */
    private lateinit var service: XmppConnectionService
    private lateinit var alice: Account
    private lateinit var bob: Account

    /**
     * Alice's chat with bob, found by account and bare JID; it is null after loseChats() until a
     * restore brings the conversation back.
     */
    private fun aliceChat() = service.conversations.firstOrNull { it.account == alice && it.jid.asBareJid() == bob.jid }

    /** alice has bob's message, then (as the app does) starts the backup service with intent. */
    private fun backUp(intent: Intent) {
        // twoAccountsOnline returns the service and both accounts together; they are copied into
        // the fields the helpers and stop() use.
        twoAccountsOnline().let { (s, a, b) -> service = s; alice = a; bob = b }
        // Bob's conversation with alice sends the message, so it lands in alice's chat, which is
        // what the backup must contain.
        service.sendMessage(Message(service.findOrCreateConversation(bob, alice.jid, false, false, false), "before backup", Message.ENCRYPTION_NONE))
        // The backup only starts once alice has received the message, otherwise the backup could
        // be made without it.
        await { aliceChat()?.messages?.any { it.body == "before backup" } == true }
        // Alice's local part goes in as "phoneNumber". The service is created and given one start
        // command with startId 1, as Android would after startService.
        Robolectric.buildService(CreateBackupService::class.java, intent.putExtra("phoneNumber", alice.jid.local)).create().startCommand(0, 1)
    }

    /** alice's chats are gone from the phone (as after a new install), but her account is there. */
    private fun loseChats() {
        val db = service.databaseBackend.writableDatabase
        // Messages and conversations are deleted from the database and then from the service's
        // in-memory list, so nothing of bob's message is left anywhere.
        db.delete("messages", null, null)
        db.delete("conversations", null, null)
        service.conversations.clear()
        // Only alice's account stays, as on a new install where she has signed in again.
        service.deleteAccount(bob)
    }

    /** Runs the restore the screen started, as Android would. */
    private fun runStartedRestore() {
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        var started: Intent? = null
        // Robolectric only records started services. generateSequence drains that record until
        // nextStartedService returns null, and each poll consumes the entries up to the restore
        // intent, which is then kept.
        await { generateSequence { app.nextStartedService }.firstOrNull { it.component!!.className == RestoreBackupService::class.java.name }?.also { started = it } != null }
        // The recorded intent is run like the backup, with one start command; started is non-null
        // here because the wait only ends once it has been set.
        Robolectric.buildService(RestoreBackupService::class.java, started).create().startCommand(0, 1)
        // The restore counts as done only when bob's message is back in alice's chat.
        await { aliceChat()?.messages?.any { it.body == "before backup" } == true }
    }

    @After
    fun stop() {
        // Removes the local backup file, so the next test's findBackupFile() cannot see this
        // test's backup.
        FileBackend.getBackupDirectory().deleteRecursively()
        service.accounts.toList().forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun aDeviceBackupRestoresTheChatsWithItsPinAndNotWithAnother() {
        // The device backup is made with password 1234, the PIN the restore will later accept.
        backUp(Intent().putExtra("password", "1234"))
        await { service.fileBackend.findBackupFile() != null }
        loseChats()
        val screen = Robolectric.buildActivity(ChatBackupActivity::class.java).setup()
        // The restore screen appears only after it has looked for a backup, so the test waits for
        // it before querying nodes.
        await { screen.get().restoreUiVisible }
        compose.onNodeWithText("Found a backup of", substring = true).assertExists()
        // The restore text shows in more than one node; filterToOne keeps the one that is
        // clickable.
        compose.onAllNodesWithText(context.getString(R.string.restore)).filterToOne(hasClickAction()).performClick()
        // A wrong PIN first: 0000 must be refused with the incorrect-PIN message.
        compose.onNodeWithText("PIN").performTextInput("0000")
        compose.onNodeWithText(context.getString(R.string.sync_with_other_device)).performClick()
        compose.onNodeWithText(context.getString(R.string.incorrect_pin)).assertExists()
        // The field is cleared first, because typing would otherwise append 1234 to 0000.
        compose.onNodeWithText("PIN").performTextClearance()
        compose.onNodeWithText("PIN").performTextInput("1234")
        compose.onNodeWithText(context.getString(R.string.sync_with_other_device)).performClick()
        runStartedRestore()
        screen.destroy()
    }

    @Test
    fun aGoogleDriveBackupIsListedRestoredAndDeleted() {
        // use closes the fake Drive server when the block ends, even if an assertion fails.
        DriveServer().use { drive ->
            context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit().putString("drive_url", drive.url()).commit()
            // The shared backupHelper is set to a helper built on this context before the backup
            // starts.
            eu.pelnemex.conversations.ui.util.BackupUploadServiceRegistry.backupHelper = eu.pelnemex.conversations.ui.util.BackupUploadServiceHelper(context)
            backUp(Intent().putExtra("googleAccount", true))
            // A non-empty folder on the fake server means the upload has finished.
            await { drive.folders.values.any { it.isNotEmpty() } }
            loseChats()
            val screen = Robolectric.buildActivity(ChatBackupActivity::class.java).setup()
            await { screen.get().restoreUiVisible }
            compose.onNodeWithText(context.getString(R.string.restore_from_google)).performClick()
            // The file list is built from the intent the restore button started; the backup screen
            // is destroyed only after that intent has been read.
            val list = Robolectric.buildActivity(ChatRestoreFilesListActivity::class.java, shadowOf(screen.get()).nextStartedActivity.also { screen.destroy() }).setup()
            // The uploaded backup is named after alice's local part, for example "alice.myb".
            val name = alice.jid.local + ".myb"
            // assertExists throws while the list is still loading, and runCatching turns that into
            // a condition the wait can poll.
            await { runCatching { compose.onNodeWithText(name).assertExists() }.isSuccess }
            compose.onNodeWithText(name).performClick()
            compose.onNodeWithText(context.getString(R.string.restore)).performClick()
            runStartedRestore()
            list.destroy()
            val again = Robolectric.buildActivity(ChatBackupActivity::class.java).setup()
            await { again.get().restoreUiVisible }
            // Opening the manage entry lists the same backup again, this time for deletion.
            compose.onNodeWithText(context.getString(R.string.manage_backups_from_google)).performClick()
            val manage = Robolectric.buildActivity(ChatRestoreFilesListActivity::class.java, shadowOf(again.get()).nextStartedActivity.also { again.destroy() }).setup()
            await { runCatching { compose.onNodeWithText(name).assertExists() }.isSuccess }
            compose.onNodeWithText(name).performClick()
            compose.onNodeWithText(context.getString(R.string.delete)).performClick()
            // The deletion has reached the server once every folder is empty.
            await { drive.folders.values.all { it.isEmpty() } }
            manage.destroy()
        }
    }
}
