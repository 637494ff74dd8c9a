/*
 * Three bottom navigation tabs, with ordinals CHAT = 0, DISCOVER = 1 and PROFILE = 2.
 */
package eu.pelnemex.conversations.ui.nav;

public enum BottomNavTab {
  CHAT,
  DISCOVER,
  PROFILE
}
