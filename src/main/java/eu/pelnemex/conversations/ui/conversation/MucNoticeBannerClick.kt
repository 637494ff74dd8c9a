/*
 * Turns a group notice into a click handler object that dispatches on the notice's action when it
 * is invoked.
 */
package eu.pelnemex.conversations.ui.conversation

/** The group notice's button, by the notice's action: Leave the first callback, Retry the second, EditNick the third. */
class MucNoticeBannerClick(
    private val notice: MucNotice,
    private val onPrimaryAction: () -> Unit,
    private val onSecondaryAction: () -> Unit,
    private val onTertiaryAction: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // notice.action is read on every tap rather than at construction. Any action other than
        // the three listed makes the tap do nothing.
        when (notice.action) {
            MucNoticeAction.Leave -> onPrimaryAction()
            MucNoticeAction.Retry -> onSecondaryAction()
            MucNoticeAction.EditNick -> onTertiaryAction()
            else -> Unit
        }
    }
}
