/*
 * Connects the colour picker's fast-choose callback to a conversation callback that takes a
 * wallpaper string.
 */
package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.ui.ConversationFragmentLambda1
import petrov.kristiyan.colorpicker.ColorPicker

/**
 * The colour picker's fast-choose listener: the tapped colour goes to the chat's wallpaper callback
 * as "color:<int>", the form the chat's state reads back.
 */
internal class ConversationWallpaperPickerChooseSolidColor1(onColor: ConversationFragmentLambda1) :
    ColorPicker.OnFastChooseColorListener {
    private val closure = ConversationWallpaperPickerChooseSolidColorClosure(onColor)

    override fun setOnFastChooseColorListener(position: Int, color: Int) {
        // The colour int is written in decimal, so opaque colours, whose alpha bits set the sign
        // bit, come out negative. For example, 0xFFFF0000 becomes "color:-65536".
        closure.onColor.invoke("color:$color")
    }

    /**
     * Cancelling sends nothing, so the current wallpaper is left unchanged.
     */
    override fun onCancel() {}
}
