/*
 * Implements a no-argument callback that casts its four captured values and picks a body by
 * classId. Case 0 collects the phones marked true in the selection map and passes them, with the
 * card's full name, to addToAddressBook. Case 1 commits the current recipient input and calls the
 * captured function only on success. Any other classId sets a shared boolean flag and then
 * notifies two callbacks.
 */
package eu.pelnemex.conversations.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import eu.pelnemex.conversations.utils.VCardInfo
import kotlin.jvm.internal.Ref

// Several callbacks share this class; classId selects which body runs.
class VCardActivityLambda2(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val classId: Int,
) : () -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val phones = first as List<*>
                val context = second as Context
                val card = third as VCardInfo.VCard
                val selection = fourth as SnapshotStateMap<Any?, Any?>
                val selected = ArrayList<Any?>()
                phones.forEachIndexed { index, item ->
                    val phone = item as VCardInfo.VCardPhone
                    // Only an entry equal to true selects a phone; missing, null or false entries
                    // are left out and order is kept. For example, phones [a, b, c] with selection
                    // {0: true, 2: false} give [a].
                    if (selection[index] == true) {
                        selected.add(phone)
                    }
                }
                VCardActivity.Companion.addToAddressBook(context, selected, card.fullName)
                return Unit
            }
            1 -> {
                val function = first as () -> Any?
                if (ComposeEmailActivityKt.`RecipientSelectionStep$commitCurrentInput`(
                        second as RecipientState,
                        third as MutableState<*>,
                        fourth as MutableState<*>
                    )
                ) {
                    // Runs only when commitCurrentInput reports true.
                    function.invoke()
                }
                return Unit
            }
            else -> {
                val flag = first as Ref.BooleanRef
                val booleanCallback = second as BlockContactDialogLambda7
                val stringCallback = third as BlockContactDialogLambda7
                val text = fourth as String?
                flag.element = true
                booleanCallback.invoke(true)
                stringCallback.invoke(text)
                return Unit
            }
        }
    }
}
