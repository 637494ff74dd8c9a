/*
 * Returns the jid's text as a Spannable in which every character above U+007F gets its own red
 * foreground span.
 */
package eu.pelnemex.conversations.utils

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import rocks.xmpp.addr.Jid

/** Marks the characters of an address that may imitate others (anything outside ASCII) in red. */
object IrregularUnicodeDetector {
    @JvmStatic
    fun style(context: Context, jid: Jid): Spannable {
        val text = jid.toString()
        val styled = SpannableString(text)
        var i = 0
        while (i < text.length) {
            // Steps by code point, so a character outside the basic plane (a surrogate pair, n =
            // 2) is coloured as one unit.
            val cp = text.codePointAt(i)
            val n = Character.charCount(cp)
            if (cp > 0x7f) styled.setSpan(ForegroundColorSpan(Color.RED), i, i + n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            i += n
        }
        return styled
    }
}
