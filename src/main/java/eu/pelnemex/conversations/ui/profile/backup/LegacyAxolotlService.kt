package eu.pelnemex.conversations.ui.profile.backup

import android.content.Context
import eu.pelnemex.conversations.entities.BackupFile
import eu.pelnemex.conversations.services.RestoreBackupService

/** Opens a backup with the PIN typed into the restore dialog before the restore is started. */
object LegacyAxolotlService {

    /** What the restore goes on with: the backup and its PIN. */
    class CrossTransferResponse(val data: BackupFile, val pin: String)

    /** The backup and pin when pin opens file; null when it is the wrong PIN or the file can't be read. */
    @JvmStatic
    fun performCrossTransferRestore(context: Context, file: BackupFile, pin: String): CrossTransferResponse? =
        runCatching { RestoreBackupService.readBackup(context, file.uri, pin) }
            .map { CrossTransferResponse(file, pin) }
            .getOrNull()
}
