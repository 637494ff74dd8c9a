package eu.pelnemex.conversations.ui.conversations

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

/**
 * Recomposition callback that re-invokes [DeliveryTickIcon] with the captured arguments and
 * changed flags.
 */
class ConversationRowLambda6(
    private val state: Int,
    private val variant: Int,
    private val flags: Int,
    private val size: Long,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed value is ignored; the stored flags with bit 1 set are passed on.
        DeliveryTickIcon(state, variant, size, composer, Updater.updateChangedFlags(flags or 1))
    }
}
