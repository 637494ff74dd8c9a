/*
 * Passes a page's file chooser request on to the host's WebkitListener.
 */
package nu.bi.coreapp

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import nu.bi.coreapp.ui.components.WebkitListener

/**
 * The host's chrome client: a page's file chooser goes to the host (its picker).
 */
class BinuWebChromeClient(private val listener: WebkitListener, private val attributes: BinuAppAttributes?) : WebChromeClient() {
    /**
     * Returning true tells the web view the listener will answer through the callback; false
     * leaves the request to the default handling.
     */
    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                                   fileChooserParams: FileChooserParams): Boolean =
        listener.onShowFileChooser(filePathCallback, fileChooserParams)
}
