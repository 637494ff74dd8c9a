/*
 * Returns null for every argument.
 */
package eu.pelnemex.conversations.ui

class VCardScreenItems1 : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
