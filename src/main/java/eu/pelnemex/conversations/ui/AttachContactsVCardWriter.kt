/*
 * Builds vCard 3.0 text with one BEGIN/END block per contact and CRLF line endings, and writes it
 * to a new cache file named by the current time in milliseconds. Only numbers that are both in the
 * contact's list and selected become TEL lines, and they keep list order. A contact with no
 * selected number still gets a block with just its FN line.
 */
package eu.pelnemex.conversations.ui

import android.content.Context
import eu.pelnemex.conversations.ui.contactpicker.AttachContactItem
import java.io.File
import java.io.IOException

/** Writes the picked contacts, each with its picked numbers, as one vCard 3.0 file in the cache; the chat sends it as text/x-vcard. */
@Throws(IOException::class)
fun writeSelectedContactsVCard(context: Context, contacts: List<AttachContactItem>): File {
    val file = File(context.cacheDir, "contacts_" + System.currentTimeMillis() + ".vcf")
    file.writeText(contacts.joinToString("") { contact ->
        "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + escape(contact.displayName) + "\r\n" +
            contact.numbers.filter { it in contact.selectedNumbers }.joinToString("") { "TEL:" + escape(it) + "\r\n" } + "END:VCARD\r\n"
    })
    return file
}

/**
 * The backslash is escaped first so the backslashes added for commas, semicolons and newlines are
 * not doubled again; for example a;b becomes a\;b.
 */
private fun escape(value: String) = value.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n")
