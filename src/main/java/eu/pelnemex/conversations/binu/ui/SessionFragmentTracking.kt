/*
 * Takes effect only once registered with a FragmentManager; every callback funnels into one call
 * with two flags.
 */
package eu.pelnemex.conversations.binu.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import eu.pelnemex.conversations.MoyaApplication

/**
 * Hands the lifecycle of each SessionActivity fragment (the main screen's tabs and chat) to
 * MoyaApplication.tracking, as the application's activity callbacks do for an activity: created and
 * destroyed for coarse tracking, started and stopped for fine tracking.
 */
object SessionFragmentTracking : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) = tracking(f, false, true)
    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) = tracking(f, true, true)
    override fun onFragmentStopped(fm: FragmentManager, f: Fragment) = tracking(f, true, false)
    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) = tracking(f, false, false)

    private fun tracking(f: Fragment, foreground: Boolean, start: Boolean) {
        // Flags per event are created (false, true), started (true, true), stopped (true, false)
        // and destroyed (false, false); fragments not implementing SessionActivity are ignored.
        if (f is SessionActivity) (f.requireContext().applicationContext as MoyaApplication).tracking(f, foreground, start)
    }
}
