/*
 * Defines a fixed set of hint values for a conversation's input. Every variant except
 * PrivateMessageTo is a stateless singleton reached through INSTANCE; it compares by type, has a
 * fixed hash and prints its simple name. PrivateMessageTo carries a nick, and two of them are
 * equal only when their nicks are equal. Callers can match on these values with instanceof or
 * equals and keep them in hash-based collections.
 */
package eu.pelnemex.conversations.ui.conversation;

public interface HintText {
    final class CorrectingMessage implements HintText {
        /**
         * Shared instance, but equals is type-based, so a separately constructed CorrectingMessage
         * also compares equal to it.
         */
        public static final HintText.CorrectingMessage INSTANCE = new HintText.CorrectingMessage();

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            return o instanceof HintText.CorrectingMessage;
        }

        @Override
        public final int hashCode() {
            // Fixed constant that agrees with equals, since all instances of this class are equal
            // to each other.
            return -1899213067;
        }

        @Override
        public final String toString() {
            return "CorrectingMessage";
        }
    }

    final class Default implements HintText {
        public static final HintText.Default INSTANCE = new HintText.Default();

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            return o instanceof HintText.Default;
        }

        @Override
        public final int hashCode() {
            return 1573419783;
        }

        @Override
        public final String toString() {
            return "Default";
        }
    }

    final class Email implements HintText {
        public static final HintText.Email INSTANCE = new HintText.Email();

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            return o instanceof HintText.Email;
        }

        @Override
        public final int hashCode() {
            return 2076535266;
        }

        @Override
        public final String toString() {
            return "Email";
        }
    }

    final class NotParticipating implements HintText {
        public static final HintText.NotParticipating INSTANCE = new HintText.NotParticipating();

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            return o instanceof HintText.NotParticipating;
        }

        @Override
        public final int hashCode() {
            return -956179710;
        }

        @Override
        public final String toString() {
            return "NotParticipating";
        }
    }

    final class PrivateMessageTo implements HintText {
        /**
         * Must be non-null, because equals and hashCode call methods on it and would throw
         * NullPointerException.
         */
        public final String nick;

        /**
         * Stores the nick as given with no check, so a null here only fails later in equals or
         * hashCode.
         */
        public PrivateMessageTo(String nick) {
            this.nick = nick;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o instanceof HintText.PrivateMessageTo) {
                HintText.PrivateMessageTo other = (HintText.PrivateMessageTo) o;
                // Equality rests on the nick alone, so PrivateMessageTo("ann") equals any other
                // PrivateMessageTo("ann").
                return nick.equals(other.nick);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return nick.hashCode();
        }

        @Override
        public final String toString() {
            return "PrivateMessageTo(nick=" + nick + ")";
        }
    }

    final class UnableToPost implements HintText {
        public static final HintText.UnableToPost INSTANCE = new HintText.UnableToPost();

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            return o instanceof HintText.UnableToPost;
        }

        @Override
        public final int hashCode() {
            return 861586952;
        }

        @Override
        public final String toString() {
            return "UnableToPost";
        }
    }
}
