/*
 * Bundles five no-argument callbacks: backing up to the device or Google Drive, restoring from the
 * device or Google Drive, and managing backups. Equality and hashing call equals and hashCode on
 * every field, so all five must be non-null once built.
 */
package eu.pelnemex.conversations.ui.profile.backup;


import kotlin.jvm.functions.Function0;

public final class ProfileBackupCallbacks {
    public final Function0 onBackupToDevice;
    public final Function0 onBackupToGoogleDrive;
    public final Function0 onManageBackups;
    public final Function0 onRestoreFromDevice;
    public final Function0 onRestoreFromGoogleDrive;

    /**
     * Parameters come in the order backup device, backup Drive, restore device, restore Drive,
     * manage, which differs from the field declaration order, so positional callers must follow
     * this signature.
     */
    public ProfileBackupCallbacks(Function0 onBackupToDevice, Function0 onBackupToGoogleDrive, Function0 onRestoreFromDevice, Function0 onRestoreFromGoogleDrive, Function0 onManageBackups) {
        this.onBackupToDevice = onBackupToDevice;
        this.onBackupToGoogleDrive = onBackupToGoogleDrive;
        this.onRestoreFromDevice = onRestoreFromDevice;
        this.onRestoreFromGoogleDrive = onRestoreFromGoogleDrive;
        this.onManageBackups = onManageBackups;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProfileBackupCallbacks)) {
            return false;
        }
        ProfileBackupCallbacks profileBackupCallbacks = (ProfileBackupCallbacks) obj;
        return this.onBackupToDevice.equals(profileBackupCallbacks.onBackupToDevice) && this.onBackupToGoogleDrive.equals(profileBackupCallbacks.onBackupToGoogleDrive) && this.onRestoreFromDevice.equals(profileBackupCallbacks.onRestoreFromDevice) && this.onRestoreFromGoogleDrive.equals(profileBackupCallbacks.onRestoreFromGoogleDrive) && this.onManageBackups.equals(profileBackupCallbacks.onManageBackups);
    }

    public final int hashCode() {
        // Folds the first four callbacks in constructor order with the usual multiply-by-31 step
        // and adds onManageBackups last, so it covers the same five fields that equals checks.
        return this.onManageBackups.hashCode() + (((this.onBackupToDevice.hashCode() * 31 + this.onBackupToGoogleDrive.hashCode()) * 31 + this.onRestoreFromDevice.hashCode()) * 31 + this.onRestoreFromGoogleDrive.hashCode()) * 31;
    }

    public final String toString() {
        return "ProfileBackupCallbacks(onBackupToDevice=" + this.onBackupToDevice + ", onBackupToGoogleDrive=" + this.onBackupToGoogleDrive + ", onRestoreFromDevice=" + this.onRestoreFromDevice + ", onRestoreFromGoogleDrive=" + this.onRestoreFromGoogleDrive + ", onManageBackups=" + this.onManageBackups + ")";
    }
}
