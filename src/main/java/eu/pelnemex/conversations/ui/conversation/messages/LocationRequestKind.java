package eu.pelnemex.conversations.ui.conversation.messages;

/** GPS response versus opening the interactive location picker. */
public enum LocationRequestKind {
  /**
   * Order of constants defines ordinal values.
   */
  GPS,
  PICKER
}
