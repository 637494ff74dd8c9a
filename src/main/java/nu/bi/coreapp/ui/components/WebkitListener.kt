/*
 * Lets the host composable answer a page's file chooser for BinuWebChromeClient.
 */
package nu.bi.coreapp.ui.components

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

/** What the host composable does for the page's chrome client (BinuWebChromeClient). */
interface WebkitListener {
    /**
     * Returns whether it will answer through the callback.
     */
    fun onShowFileChooser(callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams): Boolean
}
