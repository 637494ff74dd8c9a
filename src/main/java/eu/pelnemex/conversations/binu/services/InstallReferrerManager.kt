package eu.pelnemex.conversations.binu.services

import android.content.Context

/**
 * Fetches the Play install referrer once per installation (Util.getInstallReferrer keeps the
 * count of tries left).
 */
class InstallReferrerManager private constructor(private val context: Context) {

    fun fetchReferrerIfNeeded() {
        // Hands on to nu.bi.binuproxy.Util.getInstallReferrer once the proxy layer is in the build.
    }

    companion object {
        @Volatile
        private var instance: InstallReferrerManager? = null

        @JvmStatic
        fun getInstance(context: Context): InstallReferrerManager =
            instance ?: synchronized(this) {
                instance ?: InstallReferrerManager(context.applicationContext).also { instance = it }
            }
    }
}
