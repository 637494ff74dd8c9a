/*
 * Scans the backup directory for files with the backup extension, reads each file's header through
 * RestoreBackupService, and returns the file whose header timestamp is largest. A file whose
 * header read throws IOException is dropped. A null directory listing becomes an empty list, so
 * with no readable file the result is null.
 */
package eu.pelnemex.conversations.ui

import android.content.Context
import android.net.Uri
import eu.pelnemex.conversations.entities.BackupFile
import eu.pelnemex.conversations.persistance.FileBackend
import eu.pelnemex.conversations.services.RestoreBackupService
import java.io.IOException

object BackupFileUtils {
    /** The newest readable backup in the backup folder, or null. */
    @JvmStatic
    fun getLatestBackupFile(context: Context): BackupFile? =
        FileBackend.getBackupDirectory().listFiles { _, name -> name.endsWith(BackupFile.EXTENSION) }.orEmpty()
            .mapNotNull { file ->
                try {
                    BackupFile(Uri.fromFile(file), RestoreBackupService.readBackupHeader(context, Uri.fromFile(file)))
                } catch (e: IOException) {
                    null // not a backup: passed over
                }
            }
            .maxByOrNull { it.header.timestamp }
}
