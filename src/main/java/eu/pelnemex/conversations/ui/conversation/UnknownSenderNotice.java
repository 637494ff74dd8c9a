package eu.pelnemex.conversations.ui.conversation;

/** Notice shown for a conversation whose counterpart is not a known contact. */
public final class UnknownSenderNotice {
  /** Display name of the sender. */
  public final String contactName;

  /**
   * A null name is accepted here, but equals and hashCode would then throw.
   */
  public UnknownSenderNotice(final String contactName) {
    this.contactName = contactName;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof final UnknownSenderNotice that)) {
      return false;
    }
    // Equal names mean equal notices, so two senders with the same display name are
    // indistinguishable.
    return contactName.equals(that.contactName);
  }

  @Override
  public int hashCode() {
    return contactName.hashCode();
  }

  @Override
  public String toString() {
    return "UnknownSenderNotice(contactName=" + contactName + ")";
  }
}
