/*
 * Holds the compiled pattern for the six-digit SMS code.
 */
package eu.pelnemex.conversations.binu.util

import java.util.regex.Pattern

/** The SMS code: six digits. */
object PinEntryWrapper {
    /**
     * matches() needs the whole input to be exactly six digits, while find() would also accept six
     * digits inside a longer text.
     */
    @JvmField
    val PIN_STRING_PATTERN: Pattern = Pattern.compile("[0-9]{6}")
}
