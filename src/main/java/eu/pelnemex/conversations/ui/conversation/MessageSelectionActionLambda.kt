/*
 * Maps a stored integer to one MessageSelectionAction and passes that action to the given callback
 * when invoked with no arguments.
 */
package eu.pelnemex.conversations.ui.conversation

class MessageSelectionActionLambda(
    private val classId: Int,
    private val function: (MessageSelectionAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Ids 0 to 4 pick Reply through Share; any other value, including negatives, picks Delete.
        when (classId) {
            0 -> function(MessageSelectionAction.Reply)
            1 -> function(MessageSelectionAction.Copy)
            2 -> function(MessageSelectionAction.Forward)
            3 -> function(MessageSelectionAction.Edit)
            4 -> function(MessageSelectionAction.Share)
            else -> function(MessageSelectionAction.Delete)
        }
    }
}
