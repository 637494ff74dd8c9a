package eu.pelnemex.conversations.ui.reactions

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import java.util.function.Consumer
import nu.bi.moya.R

/** Picks any emoji for a reaction: the quick ones, or one typed with the system emoji keyboard. */
class EmojiPickerSheet {
    companion object {
        fun show(activity: FragmentActivity, onEmojiSelected: Consumer<String>) {
            val input = EditText(activity)
            val dialog = AlertDialog.Builder(activity)
                .setItems(EmojiConstants.QUICK_REACTIONS.toTypedArray()) { _, which -> onEmojiSelected.accept(EmojiConstants.QUICK_REACTIONS[which]) }
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok) { _, _ -> input.text.toString().trim().takeIf { it.isNotEmpty() }?.let(onEmojiSelected::accept) }
            dialog.show()
        }
    }
}
