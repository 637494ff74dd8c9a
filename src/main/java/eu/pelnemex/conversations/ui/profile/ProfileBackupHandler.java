/*
 * Starts profile backups for the current account and handles the storage permission that older
 * Android versions need. Its dependencies arrive as Kotlin functions and activity result launchers
 * that are read on each use, so it works with whatever context, account and helpers the caller
 * holds at that moment. requestLegacyStoragePermissionIfNeeded records which
 * StoragePermissionAction asked before it launches the request. startBackupToGoogleDrive puts the
 * upload helper into a static registry before it starts CreateBackupService.
 */
package eu.pelnemex.conversations.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.services.CreateBackupService;
import eu.pelnemex.conversations.entities.BackupFile;
import eu.pelnemex.conversations.ui.util.RestoreBackupServiceHelper;
import eu.pelnemex.conversations.ui.util.BackupUploadServiceHelper;
import eu.pelnemex.conversations.ui.util.BackupUploadServiceRegistry;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Starts profile backups and remembers which action asked for the legacy
 * storage permission.
 */
public final class ProfileBackupHandler {

    /**
     * Each supplier is invoked at the point of use rather than once in the constructor, so it may
     * return a different value on each call.
     */
    public final Function0<Context> context;
    public final Function0<Account> getAccount;
    public final
            Function0<BackupUploadServiceHelper>
            getBackupUploadHelper;
    public final
            Function0<RestoreBackupServiceHelper> getRestoreHelper;
    public final Function0<BackupFile> getLatestBackupFile;
    public final ActivityResultLauncher<String> storagePermissionLauncher;
    public final ActivityResultLauncher<String> backupFilePickerLauncher;
    public final Function0<Unit> showCreateDialog;
    public final
            Function1<BackupFile, Unit> showRestoreDialog;

    /**
     * Written just before a permission request is launched and not cleared by this class, so it
     * holds the last requested action.
     */
    public StoragePermissionAction pendingStoragePermissionAction;

    public ProfileBackupHandler(
            final Function0<Context> context,
            final Function0<Account> getAccount,
            final Function0<BackupUploadServiceHelper> getBackupUploadHelper,
            final Function0<RestoreBackupServiceHelper> getRestoreHelper,
            final Function0<BackupFile> getLatestBackupFile,
            final ActivityResultLauncher<String> storagePermissionLauncher,
            final ActivityResultLauncher<String> backupFilePickerLauncher,
            final Function0<Unit> showCreateDialog,
            final Function1<BackupFile, Unit> showRestoreDialog) {
        this.context = context;
        this.getAccount = getAccount;
        this.getBackupUploadHelper = getBackupUploadHelper;
        this.getRestoreHelper = getRestoreHelper;
        this.getLatestBackupFile = getLatestBackupFile;
        this.storagePermissionLauncher = storagePermissionLauncher;
        this.backupFilePickerLauncher = backupFilePickerLauncher;
        this.showCreateDialog = showCreateDialog;
        this.showRestoreDialog = showRestoreDialog;
    }

    /**
     * Below API 30, requests write access to external storage if it is missing
     * and remembers the action; returns true when a request was launched.
     */
    public final boolean requestLegacyStoragePermissionIfNeeded(final StoragePermissionAction action) {
        if (Build.VERSION.SDK_INT >= 30) {
            return false;
        }
        // checkSelfPermission returns 0 for a granted permission, so an existing grant also
        // returns false without a request.
        if (ContextCompat.checkSelfPermission(
                        this.context.invoke(), "android.permission.WRITE_EXTERNAL_STORAGE")
                == 0) {
            return false;
        }
        // Stored before the launch, so it is already set by the time any result is delivered.
        this.pendingStoragePermissionAction = action;
        this.storagePermissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
        return true;
    }

    public final void startBackupToGoogleDrive() {
        final Account acct = this.getAccount.invoke();
        // Uses only the local part of the account JID. A missing account, JID or local part ends
        // the method with no service started.
        final String jid =
                acct == null || acct.getJid() == null ? null : acct.getJid().getLocal();
        if (jid == null) {
            return;
        }
        // Replaces the static helper in BackupUploadServiceRegistry before the service starts,
        // overwriting any value set by an earlier call.
        BackupUploadServiceRegistry.backupHelper =
                this.getBackupUploadHelper.invoke();
        final Context ctx = this.context.invoke();
        final Intent intent = new Intent(ctx, CreateBackupService.class);
        intent.putExtra("googleAccount", true);
        intent.putExtra("phoneNumber", jid);
        ctx.startService(intent);
    }

    /**
     * Which flow asked for the legacy storage permission, as recorded in
     * pendingStoragePermissionAction.
     */
    public enum StoragePermissionAction {
        BackupToDevice,
        BackupToGoogleDrive,
        RestoreFromDevice
    }
}
