/*
 * Classifies the active network as offline, Wi-Fi or other online. Only when that differs from
 * BinuProxy.NET_STATUS does it clear Http.APP_NET_CHANGE_SENT and report the new status to
 * BinuProxy. Broadcasts go through the same static check.
 */
package nu.bi.binuproxy.session

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import nu.bi.binuproxy.BinuProxy
import nu.bi.binuproxy.http.Http

/**
 * Receives connectivity broadcasts (before API 24) and reports network status changes to BinuProxy.
 */
class NetworkChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        handleNetworkChange(context)
    }

    companion object {
        @JvmField var mNetworkChangeReceiver: NetworkChangeReceiver? = null

        /**
         * Reads the active network; when its status differs from BinuProxy.NET_STATUS the next
         * request carries the context again and BinuProxy is told.
         */
        @JvmStatic
        fun handleNetworkChange(context: Context?) {
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return
            val caps = cm.getNetworkCapabilities(cm.activeNetwork)
            // No capabilities, meaning no active network, gives OFFLINE; any other transport, such
            // as cellular, counts as ONLINE.
            val status = when {
                caps == null -> BinuProxy.NetStatus.OFFLINE
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> BinuProxy.NetStatus.WIFI
                else -> BinuProxy.NetStatus.ONLINE
            }
            // A repeated broadcast for an unchanged network ends here with no effect.
            if (status == BinuProxy.NET_STATUS) return
            // Cleared before BinuProxy is told, so the flag is already false while onNetworkChange
            // runs.
            Http.APP_NET_CHANGE_SENT = false
            BinuProxy.onNetworkChange(BinuProxy.NETWORK_CONNECTIVITY_CHANGE, status)
        }
    }
}
