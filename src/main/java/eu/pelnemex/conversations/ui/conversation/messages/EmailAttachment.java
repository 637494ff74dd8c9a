package eu.pelnemex.conversations.ui.conversation.messages;

import androidx.compose.ui.Modifier$_CC;
import androidx.lifecycle.ViewModelProvider$Factory$_CC;

/**
 * One email attachment: its url, file name, size and type.
 */
final class EmailAttachment {
  /**
   * All four fields are dereferenced in equals and hashCode, so none may be null.
   */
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
    // Same fold as Objects.hash over the four strings: each step multiplies the running value by
    // 31 and adds the next string's hash.
    int result = Modifier$_CC.m(Modifier$_CC.m(url.hashCode() * 31, 31, name), 31, size);
    return type.hashCode() + result;
  }

  @Override
  public final String toString() {
    return ViewModelProvider$Factory$_CC.m_2("EmailAttachment(url=", url, ", name=", name, ", size=")
            .append(size)
            .append(", type=")
            .append(type)
            .append(")")
            .toString();
  }
}
