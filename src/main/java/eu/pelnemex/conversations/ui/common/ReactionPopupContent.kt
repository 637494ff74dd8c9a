package eu.pelnemex.conversations.ui.common

import android.app.Dialog
import androidx.compose.runtime.Composable
import eu.pelnemex.conversations.ui.reactions.ReactionChooserContent
import eu.pelnemex.conversations.ui.reactions.ReactionDialogCallbacks
import eu.pelnemex.conversations.ui.reactions.ThemeSettings
import eu.pelnemex.conversations.ui.theme.MoyaTheme

/** The long-press popup: quick reactions, the full picker and, for text, read aloud. Each choice closes [dialog]. */
@Composable
fun ReactionPopupContent(settings: ThemeSettings, currentEmoji: String?, dialog: Dialog, callbacks: ReactionDialogCallbacks, showReadAloud: Boolean) {
    MoyaTheme(settings.isDark, settings.fontSize) {
        ReactionChooserContent(
            currentEmoji,
            { emoji ->
                dialog.dismiss()
                callbacks.onEmojiSelected.invoke(emoji)
                callbacks.onCancelled.invoke()
            },
            {
                dialog.dismiss()
                callbacks.onOpenFullPicker.invoke()
            },
            showReadAloud,
            {
                dialog.dismiss()
                callbacks.onReadAloud.invoke()
            },
        )
    }
}
