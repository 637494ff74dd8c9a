/*
 * Fixed set of snackbar states: None is a shared singleton, Info carries a string resource id, and
 * Error has no fields. None and Error compare equal to any instance of their own class, while Info
 * compares by its resource id and uses that id as its hash.
 */
package eu.pelnemex.conversations.ui.conversation;

public interface SnackbarState {

    public static final class Error implements SnackbarState {
        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof Error;
        }

        @Override
        public final int hashCode() {
            // A constant hash agrees with equals, which treats every Error instance as equal.
            return 0;
        }

        @Override
        public final String toString() {
            return "Error(text=null)";
        }
    }

    public static final class Info implements SnackbarState {
        public final int messageResId;

        public Info(int messageResId) {
            this.messageResId = messageResId;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof Info) {
                return this.messageResId == ((Info) obj).messageResId;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return this.messageResId;
        }

        @Override
        public final String toString() {
            return "Info(messageResId=" + this.messageResId + ")";
        }
    }

    public static final class None implements SnackbarState {
        /**
         * Shared instance; equals is type-based, so other None objects compare equal to it as
         * well.
         */
        public static final None INSTANCE = new None();

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof None;
        }

        @Override
        public final int hashCode() {
            return -1355267590;
        }

        @Override
        public final String toString() {
            return "None";
        }
    }
}
