/*
 * Changes the wallpaper on a ConversationViewModel: classId 0 passes "color:0", and any other id
 * passes null.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel

class ConversationFragmentLambda40(
    private val viewModel: ConversationViewModel,
    private val classId: Int
) : () -> Unit {
    override fun invoke() {
        when (this.classId) {
            0 -> viewModel.onSetWallpaper("color:0")
            else -> viewModel.onSetWallpaper(null)
        }
    }
}
