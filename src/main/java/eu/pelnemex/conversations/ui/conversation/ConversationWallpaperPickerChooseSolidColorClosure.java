package eu.pelnemex.conversations.ui.conversation;

import eu.pelnemex.conversations.ui.ConversationFragment$$ExternalSyntheticLambda1;

/**
 * Carries the callback invoked with the chosen solid colour.
 */
public final class ConversationWallpaperPickerChooseSolidColorClosure {
    public final ConversationFragment$$ExternalSyntheticLambda1 onColor;

    public ConversationWallpaperPickerChooseSolidColorClosure(ConversationFragment$$ExternalSyntheticLambda1 onColor) {
        this.onColor = onColor;
    }
}
