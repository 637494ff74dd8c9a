/*
 * Wraps one cached libphonenumber instance and converts between account JIDs and phone numbers.
 * toPhoneNumber rebuilds the number from the JID's local part, and toFormattedPhoneNumber formats
 * it for display. normalize goes the other way, from typed text to a local part. Country pairs a
 * region with its dialing code for pickers sorted by name.
 */
package eu.pelnemex.conversations.binu.util

import android.content.Context
import eu.pelnemex.conversations.utils.PhoneNumberFormatter
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber
import java.util.Locale
import rocks.xmpp.addr.Jid

/**
 * The app's one libphonenumber instance. Accounts are named after their number: the local part of
 * the JID is the E.164 number without its "+".
 */
object PhoneNumberUtilWrapper {

    /**
     * Synchronized so that two first callers cannot build two instances. The instance is cached in
     * PhoneNumberFormatter.phoneNumberUtil, which that class shares.
     */
    @JvmStatic
    @Synchronized
    fun getInstance(context: Context): PhoneNumberUtil =
        PhoneNumberFormatter.phoneNumberUtil
            ?: PhoneNumberUtil.createInstance(context.applicationContext).also { PhoneNumberFormatter.phoneNumberUtil = it }

    /**
     * The added "+" lets libphonenumber read the country code from the digits, which is why no
     * region is passed; a local part that is not a number throws.
     */
    @JvmStatic
    @Throws(NumberParseException::class)
    fun toPhoneNumber(context: Context, jid: Jid): Phonenumber.PhoneNumber =
        getInstance(context).parse("+" + jid.local, null)

    @JvmStatic
    fun toFormattedPhoneNumber(context: Context, jid: Jid): String =
        try {
            // INTERNATIONAL format keeps the "+" and country code and adds spaces between the
            // groups.
            getInstance(context).format(toPhoneNumber(context, jid), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        } catch (e: NumberParseException) {
            // When the local part cannot be parsed, the whole escaped JID is shown instead.
            jid.toEscapedString()
        }

    /** number as a JID local part (E.164 without "+"); without "+" it is read in the user's region. */
    @JvmStatic
    @Throws(NumberParseException::class)
    fun normalize(context: Context, number: String): String = getInstance(context)
        .run { format(parse(number, Locale.getDefault().country), PhoneNumberUtil.PhoneNumberFormat.E164) }.removePrefix("+")

    /** A region with its dialing code, ordered by the region's name in the user's language. */
    class Country(val region: String, val code: Int) : Comparable<Country> {
        // The name is fixed, in the default locale, when the Country is built.
        val name: String = Locale("", region).displayCountry

        // Sorts by display name, not by region code or dialing code.
        override fun compareTo(other: Country) = name.compareTo(other.name)

        // For region DE with code 49 in an English locale: "Germany (+49)".
        override fun toString() = "$name (+$code)"
    }
}
