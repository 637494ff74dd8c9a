/*
 * Pieces for the ad's click-through and ordering. One is a Custom Tabs connection that warms the
 * browser only while the activity still exists. Another is a comparator that puts heavier-weighted
 * ads first, and the last is a check for whether any browser offers Custom Tabs. The connection
 * and the check both depend on CustomTabsClient.getPackageName finding a provider.
 */
package com.bralerel.videoadlib

import android.content.ComponentName
import android.content.Context
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import com.bralerel.videoadlib.models.Advertisement
import java.lang.ref.WeakReference

/** Binds the browser's Custom Tabs service for the ad's click-through, and warms it up. */
class SafeCustomTabsServiceConnection(activity: AdvActivity) : CustomTabsServiceConnection() {
    /**
     * Held weakly, so a bound service connection does not keep the activity alive.
     */
    private val activity = WeakReference(activity)

    /** False when no browser offers Custom Tabs. */
    fun bindCustomTabsService(context: Context): Boolean {
        // With a null package list, getPackageName looks for any provider and returns null when
        // there is none.
        val packageName = CustomTabsClient.getPackageName(context, null) ?: return false
        return CustomTabsClient.bindCustomTabsService(context, packageName, this)
    }

    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        // Warms up only if the activity has not been collected by the time the service connects.
        if (activity.get() != null) client.warmup(0)
    }

    override fun onServiceDisconnected(name: ComponentName?) {}
}

/** Higher priority weighting first; ads of equal weight keep their (shuffled) order. */
class SortComparator : Comparator<Advertisement> {
    /**
     * Compares second with first, which reverses the natural order: weights 5 and 2 sort as 5,
     * then 2.
     */
    override fun compare(first: Advertisement, second: Advertisement) =
        second.priorityWeighting.compareTo(first.priorityWeighting)
}

/** A click-through opens in a Custom Tab when a browser offers them, else in the browser. */
fun isOpenInAppEnabled(context: Context) = CustomTabsClient.getPackageName(context, null) != null
