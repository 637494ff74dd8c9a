/*
 * Holds a backup's timestamp and phone number as an immutable pair. Equality and hashing both use
 * the two fields, so instances holding the same pair count as equal in sets and maps.
 */
package eu.pelnemex.conversations.ui.profile.backup

class ProfileBackupFileState(
    val timestamp: Long,
    val phoneNumber: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ProfileBackupFileState) {
            return false
        }
        if (phoneNumber != other.phoneNumber) {
            return false
        }
        return timestamp == other.timestamp
    }

    override fun hashCode(): Int {
        return phoneNumber.hashCode() * 31 + (timestamp xor (timestamp ushr 32)).toInt()
    }

    override fun toString(): String {
        return "ProfileBackupFileState(phoneNumber=$phoneNumber, timestamp=$timestamp)"
    }
}
