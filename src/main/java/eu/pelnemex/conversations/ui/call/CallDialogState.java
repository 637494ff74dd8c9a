/*
 * Models which call dialog is showing as one of two stateless singletons: hidden, or the prompt to
 * add video.
 */
package eu.pelnemex.conversations.ui.call;

public interface CallDialogState {

    public static final class Hidden implements CallDialogState {
        public static final CallDialogState.Hidden INSTANCE = new CallDialogState.Hidden();

        /**
         * Any Hidden instance equals any other, so comparisons still work if a second instance is
         * created. The fixed hash code keeps equal values hashing alike.
         */
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof CallDialogState.Hidden)) {
                return false;
            }
            return true;
        }

        public final int hashCode() {
            return 1496787826;
        }

        public final String toString() {
            return "Hidden";
        }
    }

    public static final class PromptAddVideo implements CallDialogState {
        public static final CallDialogState.PromptAddVideo INSTANCE = new CallDialogState.PromptAddVideo();

        /**
         * Uses the same type-only equality as Hidden, with its own fixed hash code.
         */
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof CallDialogState.PromptAddVideo)) {
                return false;
            }
            return true;
        }

        public final int hashCode() {
            return 1811629990;
        }

        public final String toString() {
            return "PromptAddVideo";
        }
    }
}
