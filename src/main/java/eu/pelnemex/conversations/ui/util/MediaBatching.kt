package eu.pelnemex.conversations.ui.util

import eu.pelnemex.conversations.entities.Message
import java.util.UUID

/**
 * Helpers for grouping media messages that share a batch id into runs.
 */
object MediaBatching {

    /**
     * Given which items are media-eligible, assigns a fresh batch id to every
     * maximal contiguous run of eligible items of length >=2 and null
     * elsewhere.
     */
    fun batchIdsForRuns(eligible: List<Boolean>): List<String?> {
        val out = arrayOfNulls<String>(eligible.size)
        var i = 0
        while (i < eligible.size) {
            if (!eligible[i]) { i++; continue }
            var j = i
            // j ends one past the last eligible item of the run.
            while (j < eligible.size && eligible[j]) j++
            if (j - i >= 2) {
                // Each run gets its own random id; single eligible items stay null.
                val id = UUID.randomUUID().toString()
                for (k in i until j) out[k] = id
            }
            // Jumping to j skips the whole run, so every item is visited once.
            i = j
        }
        return out.toList()
    }

    /**
     * Returns the visible run containing [message] (matched by identity or uuid)
     * if it has at least two members, otherwise a list holding only [message].
     */
    fun collectVisibleGroup(items: ArrayList<Message>, message: Message): List<Message> {
        // Every visible run is built before the search, so one lookup costs the whole list.
        val run = visibleRuns(items).firstOrNull { group ->
            group.any { it === message || (it.uuid != null && it.uuid == message.uuid) }
        }
        // A lone message is returned wrapped even when it is absent from items.
        return if (run != null && run.size >= 2) run else listOf(message)
    }

    /**
     * Splits the list into groups: consecutive batchable media messages with the
     * same non-empty batch id, the same direction and, for received messages, the
     * same counterpart form one group; every other message is its own group.
     */
    fun visibleRuns(items: List<Message>): ArrayList<List<Message>> {
        val groups = ArrayList<List<Message>>(items.size)
        var i = 0
        while (i < items.size) {
            val m = items[i]
            val bid = m.batchId
            // Only a message with a non-empty batch id starts a run; others become singletons.
            if (bid != null && bid.isNotEmpty() && isBatchableMedia(m)) {
                var j = i + 1
                while (j < items.size) {
                    val n = items[j]
                    // Each follower is compared against the run's first message, not its neighbor.
                    val sameSideAndBatch = n.batchId == bid &&
                        isBatchableMedia(n) &&
                        (m.status > 0) == (n.status > 0) &&
                        (m.status > 0 || m.counterpart == n.counterpart) // same direction+counterpart
                    if (!sameSideAndBatch) break
                    j++
                }
                // The run always holds at least m, so i advances.
                groups.add((i until j).map { items[it] })
                i = j
            } else {
                groups.add(listOf(m))
                i++
            }
        }
        return groups
    }

    /** Media-eligible: image/video attachments (downloaded or not). */
    fun isBatchableMedia(m: Message): Boolean {
        val t = m.mimeType
        if (t != null) {
            // A present mime type decides alone; the transferable and message type are ignored.
            return t.startsWith("image/") || t.startsWith("video/")
        }
        // Without a mime type, only image/file messages whose transfer has status 519 qualify
        return m.transferable != null &&
            m.transferable!!.status == 519 &&
            (m.type == Message.TYPE_IMAGE || m.type == Message.TYPE_FILE)
    }
}
