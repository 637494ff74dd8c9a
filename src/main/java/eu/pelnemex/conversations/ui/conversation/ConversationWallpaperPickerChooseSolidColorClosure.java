/*
 * Holds one color callback, set at construction and never reassigned.
 */
package eu.pelnemex.conversations.ui.conversation;

import eu.pelnemex.conversations.ui.ConversationFragmentLambda1;

public final class ConversationWallpaperPickerChooseSolidColorClosure {
    /**
     * The callback this holder carries for a solid-colour choice.
     */
    public final ConversationFragmentLambda1 onColor;

    public ConversationWallpaperPickerChooseSolidColorClosure(ConversationFragmentLambda1 onColor) {
        this.onColor = onColor;
    }
}
