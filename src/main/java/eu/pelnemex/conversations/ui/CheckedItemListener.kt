/*
 * Stores each multi-choice dialog toggle into the shared checked array at index which, so the
 * array must cover every dialog item.
 */
package eu.pelnemex.conversations.ui

import android.content.DialogInterface

class CheckedItemListener(private val checked: BooleanArray) :
    DialogInterface.OnMultiChoiceClickListener {
    override fun onClick(
        dialog: DialogInterface?,
        which: Int,
        isChecked: Boolean,
    ) {
        checked[which] = isChecked
    }
}
