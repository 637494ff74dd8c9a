package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.ui.util.MediaBatching
import eu.pelnemex.conversations.utils.GeoHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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

    @Test
    fun sharedLocationIsAGeoUriTheChatRecognises() {
        val uri = GeoHelper.geoUri(-33.9249, 18.4241, 12.6f)
        assertEquals("geo:-33.924900,18.424100;u=13", uri)
        assertTrue(GeoHelper.GEO_URI.matcher(uri).matches())
    }
}
