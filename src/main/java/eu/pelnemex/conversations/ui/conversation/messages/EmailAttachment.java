/*
 * Holds the four string properties of an email attachment as an immutable value, with equality,
 * hashing and text form all derived from every field.
 */
package eu.pelnemex.conversations.ui.conversation.messages;

/**
 * One email attachment: its url, file name, size and type.
 */
public final class EmailAttachment {
  public final String url;
  public final String name;
  public final String size;
  public final String type;

  public EmailAttachment(String url, String name, String size, String type) {
    this.url = url;
    this.name = name;
    this.size = size;
    this.type = type;
  }

  /**
   * Two attachments are equal only when all four fields match; each field is dereferenced, so a
   * null field throws instead of comparing.
   */
  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof EmailAttachment)) return false;
    EmailAttachment attachment = (EmailAttachment) o;
    return url.equals(attachment.url)
            && name.equals(attachment.name)
            && size.equals(attachment.size)
            && type.equals(attachment.type);
  }

  @Override
  public final int hashCode() {
    // Folds the fields with multiplier 31 in declaration order, e.g. field hashes 1, 2, 3 and 4
    // give ((1*31+2)*31+3)*31+4 = 31810.
    int result = ((url.hashCode() * 31 + name.hashCode()) * 31 + size.hashCode()) * 31;
    return type.hashCode() + result;
  }

  @Override
  public final String toString() {
    return new StringBuilder("EmailAttachment(url=").append(url).append(", name=").append(name).append(", size=")
            .append(size)
            .append(", type=")
            .append(type)
            .append(")")
            .toString();
  }
}
