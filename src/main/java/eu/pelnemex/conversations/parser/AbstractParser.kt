/*
 * Turns RFC 3339 time stamps from stanzas into epoch milliseconds, shared through the companion
 * object.
 */
package eu.pelnemex.conversations.parser

import java.text.ParseException
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException

abstract class AbstractParser {
    companion object {
        /** An RFC 3339 time stamp (2024-05-01T10:00:00.000Z) in milliseconds. */
        @JvmStatic
        @Throws(ParseException::class)
        fun parseTimestamp(timestamp: String): Long =
            try {
                // The offset is applied, so "1970-01-01T01:00:01+01:00" gives 1000.
                OffsetDateTime.parse(timestamp).toInstant().toEpochMilli()
            } catch (e: DateTimeParseException) {
                // Keeps the position where parsing stopped, in the checked exception callers
                // expect.
                throw ParseException(timestamp, e.errorIndex)
            }
    }
}
