/*
 * Logs at debug level whatever value the blob-download script returns, including null.
 */
package nu.bi.coreapp.ui.components

import android.util.Log
import android.webkit.ValueCallback

internal class BlobResultCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        Log.d("BinuWebViewCompose", "blob download result: $value")
    }
}
