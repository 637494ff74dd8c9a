package eu.pelnemex.conversations.ui.backup

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import drive.DriveServer
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.persistance.FileBackend
import eu.pelnemex.conversations.services.CreateBackupService
import eu.pelnemex.conversations.services.RestoreBackupService
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.ChatBackupActivity
import eu.pelnemex.conversations.ui.ChatRestoreFilesListActivity
import eu.pelnemex.conversations.ui.ConversationsActivity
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

/** Chat backups from the Profile tab, against the local prosody: bob has written to alice, alice backs up, loses her chats and restores them. */
@RunWith(RobolectricTestRunner::class)
class BackupTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var service: XmppConnectionService
    private lateinit var alice: Account
    private lateinit var bob: Account

    private fun register(): Account {
        val name = "t" + UUID.randomUUID().toString().substring(0, 8)
        assertEquals(0, ProcessBuilder("etc/prosody/start.sh", name).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())
        return Account(Jid.of("$name@localhost"), "secret")
    }

    private fun await(condition: () -> Boolean) {
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        assertTrue(condition())
    }

    private fun aliceChat() = service.conversations.firstOrNull { it.account == alice && it.jid.asBareJid() == bob.jid }

    /** alice (the app's first account) has bob's message. */
    private fun start() {
        context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222").commit()
        alice = register()
        bob = register()
        DatabaseBackend.getInstance(context).createAccount(alice)
        DatabaseBackend.getInstance(context).createAccount(bob)
        service = AndroidHost.startXmppService()
        await { service.accounts.all { it.status == Account.State.ONLINE } }
        alice = service.accounts.first { it.jid == alice.jid }
        bob = service.accounts.first { it.jid == bob.jid }
        service.sendMessage(Message(service.findOrCreateConversation(bob, alice.jid, false, false, false), "before backup", Message.ENCRYPTION_NONE))
        await { aliceChat()?.messages?.any { it.body == "before backup" } == true }
    }

    /** The main screen's Profile tab, on its backup page. */
    private fun openBackupPage() {
        Robolectric.buildActivity(ConversationsActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("Profile").performClick()
        compose.onNodeWithText(context.getString(R.string.profile_menu_backups)).performSemanticsAction(SemanticsActions.OnClick)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the service of class the app started last, as Android would. */
    private fun runStarted(service: Class<out android.app.Service>): Intent {
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        var started: Intent? = null
        await { generateSequence { app.nextStartedService }.firstOrNull { it.component!!.className == service.name }?.also { started = it } != null }
        Robolectric.buildService(service, started).create().startCommand(0, 1)
        return started!!
    }

    /** alice's chats are gone from the phone (as after a new install), but her account is there. */
    private fun loseChats() {
        val db = service.databaseBackend.writableDatabase
        db.delete("messages", null, null)
        db.delete("conversations", null, null)
        service.conversations.clear()
        service.deleteAccount(bob)
    }

    private fun restored() = await { aliceChat()?.messages?.any { it.body == "before backup" } == true }

    private fun pin(pin: String, button: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        val field = compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()))
        field.performTextClearance()
        field.performTextInput(pin)
        compose.onNodeWithText(context.getString(button)).performClick()
    }

    @After
    fun stop() {
        FileBackend.getBackupDirectory().deleteRecursively()
        service.accounts.toList().forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun aDeviceBackupTakesFourDigitsAndRestoresTheChatsWithItsPinOnly() {
        start()
        openBackupPage()
        compose.onNodeWithText(context.getString(R.string.backup_store_device)).performClick()
        pin("12", R.string.dialog_ok)
        compose.onNodeWithText(context.getString(R.string.please_enter_4_digit_pin)).assertExists()
        pin("1234", R.string.dialog_ok)
        assertEquals("1234", runStarted(CreateBackupService::class.java).getStringExtra("password"))
        await { service.fileBackend.findBackupFile() != null }
        loseChats()
        compose.onAllNodesWithText(context.getString(R.string.restore)).filter(hasClickAction())[0].performClick()
        pin("0000", R.string.sync_with_other_device)
        compose.onNodeWithText(context.getString(R.string.incorrect_pin)).assertExists()
        pin("1234", R.string.sync_with_other_device)
        runStarted(RestoreBackupService::class.java)
        restored()
    }

    @Test
    fun aGoogleDriveBackupIsListedRestoredAndDeleted() {
        DriveServer().use { drive ->
            context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit().putString("drive_url", drive.url()).commit()
            start()
            openBackupPage()
            compose.onNodeWithText(context.getString(R.string.backup_store_google)).performClick()
            runStarted(CreateBackupService::class.java)
            await { drive.folders.values.any { it.isNotEmpty() } }
            loseChats()
            val name = alice.jid.local + ".myb"
            compose.onAllNodesWithText(context.getString(R.string.restore)).filter(hasClickAction())[1].performClick()
            val list = Robolectric.buildActivity(ChatRestoreFilesListActivity::class.java, shadowOf(context as Application).nextStartedActivity).setup()
            await { runCatching { compose.onNodeWithText(name).assertExists() }.isSuccess }
            compose.onNodeWithText(name).performClick()
            compose.onNode(hasText(context.getString(R.string.restore)) and hasAnyAncestor(isDialog())).performClick()
            runStarted(RestoreBackupService::class.java)
            restored()
            list.destroy()
            compose.onNodeWithText(context.getString(R.string.manage_backups_from_google)).performClick()
            val manage = Robolectric.buildActivity(ChatRestoreFilesListActivity::class.java, shadowOf(context as Application).nextStartedActivity).setup()
            await { runCatching { compose.onNodeWithText(name).assertExists() }.isSuccess }
            compose.onNodeWithText(name).performClick()
            compose.onNode(hasText(context.getString(R.string.delete)) and hasAnyAncestor(isDialog())).performClick()
            await { drive.folders.values.all { it.isEmpty() } }
            manage.destroy()
        }
    }

    @Test
    fun theRestoreScreenOffersTheBackupFoundOnThePhone() {
        start()
        Robolectric.buildService(CreateBackupService::class.java, Intent().putExtra("password", "1234").putExtra("phoneNumber", alice.jid.local)).create().startCommand(0, 1)
        await { service.fileBackend.findBackupFile() != null }
        loseChats()
        val screen = Robolectric.buildActivity(ChatBackupActivity::class.java).setup()
        await { screen.get().restoreUiVisible }
        compose.onNodeWithText("Found a backup of", substring = true).assertExists()
        compose.onAllNodesWithText(context.getString(R.string.restore)).filterToOne(hasClickAction()).performClick()
        pin("1234", R.string.sync_with_other_device)
        runStarted(RestoreBackupService::class.java)
        restored()
        screen.destroy()
    }
}
