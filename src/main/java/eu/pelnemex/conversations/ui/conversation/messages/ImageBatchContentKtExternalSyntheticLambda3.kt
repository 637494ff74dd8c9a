/*
 * Runs one of three click actions chosen by variant: retrying a failed image cell, opening an
 * email attachment, or adding a vCard's phone numbers to the address book. The three untyped slots
 * are cast to the types that variant expects. Callers must fill the slots in the matching order,
 * or the casts throw ClassCastException.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import android.content.Context
import androidx.compose.runtime.MutableIntState
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.VCardActivity
import eu.pelnemex.conversations.utils.VCardInfo
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlinx.coroutines.CoroutineScope

class ImageBatchContentKtExternalSyntheticLambda3(
    private val first: Any?,
    private val variant: Int,
    private val second: Any?,
    private val third: Any?,
) : Function0<Unit> {
    override fun invoke(): Unit {
        when (variant) {
            0 -> {
                // Retry a failed cell and count the attempt
                val actions = first as BatchCellActions
                val message = second as Message
                val retryCount = third as MutableIntState
                // The counter goes up before onRetry runs, so any read during the retry already
                // sees the new attempt.
                retryCount.intValue = retryCount.intValue + 1
                actions.onRetry.invoke(message)
            }
            1 -> {
                val context = first as Context
                val scope = second as CoroutineScope
                val attachment = third as EmailAttachment
                EmailAttachmentOpener.open(context, scope, attachment.url, attachment.name, attachment.type)
            }
            else -> {
                val info = first as VCardInfo?
                val context = second as Context
                val card = third as VCardInfo.VCard?
                if (info != null) {
                    VCardActivity.addToAddressBook(context, info.allPhones(), card?.fullName)
                }
            }
        }
        return Unit
    }
}
