/*
 * Handles a single broadcast: it unregisters itself from the adapter context's application
 * context, where it must have been registered, then runs the completion callback.
 */
package eu.pelnemex.conversations.ui.adapter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AdFinishedReceiver(
    private val adapter: DiscoverAdapter,
    private val callback: DiscoverAdapter.AdCompletionCallback,
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        adapter.mContext.applicationContext.unregisterReceiver(this)
        callback.onAdCompleted()
    }
}
