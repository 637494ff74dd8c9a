/*
 * Declares an empty final class that holds no fields or methods.
 */
package eu.pelnemex.conversations.ui.profile.backup;

public final class ProfileBackupModelsKt {
}
