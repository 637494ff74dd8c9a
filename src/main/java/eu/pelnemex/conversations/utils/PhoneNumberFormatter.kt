/*
 * Formats a number with libphonenumber once phoneNumberUtil is set. Until then, or when parsing
 * fails, the input comes back unchanged.
 */
package eu.pelnemex.conversations.utils

import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

/**
 * Shows the digits of an E.164 number (a JID's local part) in international form; the
 * PhoneNumberUtil is the one binu.util.PhoneNumberUtilWrapper creates.
 */
object PhoneNumberFormatter {

    @JvmStatic
    var phoneNumberUtil: PhoneNumberUtil? = null

    @JvmStatic
    fun format(number: String): String {
        val util = phoneNumberUtil ?: return number
        return try {
            // A single leading '+' is ensured, because no default region is given and only numbers
            // in international form can parse.
            util.format(util.parse("+" + number.removePrefix("+"), null), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        } catch (e: NumberParseException) {
            number
        }
    }
}
