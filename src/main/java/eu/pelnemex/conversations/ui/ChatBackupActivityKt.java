/*
 * Empty final class with no fields or methods.
 */
package eu.pelnemex.conversations.ui;

public final class ChatBackupActivityKt {
}
