/*
 * Turns typed text into words and then into a MATCH string. Example: 'say "hi" or bye' gives [say,
 * hi, or, bye], then "say*" "hi*" OR "bye*"; blank input gives no terms.
 */
package eu.pelnemex.conversations.utils

import java.util.Locale

/** Typed search text as full-text-search terms, and those terms as an FTS MATCH expression. */
object FtsUtils {
    /**
     * Only these two words become operators.
     */
    private val KEYWORDS = listOf("OR", "AND")

    /** The words of input, without double quotes (they would end a phrase of the MATCH expression). */
    @JvmStatic
    fun parse(input: String): ArrayList<String> =
        input.replace("\"", " ").trim().split(Regex("\\s+")).filterTo(ArrayList()) { it.isNotEmpty() }

    /**
     * Uppercasing with a fixed locale makes "or" and "Or" operators as well, on every device.
     */
    @JvmStatic
    fun isKeyword(term: String) = term.uppercase(Locale.ENGLISH) in KEYWORDS

    /** Each word as a prefix phrase ("word*"), keywords as operators. */
    @JvmStatic
    fun toMatchString(terms: List<String>) =
        terms.joinToString(" ") { if (isKeyword(it)) it.uppercase(Locale.ENGLISH) else "\"$it*\"" }
}
