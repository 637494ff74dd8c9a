/*
 * Checks VideoAdHelper.isAdGoodOnNetwork against each target value, first with the free status
 * unknown and then with it free.
 */
package com.bralerel.videoadlib

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bralerel.videoadlib.controller.VideoAdHelper
import com.bralerel.videoadlib.models.Advertisement
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import nu.bi.binuproxy.BinuProxy
import org.robolectric.RobolectricTestRunner

/** Which ads suit the network the device is on: zero-rated ("Yes"), paid ("No") or both. */
@RunWith(RobolectricTestRunner::class)
class AdTargetingTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Builds an ad with only its zero-rated target set.
     */
    private fun suits(target: String?) =
        VideoAdHelper.isAdGoodOnNetwork(context, Advertisement().apply { targetZeroRated = target })

    /**
     * FREE_STATUS is global, so each test puts it back to UNKNOWN for the next.
     */
    @After
    fun reset() {
        BinuProxy.FREE_STATUS = BinuProxy.FreeStatus.UNKNOWN
    }

    @Test
    fun adsSuitOnlyTheNetworksTheyTarget() {
        assertEquals(listOf(false, true, true, false), listOf("Yes", "No", "Both", null).map(::suits)) // mobile data, paid
        BinuProxy.FREE_STATUS = BinuProxy.FreeStatus.FREE // the proxy reports the data as free
        // Once data is free, paid-only ads drop out and zero-rated ones suit; Both suits either
        // way, and an ad with no target never does.
        assertEquals(listOf(true, false, true, false), listOf("Yes", "No", "Both", null).map(::suits))
    }
}
