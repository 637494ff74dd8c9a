/*
 * An empty class: it declares no fields, methods or behavior.
 */
package eu.pelnemex.conversations.ui.backup;

public final class ComposableSingletons$BackupScreenComponentsKt {
}
