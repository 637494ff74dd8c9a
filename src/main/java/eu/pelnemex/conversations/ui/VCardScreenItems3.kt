package eu.pelnemex.conversations.ui

class VCardScreenItems3(@JvmField val items: List<*>) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        val position = (index as Number).toInt()
        // Only the bounds check of the lookup matters here.
        items[position]
        return null
    }
}
