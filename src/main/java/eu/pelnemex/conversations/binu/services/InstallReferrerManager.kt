/*
 * Process-wide singleton that forwards referrer fetching to Util.getInstallReferrer; only the
 * application context is kept, so an activity passed to getInstance is not retained.
 */
package eu.pelnemex.conversations.binu.services

import android.content.Context
import nu.bi.binuproxy.Util

/**
 * Fetches the Play install referrer once per installation (Util.getInstallReferrer keeps the
 * count of tries left).
 */
class InstallReferrerManager private constructor(private val context: Context) {

    fun fetchReferrerIfNeeded() {
        Util.getInstallReferrer(context)
    }

    companion object {
        @Volatile
        private var instance: InstallReferrerManager? = null

        @JvmStatic
        fun getInstance(context: Context): InstallReferrerManager =
            instance ?: synchronized(this) {
                // Double-checked locking: the volatile read skips the lock once set, and the
                // second check inside stops two threads from each creating one.
                instance ?: InstallReferrerManager(context.applicationContext).also { instance = it }
            }
    }
}
