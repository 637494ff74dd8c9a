/*
 * Reads vCard text line by line into cards, each holding a name, a whitespace-collapsed copy of it
 * and typed phone numbers.
 */
package eu.pelnemex.conversations.utils

import java.io.File
import java.io.Serializable

/** The contact cards of a vCard file (RFC 6350; 2.1 and 3.0 read the same way). */
class VCardInfo(val vCards: List<VCard>) : Serializable {

    enum class PhoneType { CELL, HOME, WORK }

    class VCardPhone(val text: String, val type: PhoneType?) : Serializable

    class VCard(val fullName: String?, val fullNameNormalized: String?, val phones: List<VCardPhone>) : Serializable

    /** The phone numbers of every card. */
    fun allPhones(): List<VCardPhone> = vCards.flatMap { it.phones }

    companion object {
        @JvmStatic
        fun fromFile(file: File): VCardInfo = parse(file.readText())

        /**
         * Folded lines are joined first. FN gives the name; N ("Family;Given;...") stands in when
         * there is no FN. Each TEL becomes a phone typed by its first CELL/HOME/WORK TYPE value.
         */
        @JvmStatic
        fun parse(text: String): VCardInfo {
            val cards = ArrayList<VCard>()
            var fn: String? = null
            var n: String? = null
            var phones = ArrayList<VCardPhone>()
            // Unfolding removes a line break and the one space or tab after it, so "TEL:+1 55\r\n
            // 5" becomes "TEL:+1 555". Lines with no colon are skipped.
            for (line in text.replace(Regex("\r?\n[ \t]"), "").lines()) {
                val colon = line.indexOf(':')
                if (colon < 0) continue
                val params = line.substring(0, colon).split(';')
                val value = line.substring(colon + 1).trim()
                // A group prefix is dropped, so "item1.TEL" reads as TEL. For N, "Doe;John;;;"
                // gives "John Doe", "Doe" gives "Doe", and all-blank parts give null.
                when (params[0].substringAfter('.').uppercase()) {
                    "BEGIN" -> { fn = null; n = null; phones = ArrayList() }
                    "FN" -> fn = value.replace("\\,", ",")
                    "N" -> n = value.split(';').let { listOfNotNull(it.getOrNull(1), it.getOrNull(0)) }
                        .filter { it.isNotBlank() }.joinToString(" ").ifEmpty { null }
                    "TEL" -> if (value.isNotEmpty()) {
                        // Both "TEL;TYPE=cell,voice:..." and "TEL;CELL:..." yield CELL; a type not
                        // among the three leaves null. Only a lowercase "tel:" prefix is removed
                        // from the number.
                        val types = params.drop(1).flatMap { it.uppercase().substringAfter("TYPE=").trim('"').split(',') }
                        val type = types.firstNotNullOfOrNull { t -> PhoneType.entries.firstOrNull { it.name == t } }
                        phones.add(VCardPhone(value.removePrefix("tel:"), type))
                    }
                    "END" -> {
                        // FN wins over N. BEGIN resets both and starts a fresh phone list, so each
                        // END stores its own card.
                        val name = fn ?: n
                        cards.add(VCard(name, name?.trim()?.replace(Regex("\\s+"), " "), phones))
                    }
                }
            }
            return VCardInfo(cards)
        }
    }
}
