/*
 * Checks MediaBatching.batchIdsForRuns: consecutive media items in runs of two or more share one
 * id, separate runs get different ids, and items not in such a run get null.
 */
package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.ui.util.MediaBatching
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AttachmentRulesTest {
    @Test
    fun mediaRunsOfTwoOrMoreShareOneBatchId() {
        val ids = MediaBatching.batchIdsForRuns(listOf(true, true, false, true, true, true, false, true))
        assertEquals(ids[0], ids[1])
        assertNull(ids[2])
        assertEquals(ids[3], ids[5])
        assertNotEquals(ids[0], ids[3])
        assertNull(ids[7])
    }

}
