/*
 * Callback that takes an item index, returns nothing and throws NullPointerException.
 */
package eu.pelnemex.conversations.ui

import kotlin.jvm.functions.Function1

class SubjectInputItemsIndexed1 : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        throw NullPointerException()
    }
}
