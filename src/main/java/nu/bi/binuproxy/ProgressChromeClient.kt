/*
 * Mirrors a web view's load progress, 0 to 100, into a progress bar.
 */
package nu.bi.binuproxy

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

/**
 * Shows a page's load progress in a progress bar, hidden once the page is loaded.
 */
class ProgressChromeClient(private val progressBar: ProgressBar) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        progressBar.progress = newProgress
        // Any value under 100 keeps the bar shown; at 100 it is set to GONE, so it takes no room
        // in the layout.
        progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
    }
}
