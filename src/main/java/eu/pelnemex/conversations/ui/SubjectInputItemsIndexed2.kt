package eu.pelnemex.conversations.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

class SubjectInputItemsIndexed2(
    val items: SnapshotStateList<String>,
) : Function1<Int, Any?> {
    /**
     * Reading the item lets an out-of-range index fail here; the null result means no content
     * type.
     */
    override operator fun invoke(index: Int): Any? {
        // The item is read, but no content type is given.
        items[index]
        return null
    }
}
