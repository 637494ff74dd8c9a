package nu.bi.coreapp.ui.components

import nu.bi.coreapp.BinuWebView

/**
 * **PageLoadFinishedListener** — class-per-lambda.
 *
 * Reports each **finished** page load: forwards the page URL to `onUrlChanged` and the
 * captured view's `canGoBack()` to `onCanGoBackChanged`, each only when set.
 */
internal class PageLoadFinishedListener(
    private val onUrlChanged: ((String) -> Unit)?,
    private val onCanGoBackChanged: ((Boolean) -> Unit)?,
    private val mView: BinuWebView,
) : (String) -> Unit {
    /**
     * Runs once per finished load; canGoBack is read at that moment, so it reflects the history
     * including the page just loaded.
     */
    override fun invoke(url: String) {
        onUrlChanged?.invoke(url)
        onCanGoBackChanged?.invoke(mView.canGoBack())
    }
}
