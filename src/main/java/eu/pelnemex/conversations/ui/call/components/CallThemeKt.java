/*
 * Declares an empty holder class with no members or behaviour.
 */
package eu.pelnemex.conversations.ui.call.components;

public final class CallThemeKt {}
