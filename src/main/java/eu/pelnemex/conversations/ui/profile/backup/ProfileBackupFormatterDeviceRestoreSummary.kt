/*
 * Wraps PhoneNumberFormatter.format as a one-argument function reference that can be passed where
 * an untyped function is expected; invoke casts its argument to String and returns the formatted
 * result.
 */
package eu.pelnemex.conversations.ui.profile.backup

import eu.pelnemex.conversations.utils.PhoneNumberFormatter

import kotlin.jvm.internal.FunctionReferenceImpl

/** Function reference to [PhoneNumberFormatter.format] used for the device restore summary. */
internal class PhoneNumberFormatterLambda(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val number = p1 as String
        return PhoneNumberFormatter.format(number)
    }
}
