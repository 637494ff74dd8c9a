/*
 * Re-runs BinuWebViewCompose with the arguments captured at creation, so Compose can restart that
 * call when its group is invalidated. The composer passed in is forwarded, but the incoming
 * changed value is ignored in favour of the stored one.
 */
package nu.bi.coreapp.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import nu.bi.coreapp.WebViewConfig

internal class BinuWebViewComposeLambda2(
    private val config: WebViewConfig?,
    private val modifier: Modifier,
    private val onTouchUp: (() -> Unit)?,
    private val onScrollableChanged: ((Boolean) -> Unit)?,
    private val onTouchDelta: ((Float, Float) -> Unit)?,
    private val onPageLoadStarted: ((String) -> Unit)?,
    private val onPageLoadFinished: (String) -> Unit,
    private val onUrlChanged: ((String) -> Unit)?,
    private val onCanGoBackChanged: ((Boolean) -> Unit)?,
    private val `$changed`: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Setting bit 0x1 on the captured flags forces the restarted call to run instead of
        // skipping.
        val `$force` = updateChangedFlags(`$changed` or 0x1)
        BinuWebViewCompose(config, modifier, onTouchUp, onScrollableChanged, onTouchDelta, onPageLoadStarted, onPageLoadFinished, onUrlChanged, onCanGoBackChanged, composer, `$force`)
    }
}
