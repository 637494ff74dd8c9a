package eu.pelnemex.conversations.ui.util

/** The helper that CreateBackupService uploads Google Drive backups through: set by the screen that starts it. */
object BackupUploadServiceRegistry {
    @JvmField
    var backupHelper: BackupUploadServiceHelper? = null
}
