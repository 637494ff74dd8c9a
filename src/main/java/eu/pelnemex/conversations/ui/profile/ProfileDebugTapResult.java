/*
 * Holds no state. Any two instances are equal, the hash is always 1189994, and toString prints
 * fixed text showing false, 0 and false.
 */
package eu.pelnemex.conversations.ui.profile;

public final class ProfileDebugTapResult {
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ProfileDebugTapResult)) {
         return false;
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      int result = ((1237 * 31 + 0) * 31 + 1237);
      return result;
   }

   @Override
   public final String toString() {
      return "ProfileDebugTapResult(enabledNow=" + false + ", remainingTaps=" + 0 + ", shouldShowProgressToast=" + false + ")";
   }
}
