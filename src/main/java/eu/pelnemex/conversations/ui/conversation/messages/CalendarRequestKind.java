/*
 * Kinds of value a calendar request asks for: a date, a time, or both.
 */
package eu.pelnemex.conversations.ui.conversation.messages;

public enum CalendarRequestKind {
  DATE,
  TIME,
  DATE_TIME;

  private CalendarRequestKind() {}
}
