/*
 * Draws a TextButton wired to onClick, with a shared composable lambda as its content, or skips
 * drawing when the Composer reports that nothing needs to run.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.material3.CardKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer

class AcceptTermsScreenLambda19(val onClick: () -> Unit) :
    (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        val gapComposer = composer as GapComposer
        // shouldExecute gets the low changed bit and whether the two low bits differ from 2; when
        // it returns false, the group is skipped.
        if (gapComposer.shouldExecute(changed and 1, (changed and 3) != 2)) {
            CardKt.TextButton(onClick, null, false, null, null, null,
                `ComposableSingletons$AcceptTermsScreenKt`.`_lambda$_335237390`, gapComposer, 0x30000000, 0x1fe)
        } else {
            // Skipping to the group end keeps the Composer's position the same as a run that did
            // emit the button.
            gapComposer.skipToGroupEnd()
        }
    }
}
