/*
 * Keeps the arguments of a DobPickerContent call and runs it with a Composer. The incoming flags
 * and changedFlags are not used, and 0x1 is always passed to updateChangedFlags.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

class AcceptTermsScreenLambda31(
    val first: Int,
    val second: Int,
    val third: Int,
    val fourth: Int,
    val shape: String,
    val color: (Int, Int, Int) -> Unit,
    changedFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        AcceptTermsScreenKt.DobPickerContent(first, second, third, fourth, shape, color, composer, Updater.updateChangedFlags(0x1))
    }
}
