/*
 * Three notification choices, ALWAYS, MENTIONED and NEVER, that are passed to onNotifyChange.
 */
package eu.pelnemex.conversations.ui.muc;

public enum NotifyOption {
  ALWAYS,
  MENTIONED,
  NEVER
}
