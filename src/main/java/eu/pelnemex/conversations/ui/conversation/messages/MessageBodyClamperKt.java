package eu.pelnemex.conversations.ui.conversation.messages;

import java.util.regex.Pattern;

public final class MessageBodyClamperKt {
  /** Matches runs of ten or more consecutive newlines. */
  public static final Pattern EXCESS_NEWLINES = Pattern.compile("(\\n){10,}");
}
