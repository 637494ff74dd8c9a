package eu.pelnemex.conversations.ui.util

/** Holds one item across a round trip (e.g. a permission request) until it is taken back. */
class PendingItem<T> {
    private var item: T? = null

    @Synchronized
    fun push(item: T) {
        this.item = item
    }

    /** The held item, which is no longer held afterwards. */
    @Synchronized
    fun pop(): T? = item.also { item = null }
}
