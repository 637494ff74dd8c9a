/*
 * Empty class with no members, constants or behavior.
 */
package eu.pelnemex.conversations.ui;

public final class SettingsConstants {
}
