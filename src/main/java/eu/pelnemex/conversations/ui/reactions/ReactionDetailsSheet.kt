/*
 * Shows, in a bottom sheet, who reacted with which emoji, using callbacks and currentUserJid that
 * the host sets before the view is created. rebuild reads the emoji-to-reactions map from
 * reactionsSupplier, turns each reaction into a ReactorInfo and refills two Compose state lists.
 * Refilling those lists redraws the content. User actions go back out through onChangeReaction or
 * onOpenProfile, and the sheet then either rebuilds in place or dismisses.
 */
package eu.pelnemex.conversations.ui.reactions

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import eu.pelnemex.conversations.entities.EmojiReaction
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import rocks.xmpp.addr.Jid

class ReactionDetailsSheet() : BottomSheetDialogFragment() {
    /**
     * These snapshot lists are read by ReactionDetailsContent, so clearing and refilling them in
     * rebuild triggers recomposition.
     */
    val allReactors = mutableStateListOf<ReactorInfo>()
    val emojiFilters = mutableStateListOf<EmojiFilter>()
    var reactionsSupplier: (() -> Map<String, List<EmojiReaction>>)? = null
    var resolveDisplayName: ((Jid) -> String)? = null
    var resolveAvatar: ((Jid) -> Bitmap?)? = null
    var onOpenProfile: ((Jid) -> Unit)? = null
    var onChangeReaction: ((String) -> Unit)? = null
    /**
     * This holds the emojis from the first successful rebuild, so their chips stay visible, with
     * count 0, after their last reaction is gone.
     */
    val initialEmojis = mutableSetOf<String>()
    var currentUserJid: Jid? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This fills the lists before composing. If any callback or currentUserJid is unset,
        // rebuild returns early and the lists stay empty.
        rebuild()
        val themeSettings = ReactionUiDefaultsKt.readThemeSettings(requireActivity())
        return ComposeView(requireContext()).apply {
            setContent {
                MoyaTheme(themeSettings.isDark, themeSettings.fontSize) {
                    ReactionDetailsContent(
                        allReactors = allReactors,
                        emojiFilters = emojiFilters,
                        onEmojiAction = { emoji ->
                            onChangeReaction?.invoke(emoji)

                            if (emoji in initialEmojis) {
                                // The sheet stays open and shows whatever the supplier returns
                                // after the change.
                                rebuild()
                            } else {
                                // An emoji that was not among the initial chips closes the sheet
                                // instead of adding a chip.
                                dismiss()
                            }
                        },
                        onReactorAction = { info ->
                            if (info.isCurrentUser) {
                                onChangeReaction?.invoke(info.emoji)
                                rebuild()
                            } else {
                                dismiss()
                                onOpenProfile?.invoke(info.jid)
                            }
                        },
                        onAddReaction = { emoji ->
                            onChangeReaction?.invoke(emoji)
                        }
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.setDimAmount(0.15f)
    }

    fun rebuild() {
        val supplier = reactionsSupplier ?: return
        val selfBareJid = currentUserJid?.asBareJid() ?: return
        val resolveName = resolveDisplayName ?: return
        val resolveAvatar = resolveAvatar ?: return

        val reactionsByEmoji = supplier.invoke()

        // Only the first filled rebuild seeds this set, and later calls never shrink it.
        if (initialEmojis.isEmpty()) initialEmojis.addAll(reactionsByEmoji.keys)

        allReactors.clear()
        emojiFilters.clear()
        val stateReactors = reactionsByEmoji.flatMap { (emoji, reactions) ->
            reactions.map { reaction ->
                val isSelf = reaction.jid.asBareJid() == selfBareJid

                // The comparison uses bare JIDs, so a reaction from any resource of the own
                // account is labelled "You" and skips resolveName.
                val displayName = if (isSelf) "You" else resolveName.invoke(reaction.jid)

                ReactorInfo(
                    jid = reaction.jid, displayName = displayName,
                    isCurrentUser = isSelf, emoji = emoji,
                    avatar = resolveAvatar.invoke(reaction.jid)
                )
            }
        }

        allReactors.addAll(stateReactors)

        (initialEmojis + reactionsByEmoji.keys).toList().forEach { emoji ->
            emojiFilters.add(
                EmojiFilter(
                    emoji,
                    count = reactionsByEmoji[emoji]?.size ?: 0
                )
            )
        }
    }
}
