/*
 * Declares an empty final class with only the default constructor.
 */
package eu.pelnemex.conversations.ui.nav;

public final class BottomNavBridge {}
