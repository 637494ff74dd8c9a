/*
 * Installs the bridge exactly once per web view. It can only be added when the view exists and the
 * messaging service is bound. Either may come first, so both callbacks try.
 */
package eu.pelnemex.conversations.binu.ui

import android.os.Bundle
import eu.pelnemex.conversations.utils.AppConfig
import eu.pelnemex.conversations.binu.util.MoyaClient
import java.lang.ref.WeakReference
import nu.bi.binuproxy.ProxySettings
import nu.bi.coreapp.BinuActivity
import nu.bi.coreapp.BinuWebView

/**
 * A Discover web app (DiscoverAdapter.OpenApp, startWrapApp): the host (BinuActivity) through the
 * data-free proxy at the setting "proxy_url" (else the deployment's), with the app's bridge
 * (JavaScriptInterface, "Android" in the page) once the messaging service is bound. When nothing
 * can be shown, ErrorFragment says why.
 */
class BinuAppActivity : BinuActivity() {
    private var bridged: BinuWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so it is already in place while the base class sets up.
        MoyaClient.appContextRef = WeakReference(applicationContext)
        super.onCreate(savedInstanceState)
    }

    override fun proxySettings(): ProxySettings = super.proxySettings().also {
        // The setting overrides the deployment's proxy URL, which also serves as its default.
        it.mExtras[ProxySettings.BINU_KEY_PROXY_URL] = AppConfig.baseUrl("proxy_url", it.mDeployment.mProxy)
    }

    override fun onWebViewCreated(view: BinuWebView) {
        super.onWebViewCreated(view)
        addBridge()
    }

    override fun onBackendConnected() = addBridge()

    override fun refreshUiReal() {}

    override fun onInitFailure(message: String?) {
        // A fragment transaction is not committed while finishing or after state is saved, since
        // commit would throw then; the error is simply not shown.
        if (isFinishing || supportFragmentManager.isStateSaved) return
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, ErrorFragment().also { it.error = message }).commit()
    }

    private fun addBridge() {
        val view = webView ?: return
        // bridged is compared by identity, so a recreated web view gets a bridge of its own, while
        // repeat calls for the same view add nothing.
        if (xmppConnectionService == null || bridged === view) return
        view.addJavascriptInterface(JavaScriptInterface(this, intent.getStringExtra("parameters"), view), BRIDGE)
        bridged = view
    }

    companion object {
        /** The name the app's bridge has in the page. */
        const val BRIDGE = "Android"
    }
}
