/*
 * Holds the arguments of one HtmlText_ww6aTOc call, so that invoking it with a Composer runs that
 * call again with the same resource id, modifier, style, color and defaults.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

class AcceptTermsScreenLambda0(
    val resId: Int,
    val modifier: Modifier,
    val style: TextStyle,
    val color: Long,
    val changed: Int,
    val defaults: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        // The incoming flags are not read; the stored changed bits are ORed with 0x1 before
        // updateChangedFlags.
        AcceptTermsScreenKt.HtmlText_ww6aTOc(resId, modifier, style, color, composer, Updater.updateChangedFlags(changed or 0x1), defaults)
    }
}
