/*
 * Two string parsers for address headers that do no validation: one pulls the address out of a
 * display form, the other splits a list.
 */
package eu.pelnemex.conversations.utils

/** Reads e-mail addresses as headers write them ("Name <a@b.c>", lists of them). */
object EmailAddressUtil {

    /** The address alone: what is inside <...> when there is such a part, else the trimmed text. */
    @JvmStatic
    fun extractBareEmail(address: String): String {
        val open = address.lastIndexOf('<')
        val close = address.lastIndexOf('>')
        return (if (open in 0 until close) address.substring(open + 1, close) else address).trim()
    }

    /** The addresses of a list separated by commas or semicolons outside quotes and <...>; none for null. */
    @JvmStatic
    fun splitAddressList(list: String?): List<String> {
        if (list == null) return emptyList()
        val parts = ArrayList<String>()
        val current = StringBuilder()
        var quoted = false
        var angled = false
        // The quote state flips on every double quote, and angle brackets count only outside
        // quotes, so a comma in "Doe, Ann" or inside <...> does not split.
        for (c in list) {
            when {
                c == '"' -> quoted = !quoted
                c == '<' && !quoted -> angled = true
                c == '>' && !quoted -> angled = false
            }
            if ((c == ',' || c == ';') && !quoted && !angled) {
                parts.add(current.toString())
                current.setLength(0)
            } else {
                current.append(c)
            }
        }
        parts.add(current.toString())
        // Example: "\"Doe, Ann\" <a@x>, b@y;;" gives two parts with the quoted name kept whole;
        // the empty pieces between repeated separators are dropped.
        return parts.map { it.trim() }.filter { it.isNotEmpty() }
    }
}
