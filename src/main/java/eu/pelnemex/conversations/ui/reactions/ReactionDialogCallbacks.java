/*
 * Bundles the reaction dialog's four callbacks: emoji picked, open full picker, cancelled and read
 * aloud. Two bundles count as equal only when they hold the very same callback objects.
 */
package eu.pelnemex.conversations.ui.reactions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ReactionDialogCallbacks {
    public final Function1<String, Unit> onEmojiSelected;
    public final Function0<Unit> onCancelled;
    public final Function0<Unit> onOpenFullPicker;
    public final Function0<Unit> onReadAloud;

    /**
     * Takes onOpenFullPicker before onCancelled, unlike the field order, so positional callers
     * must follow this signature.
     */
    public ReactionDialogCallbacks(Function1<String, Unit> onEmojiSelected, Function0<Unit> onOpenFullPicker, Function0<Unit> onCancelled, Function0<Unit> onReadAloud) {
        this.onEmojiSelected = onEmojiSelected;
        this.onOpenFullPicker = onOpenFullPicker;
        this.onCancelled = onCancelled;
        this.onReadAloud = onReadAloud;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReactionDialogCallbacks)) {
            return false;
        }
        ReactionDialogCallbacks reactionDialogCallbacks = (ReactionDialogCallbacks) obj;
        // Compares callbacks by reference, so two bundles built from equal but distinct lambda
        // objects are unequal.
        return this.onEmojiSelected == reactionDialogCallbacks.onEmojiSelected && this.onOpenFullPicker == reactionDialogCallbacks.onOpenFullPicker && this.onCancelled == reactionDialogCallbacks.onCancelled && this.onReadAloud == reactionDialogCallbacks.onReadAloud;
    }

    public final int hashCode() {
        // Hashes in constructor order with the multiply-by-31 step, and every field must be
        // non-null because each hashCode is called.
        return this.onReadAloud.hashCode() + ((this.onCancelled.hashCode() + ((this.onOpenFullPicker.hashCode() + (this.onEmojiSelected.hashCode() * 31)) * 31)) * 31);
    }

    public final String toString() {
        return "ReactionDialogCallbacks(onEmojiSelected=" + this.onEmojiSelected + ", onOpenFullPicker=" + this.onOpenFullPicker + ", onCancelled=" + this.onCancelled + ", onReadAloud=" + this.onReadAloud + ")";
    }
}
