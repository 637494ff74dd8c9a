/*
 * Holds one shared pattern that matches any run of one or more whitespace characters.
 */
package eu.pelnemex.conversations.ui.forward;

import kotlin.text.Regex;

public final class ForwardTargetFilter {

    public static final Regex WHITESPACE = new Regex("\\s+");
}
