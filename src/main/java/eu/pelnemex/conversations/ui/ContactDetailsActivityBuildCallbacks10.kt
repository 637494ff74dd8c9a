/*
 * Opens the system insert-or-edit contact screen, prefilled with the contact's local part
 * formatted as an international phone number and, if present, the presence name.
 */
package eu.pelnemex.conversations.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.ContactsContract
import android.widget.Toast

import eu.pelnemex.conversations.utils.PhoneNumberFormatter

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

import nu.bi.moya.R

internal fun ContactDetailsActivity.addToAddressBook() {
    val contact = contact ?: return
    val local = contact.jid.local ?: return
    // The local part is parsed with a leading plus, so 4930123456 is read as +4930123456. The
    // shared util is used under a lock on the formatter class. Any failure, including an
    // uninitialised util, silently aborts.
    val formatted =
        runCatching {
            synchronized(PhoneNumberFormatter::class.java) {
                val util =
                    PhoneNumberFormatter.phoneNumberUtil
                        ?: throw IllegalStateException("Phone Number Util has not been initialized yet")
                util.format(
                    util.parse("+$local", null),
                    PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL,
                )
            }
        }.getOrNull() ?: return
    val intent =
        Intent(Intent.ACTION_INSERT_OR_EDIT).apply {
            type = ContactsContract.Contacts.CONTENT_ITEM_TYPE
            putExtra(ContactsContract.Intents.Insert.PHONE, formatted)
            if (!contact.presenceName.isNullOrEmpty()) {
                putExtra(ContactsContract.Intents.Insert.NAME, contact.presenceName)
            }
            // Asks the editor to return after saving, so the launcher receives the saved contact
            // URI.
            putExtra("finishActivityOnSaveCompleted", true)
        }
    try {
        // If no app handles the intent, a toast is shown instead.
        addAddressBookLauncher.launch(intent)
    } catch (_: ActivityNotFoundException) {
        Toast.makeText(this, R.string.no_application_found_to_create_contact, Toast.LENGTH_SHORT).show()
    }
}
