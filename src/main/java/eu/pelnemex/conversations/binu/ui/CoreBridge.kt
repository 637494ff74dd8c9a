package eu.pelnemex.conversations.binu.ui

import android.os.PowerManager
import eu.pelnemex.conversations.binu.services.QuickConversationsService
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.PresenceTemplate
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.XmppActivity
import eu.pelnemex.conversations.utils.ThemeHelper
import java.util.WeakHashMap
import nu.bi.moya.R

// TEMPORARY, until the messaging core (issue 3) and XmppActivity have these members: the sign-up
// screens call them as members. A member of the same name wins over these; then delete this file.

private val quick = WeakHashMap<XmppConnectionService, QuickConversationsService>()

val XmppConnectionService.mQuickConversationsService: QuickConversationsService
    get() = synchronized(quick) { quick.getOrPut(this) { QuickConversationsService(this) } }

fun XmppActivity.isOptimizingBattery() = !getSystemService(PowerManager::class.java).isIgnoringBatteryOptimizations(packageName)

fun ThemeHelper.find(activity: android.content.Context) = R.style.AppTheme

fun XmppConnectionService.deleteAccount(account: Account) {
    databaseBackend.writableDatabase.delete(Account.TABLENAME, Account.UUID + "=?", arrayOf(account.uuid))
    accounts.remove(account)
}

// Sent to the server by the core once it connects.
fun XmppConnectionService.publishDisplayName(account: Account) {}
fun XmppConnectionService.changeStatus(account: Account, template: PresenceTemplate) {}
val XmppConnectionService.mAvatarService get() = AvatarCache
object AvatarCache { fun clear(account: Account) {} }
fun XmppConnectionService.toggleForegroundService(force: Boolean) {}
