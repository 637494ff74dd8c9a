package nu.bi.binuproxy

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import nu.bi.binuproxy.session.NetworkChangeReceiver

/**
 * Calls handleNetworkChange whenever any connectivity changes
 */
class BinuProxyCompanionRegisterNetListenerClosure(private val appContext: Context?) : ConnectivityManager.NetworkCallback() {
    /**
     * All three callbacks share one handler, so a single network change can trigger it several
     * times; handleNetworkChange must tolerate repeated calls.
     */
    override fun onLost(network: Network) {
        NetworkChangeReceiver.handleNetworkChange(appContext)
    }

    override fun onAvailable(network: Network) {
        NetworkChangeReceiver.handleNetworkChange(appContext)
    }

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        NetworkChangeReceiver.handleNetworkChange(appContext)
    }
}
