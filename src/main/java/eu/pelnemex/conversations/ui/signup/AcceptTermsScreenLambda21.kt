/*
 * Bundles the arguments for one of two composable calls and runs that call when invoked with a
 * Composer: classId 0 calls DobPickerDialog and any other id calls PillTab. Each public
 * constructor fixes classId and decides what target holds. For the dialog it holds the date
 * callback; for the tab it holds a Modifier.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import eu.pelnemex.conversations.ui.conversations.ConversationsOverviewScreenKt

class AcceptTermsScreenLambda21 private constructor(
    val classId: Int,
    val first: Int,
    val second: Int,
    val third: Int,
    val flag: Boolean,
    val target: Any?,
    val onClick: () -> Unit,
) : (Composer, Int) -> Unit {
    /**
     * The changedFlags argument is accepted but not stored, so the dialog call later passes fixed
     * flags.
     */
    constructor(
        first: Int,
        second: Int,
        third: Int,
        flag: Boolean,
        content: (String, Boolean, Int, Int, Int) -> Unit,
        onClick: () -> Unit,
        changedFlags: Int,
    ) : this(0, first, second, third, flag, content, onClick)

    // In the PillTab variant, third holds the caller's changed flags
    constructor(first: Int, second: Int, flag: Boolean, onClick: () -> Unit, modifier: Modifier, changed: Int) : this(
        1, first, second, changed, flag, modifier, onClick
    )

    override fun invoke(composer: Composer, flags: Int) {
        when (classId) {
            0 -> {
                // This cast matches what the first constructor stores; a target of any other type
                // would throw ClassCastException.
                @Suppress("UNCHECKED_CAST")
                val content = target as (String, Boolean, Int, Int, Int) -> Unit
                AcceptTermsScreenKt.DobPickerDialog(first, second, third, flag, content, onClick, composer, Updater.updateChangedFlags(0x1))
            }
            else -> {
                val modifier = target as Modifier
                // Here third is ORed with 0x1 and passed as the flags, while the dialog branch
                // passes third as a plain argument.
                ConversationsOverviewScreenKt.PillTab(first, second, flag, onClick, modifier, composer, Updater.updateChangedFlags(third or 0x1))
            }
        }
    }
}
