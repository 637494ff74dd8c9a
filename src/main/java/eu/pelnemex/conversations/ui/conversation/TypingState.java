package eu.pelnemex.conversations.ui.conversation;

import java.util.List;

/** Typing indicator state of a conversation. */
public final class TypingState {
  /** Whether the conversation is a group chat. */
  public final boolean isGroup;
  /** Display names of the participants currently composing. */
  public final List<String> composerNames;

  /**
   * The list is stored as given, not copied, so later changes to it also change equals and
   * hashCode.
   */
  public TypingState(final List<String> composerNames, final boolean isGroup) {
    this.isGroup = isGroup;
    this.composerNames = composerNames;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof final TypingState that)) {
      return false;
    }
    // Names compare in order, so the same people listed in a different order count as a different
    // state.
    return this.isGroup == that.isGroup && this.composerNames.equals(that.composerNames);
  }

  @Override
  public int hashCode() {
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    return 31 * (isGroup ? 1231 : 1237) + composerNames.hashCode();
  }

  @Override
  public String toString() {
    return "TypingState(isGroup=" + isGroup + ", composerNames=" + composerNames + ")";
  }
}
