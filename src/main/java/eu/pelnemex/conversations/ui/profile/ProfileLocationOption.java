/*
 * An immutable value that pairs one location choice with an enabled flag and a selected flag.
 * equals, hashCode and toString all cover these three fields in declaration order, so two options
 * match only when the choice and both flags agree.
 */
package eu.pelnemex.conversations.ui.profile;

public final class ProfileLocationOption {
   public final ProfileLocationChoice choice;
   public final boolean isEnabled;
   public final boolean isSelected;

   public ProfileLocationOption(ProfileLocationChoice choice, boolean isEnabled, boolean isSelected) {
      this.choice = choice;
      this.isEnabled = isEnabled;
      this.isSelected = isSelected;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ProfileLocationOption)) {
         return false;
      } else {
         ProfileLocationOption option = (ProfileLocationOption)other;
         // Enum constants are single instances, so reference comparison is enough here, and two
         // null choices also count as equal.
         if (this.choice != option.choice) {
            return false;
         } else if (this.isEnabled != option.isEnabled) {
            return false;
         } else {
            return this.isSelected == option.isSelected;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Enum hashCode is identity-based, so this hash can differ between runs of the program. A
      // null choice makes this line throw NullPointerException.
      int result = this.choice.hashCode();
      result = result * 31 + Boolean.hashCode(this.isEnabled);
      result = result * 31 + Boolean.hashCode(this.isSelected);
      return result;
   }

   @Override
   public final String toString() {
      return "ProfileLocationOption(choice=" + this.choice + ", isEnabled=" + this.isEnabled + ", isSelected=" + this.isSelected + ")";
   }
}
