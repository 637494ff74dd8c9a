/*
 * An empty class with no fields or methods of its own.
 */
package eu.pelnemex.conversations.ui.muc;

public final class ConferenceDetailsModelsKt {}
