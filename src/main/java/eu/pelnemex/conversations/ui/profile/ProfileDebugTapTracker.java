/*
 * Keeps two public mutable fields, a millisecond timestamp and a tap count, and declares no
 * methods.
 */
package eu.pelnemex.conversations.ui.profile;

public final class ProfileDebugTapTracker {
   public long firstTapAtMillis;
   public int totalTaps;
}
