/*
 * Two shared, mutable window coordinates, zero until first set, which Java sees as plain static
 * fields.
 */
package eu.pelnemex.conversations.ui.widget

/** Where in the window the last message was pressed; the reaction popup opens there. */
object ConversationFragmentLayout {
    @JvmField
    var lastKnownPositionX = 0f

    @JvmField
    var lastKnownPositionY = 0f
}
