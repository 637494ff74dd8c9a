/*
 * Implemented by activities and fragments alike; SessionFragmentTracking reports the fragments
 * that implement it.
 */
package eu.pelnemex.conversations.binu.ui

/**
 * A screen whose time in use is tracked by DiscoverMetrics under its moyaKey (see
 * MoyaApplication.tracking).
 */
interface SessionActivity {
    val moyaKey: String

    /** Sessions shorter than this are not reported. */
    fun minSessionSeconds(): Int

    /** True: timed from start to stop; false: from create to destroy. */
    fun fineTracking(): Boolean
}
