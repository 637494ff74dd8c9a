/*
 * Converts the argument to an Int, then always throws NullPointerException.
 */
package eu.pelnemex.conversations.ui

class VCardScreenItems2 : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        (index as Number).toInt()
        throw NullPointerException()
    }
}
