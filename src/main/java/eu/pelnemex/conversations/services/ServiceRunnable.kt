/*
 * Runs one of two background jobs, chosen by classId. Case 1 restores a JSON backup from a Uri
 * into the messages table while holding a foreground notification, then updates roster contacts
 * and syncs the roster, then tears down and reports completion. Every other id writes a list of
 * messages back to the database. The restore clears the service's jidToUuid map before reading and
 * walks its keys afterwards.
 */
package eu.pelnemex.conversations.services

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.entities.BackupHeader
import eu.pelnemex.conversations.entities.BackupMessage
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.ConversationsActivity
import eu.pelnemex.conversations.utils.Compatibility
import eu.pelnemex.conversations.utils.XmppConnectionServices
import java.util.concurrent.ExecutionException
import nu.bi.moya.R
import rocks.xmpp.addr.Jid

/**
 * target and arg are cast to whatever the chosen case expects, so a mismatched pair fails with
 * ClassCastException inside run.
 */
internal class ServiceRunnable(
	private val target: Any,
	private val classId: Int,
	private val arg: Any?,
) : Runnable {
	override fun run() {
		when (classId) {
			1 -> {
				val svc = target as RestoreBackupService
				val uri = this.arg as Uri
				val gson = RestoreBackupService.GSON
				val jidToUuid = svc.jidToUuid
				var restoreFailed = false
				// Channels are created only on API 26 and up, before the "backup" and
				// "backup_complete" channel ids are used below.
				if (Build.VERSION.SDK_INT >= 26) {
					NotificationService.initializeServiceChannels(svc)
				}
				val database = svc.databaseBackend
				if (database != null) {
					val foregroundNotification: Notification = NotificationCompat.Builder(svc, "backup")
						.setContentTitle(svc.getString(R.string.restoring_backup))
						.setSmallIcon(R.drawable.ic_unarchive_white_24dp)
						.setProgress(1, 0, true)
						.build()
					// The same id 21 is reused for the completion notification, and
					// stopForeground(true) removes this one before that is posted.
					svc.startForeground(21, foregroundNotification)
					// Cleared first so that the keys walked in the roster step start empty for
					// this restore.
					jidToUuid.clear()
					run restore@{
						try {
							val reader = RestoreBackupService.getJsonReader(svc, uri)
							reader.beginArray()
							// The header is the array's first element; reading it moves the reader
							// on to the messages, and its value is not used afterwards.
							val header = gson.fromJson(reader, object : TypeToken<BackupHeader?>() {}.type) as BackupHeader
							while (reader.hasNext()) {
								if (reader.peek() == JsonToken.END_ARRAY) {
									break
								}
								val backupMessage = gson.fromJson(reader, object : TypeToken<BackupMessage?>() {}.type) as BackupMessage
								val uuid = svc.findOrCreateConversationUuid(backupMessage)
								// A message with no resolvable conversation uuid is dropped and
								// the loop moves on.
								if (uuid != null) {
									val contentValues = backupMessage.toContentValues(uuid)
									// Rows whose key already exists are ignored instead of
									// failing the restore.
									database.writableDatabase.insertWithOnConflict(
										"messages",
										null,
										contentValues,
										SQLiteDatabase.CONFLICT_IGNORE,
									)
								}
							}
							reader.close()
						} catch (e2: Exception) {
							// an unreadable backup skips the roster sync
							restoreFailed = true
							return@restore
						}
						// If getting the connection service fails, the block returns early and the
						// roster step is skipped, but restoreFailed stays false, so the completion
						// notification and broadcast still go out.
						val services = try {
							val servicesFuture = XmppConnectionServices.Companion.get(svc)
							servicesFuture.get()
						} catch (e: ExecutionException) {
							return@restore
						} catch (e: InterruptedException) {
							return@restore
						}
						if (services != null) {
							val connectionService = services.service
							val account = AccountUtils.getFirst(connectionService)
							if (account != null) {
								val enumeration = jidToUuid.keys
								for (jid in enumeration) {
									val userJid = jid as Jid
									if (userJid.getDomain() == account.getDomain()) {
										continue
									}
									val contact = account.roster.getContact(userJid) ?: continue
									contact.setOption(10)
								}
								connectionService.syncRoster(account)
								svc.unbindService(services.serviceConnection)
							}
						}
					}
				}
				// Cleanup runs even when the restore or roster step returned early; the completion
				// notification and broadcast are skipped when the backup could not be read.
				RestoreBackupService.Companion.RUNNING.set(false)
				svc.stopForeground(true)
				val launchIntent = Intent(svc, ConversationsActivity::class.java)
				// FLAG_IMMUTABLE is added when Compatibility.s() holds, and FLAG_UPDATE_CURRENT
				// applies in both branches.
				val pendingFlags = if (Compatibility.s()) {
					PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
				} else {
					PendingIntent.FLAG_UPDATE_CURRENT
				}
				val contentIntent = PendingIntent.getActivity(
					svc, 0, launchIntent, pendingFlags
				)
				val notificationManager = svc.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
				val notificationBuilder = NotificationCompat.Builder(
					svc.getBaseContext(), "backup_complete"
				)
					.setContentTitle(svc.getString(R.string.notification_backup_restored_title))
					.setContentText(
						svc.getString(R.string.notification_backup_restored_subtitle)
					)
					.setStyle(
						NotificationCompat.InboxStyle()
							.addLine(
								svc.getString(R.string.notification_backup_restored_subtitle)
							)
					)
					.setAutoCancel(true)
					.setContentIntent(contentIntent)
					.setSmallIcon(R.drawable.ic_unarchive_white_24dp)
				if (!restoreFailed) {
					notificationManager.notify(21, notificationBuilder.build())
				}
				svc.stopSelf()
				// The connection service is stopped along with this one once the restore has
				// finished.
				svc.stopService(Intent(svc, XmppConnectionService::class.java))
				val backupRestoredIntent = Intent("bi.nu.moya.backup_restored")
				backupRestoredIntent.setPackage(svc.getPackageName())
				if (!restoreFailed) {
					svc.sendBroadcast(backupRestoredIntent)
				}
			}
			else -> {
				// Each message in arg is saved with one updateMessage call, in list order, on
				// whatever thread runs this Runnable.
				val svc = target as XmppConnectionService
				val messages = this.arg as ArrayList<Message>
				for (message in messages) {
					svc.requireDatabaseBackend().updateMessage(message, false)
				}
			}
		}
	}
}
