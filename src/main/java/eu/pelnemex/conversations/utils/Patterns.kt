/*
 * Two regexes for links in message text; each match runs until whitespace, '<', '>' or a double
 * quote.
 */
package eu.pelnemex.conversations.utils

import java.util.regex.Pattern

/** Links found in message text. */
object Patterns {
    @JvmField
    val XMPP_PATTERN: Pattern = Pattern.compile("xmpp:[^\\s<>\"]+", Pattern.CASE_INSENSITIVE)

    @JvmField
    val AUTOLINK_WEB_URL: Pattern = Pattern.compile("(https?://|www\\.)[^\\s<>\"]+", Pattern.CASE_INSENSITIVE)
}
