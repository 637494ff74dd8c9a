package eu.pelnemex.conversations.ui.backup;

/**
 * Holds no members.
 */
public final class RestoreFilesModelsKt {
}
