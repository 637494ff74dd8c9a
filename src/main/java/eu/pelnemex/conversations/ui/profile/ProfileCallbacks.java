/*
 * Groups twenty-seven handler references into one immutable value: twenty-six callbacks of three
 * callback types, plus a nested ProfileBackupCallbacks bundle. The constructor sets every final
 * field once, and nothing changes them afterwards. equals treats two bundles as the same only when
 * they hold the very same callback objects, and it compares the backup bundle through that
 * bundle's own equals. hashCode and toString walk the fields in the order the constructor takes
 * them.
 */
package eu.pelnemex.conversations.ui.profile;

import eu.pelnemex.conversations.ui.profile.backup.ProfileBackupCallbacks;

public final class ProfileCallbacks {
   /**
    * Each field is public and final, so callers read handlers directly. Replacing one handler
    * means building a whole new instance and passing the other twenty-six through unchanged.
    */
   public final ChoiceValueCallback onRouteRequested;
   public final ActionCallback onNavigateBack;
   public final ChoiceValueCallback onHomeAction;
   public final ActionCallback onEditAvatar;
   public final PairValueCallback onSavePersonalDetails;
   public final ActionCallback onPhoneNumberTapped;
   public final ActionCallback onCopyEmailAddress;
   public final ActionCallback onOpenDebugOptions;
   public final ChoiceValueCallback onNotificationsEnabledChanged;
   public final ChoiceValueCallback onBackgroundActivityChanged;
   public final ActionCallback onOpenBackgroundActivity;
   public final ActionCallback onOpenSoundSettings;
   public final ActionCallback onOpenForegroundNotificationSettings;
   public final ActionCallback onOpenRingtoneSettings;
   public final ChoiceValueCallback onQuietHoursEnabledChanged;
   public final ChoiceValueCallback onQuietHoursTimeRequested;
   public final ChoiceValueCallback onLocationChoiceSelected;
   public final PairValueCallback onPrivacyChanged;
   public final ChoiceValueCallback onWarnWhenNotDatafreeChanged;
   public final ChoiceValueCallback onPictureCompressionSelected;
   public final ChoiceValueCallback onVideoCompressionSelected;
   public final ChoiceValueCallback onThemeSelected;
   public final ChoiceValueCallback onFontSizeSelected;
   /**
    * This is the only field holding a bundle rather than a single callback, and the only one that
    * equals compares by value instead of by reference.
    */
   public final ProfileBackupCallbacks backup;
   public final ActionCallback onDeleteAccount;
   public final ActionCallback onOpenDataSharingPrivacyNotice;
   public final ActionCallback onOpenBlocklist;

   /**
    * Stores each argument as given, with no null checks. A null argument is accepted here but
    * makes hashCode throw NullPointerException later, and a null backup also makes equals throw
    * when called on this instance. The parameters are positional and many share a type, so
    * swapping two ActionCallback or two ChoiceValueCallback arguments still compiles but wires a
    * handler to the wrong field.
    */
   public ProfileCallbacks(ChoiceValueCallback onRouteRequested, ActionCallback onNavigateBack, ChoiceValueCallback onHomeAction, ActionCallback onEditAvatar, PairValueCallback onSavePersonalDetails, ActionCallback onPhoneNumberTapped, ActionCallback onCopyEmailAddress, ActionCallback onOpenDebugOptions, ChoiceValueCallback onNotificationsEnabledChanged, ChoiceValueCallback onBackgroundActivityChanged, ActionCallback onOpenBackgroundActivity, ActionCallback onOpenSoundSettings, ActionCallback onOpenForegroundNotificationSettings, ActionCallback onOpenRingtoneSettings, ChoiceValueCallback onQuietHoursEnabledChanged, ChoiceValueCallback onQuietHoursTimeRequested, ChoiceValueCallback onLocationChoiceSelected, PairValueCallback onPrivacyChanged, ChoiceValueCallback onWarnWhenNotDatafreeChanged, ChoiceValueCallback onPictureCompressionSelected, ChoiceValueCallback onVideoCompressionSelected, ChoiceValueCallback onThemeSelected, ChoiceValueCallback onFontSizeSelected, ProfileBackupCallbacks backup, ActionCallback onDeleteAccount, ActionCallback onOpenDataSharingPrivacyNotice, ActionCallback onOpenBlocklist) {
      this.onRouteRequested = onRouteRequested;
      this.onNavigateBack = onNavigateBack;
      this.onHomeAction = onHomeAction;
      this.onEditAvatar = onEditAvatar;
      this.onSavePersonalDetails = onSavePersonalDetails;
      this.onPhoneNumberTapped = onPhoneNumberTapped;
      this.onCopyEmailAddress = onCopyEmailAddress;
      this.onOpenDebugOptions = onOpenDebugOptions;
      this.onNotificationsEnabledChanged = onNotificationsEnabledChanged;
      this.onBackgroundActivityChanged = onBackgroundActivityChanged;
      this.onOpenBackgroundActivity = onOpenBackgroundActivity;
      this.onOpenSoundSettings = onOpenSoundSettings;
      this.onOpenForegroundNotificationSettings = onOpenForegroundNotificationSettings;
      this.onOpenRingtoneSettings = onOpenRingtoneSettings;
      this.onQuietHoursEnabledChanged = onQuietHoursEnabledChanged;
      this.onQuietHoursTimeRequested = onQuietHoursTimeRequested;
      this.onLocationChoiceSelected = onLocationChoiceSelected;
      this.onPrivacyChanged = onPrivacyChanged;
      this.onWarnWhenNotDatafreeChanged = onWarnWhenNotDatafreeChanged;
      this.onPictureCompressionSelected = onPictureCompressionSelected;
      this.onVideoCompressionSelected = onVideoCompressionSelected;
      this.onThemeSelected = onThemeSelected;
      this.onFontSizeSelected = onFontSizeSelected;
      this.backup = backup;
      this.onDeleteAccount = onDeleteAccount;
      this.onOpenDataSharingPrivacyNotice = onOpenDataSharingPrivacyNotice;
      this.onOpenBlocklist = onOpenBlocklist;
   }

   /**
    * Checks the fields in declaration order and returns false at the first mismatch; only a full
    * pass through all twenty-seven fields reports equality.
    */
   @Override
   public final boolean equals(Object other) {
      // The same reference is equal at once, without reading any field, so a null backup is never
      // touched in this case.
      if (this == other) {
         return true;
      } else if (!(other instanceof ProfileCallbacks)) {
         // instanceof is false for null, so equals(null) returns false here instead of throwing.
         return false;
      } else {
         ProfileCallbacks callbacks = (ProfileCallbacks)other;
         // Callback fields use reference comparison. Two distinct callback objects that would do
         // the same thing still make the bundles unequal, so rebuilding a bundle with fresh
         // callbacks gives a value that is not equal to the old one.
         if (this.onRouteRequested != callbacks.onRouteRequested) {
            return false;
         } else if (this.onNavigateBack != callbacks.onNavigateBack) {
            return false;
         } else if (this.onHomeAction != callbacks.onHomeAction) {
            return false;
         } else if (this.onEditAvatar != callbacks.onEditAvatar) {
            return false;
         } else if (this.onSavePersonalDetails != callbacks.onSavePersonalDetails) {
            return false;
         } else if (this.onPhoneNumberTapped != callbacks.onPhoneNumberTapped) {
            return false;
         } else if (this.onCopyEmailAddress != callbacks.onCopyEmailAddress) {
            return false;
         } else if (this.onOpenDebugOptions != callbacks.onOpenDebugOptions) {
            return false;
         } else if (this.onNotificationsEnabledChanged != callbacks.onNotificationsEnabledChanged) {
            return false;
         } else if (this.onBackgroundActivityChanged != callbacks.onBackgroundActivityChanged) {
            return false;
         } else if (this.onOpenBackgroundActivity != callbacks.onOpenBackgroundActivity) {
            return false;
         } else if (this.onOpenSoundSettings != callbacks.onOpenSoundSettings) {
            return false;
         } else if (this.onOpenForegroundNotificationSettings != callbacks.onOpenForegroundNotificationSettings) {
            return false;
         } else if (this.onOpenRingtoneSettings != callbacks.onOpenRingtoneSettings) {
            return false;
         } else if (this.onQuietHoursEnabledChanged != callbacks.onQuietHoursEnabledChanged) {
            return false;
         } else if (this.onQuietHoursTimeRequested != callbacks.onQuietHoursTimeRequested) {
            return false;
         } else if (this.onLocationChoiceSelected != callbacks.onLocationChoiceSelected) {
            return false;
         } else if (this.onPrivacyChanged != callbacks.onPrivacyChanged) {
            return false;
         } else if (this.onWarnWhenNotDatafreeChanged != callbacks.onWarnWhenNotDatafreeChanged) {
            return false;
         } else if (this.onPictureCompressionSelected != callbacks.onPictureCompressionSelected) {
            return false;
         } else if (this.onVideoCompressionSelected != callbacks.onVideoCompressionSelected) {
            return false;
         } else if (this.onThemeSelected != callbacks.onThemeSelected) {
            return false;
         } else if (this.onFontSizeSelected != callbacks.onFontSizeSelected) {
            return false;
         } else if (!this.backup.equals(callbacks.backup)) {
            return false;
         } else if (this.onDeleteAccount != callbacks.onDeleteAccount) {
            return false;
         } else if (this.onOpenDataSharingPrivacyNotice != callbacks.onOpenDataSharingPrivacyNotice) {
            return false;
         } else {
            // Once every earlier field has matched, this last comparison decides the result
            // directly.
            return this.onOpenBlocklist == callbacks.onOpenBlocklist;
         }
      }
   }

   /**
    * Computes a polynomial hash over all fields in declaration order. For example, with two fields
    * whose hashes are 3 and 5, the result would be 3 * 31 + 5 = 98. With twenty-seven fields the
    * products overflow and wrap silently in int arithmetic, which hashing tolerates. Bundles that
    * are equal hold the same callback objects and so produce the same callback hashes.
    */
   @Override
   public final int hashCode() {
      // The hash is seeded with the first field's hash rather than a constant. Every field is
      // dereferenced, so any null field throws NullPointerException.
      int result = this.onRouteRequested.hashCode();
      result = result * 31 + this.onNavigateBack.hashCode();
      result = result * 31 + this.onHomeAction.hashCode();
      result = result * 31 + this.onEditAvatar.hashCode();
      result = result * 31 + this.onSavePersonalDetails.hashCode();
      result = result * 31 + this.onPhoneNumberTapped.hashCode();
      result = result * 31 + this.onCopyEmailAddress.hashCode();
      result = result * 31 + this.onOpenDebugOptions.hashCode();
      result = result * 31 + this.onNotificationsEnabledChanged.hashCode();
      result = result * 31 + this.onBackgroundActivityChanged.hashCode();
      result = result * 31 + this.onOpenBackgroundActivity.hashCode();
      result = result * 31 + this.onOpenSoundSettings.hashCode();
      result = result * 31 + this.onOpenForegroundNotificationSettings.hashCode();
      result = result * 31 + this.onOpenRingtoneSettings.hashCode();
      result = result * 31 + this.onQuietHoursEnabledChanged.hashCode();
      result = result * 31 + this.onQuietHoursTimeRequested.hashCode();
      result = result * 31 + this.onLocationChoiceSelected.hashCode();
      result = result * 31 + this.onPrivacyChanged.hashCode();
      result = result * 31 + this.onWarnWhenNotDatafreeChanged.hashCode();
      result = result * 31 + this.onPictureCompressionSelected.hashCode();
      result = result * 31 + this.onVideoCompressionSelected.hashCode();
      result = result * 31 + this.onThemeSelected.hashCode();
      result = result * 31 + this.onFontSizeSelected.hashCode();
      // Uses the backup bundle's own hashCode, in line with the value-based comparison that equals
      // applies to this field.
      result = result * 31 + this.backup.hashCode();
      result = result * 31 + this.onDeleteAccount.hashCode();
      result = result * 31 + this.onOpenDataSharingPrivacyNotice.hashCode();
      result = result * 31 + this.onOpenBlocklist.hashCode();
      // The result may be negative once the multiplications have wrapped around.
      return result;
   }

   /**
    * Builds the text by string concatenation, which renders each field through String.valueOf. A
    * null field therefore prints as null instead of throwing, unlike in hashCode.
    */
   @Override
   public final String toString() {
      return "ProfileCallbacks(onRouteRequested=" + this.onRouteRequested + ", onNavigateBack=" + this.onNavigateBack + ", onHomeAction=" + this.onHomeAction + ", onEditAvatar=" + this.onEditAvatar + ", onSavePersonalDetails=" + this.onSavePersonalDetails + ", onPhoneNumberTapped=" + this.onPhoneNumberTapped + ", onCopyEmailAddress=" + this.onCopyEmailAddress + ", onOpenDebugOptions=" + this.onOpenDebugOptions + ", onNotificationsEnabledChanged=" + this.onNotificationsEnabledChanged + ", onBackgroundActivityChanged=" + this.onBackgroundActivityChanged + ", onOpenBackgroundActivity=" + this.onOpenBackgroundActivity + ", onOpenSoundSettings=" + this.onOpenSoundSettings + ", onOpenForegroundNotificationSettings=" + this.onOpenForegroundNotificationSettings + ", onOpenRingtoneSettings=" + this.onOpenRingtoneSettings + ", onQuietHoursEnabledChanged=" + this.onQuietHoursEnabledChanged + ", onQuietHoursTimeRequested=" + this.onQuietHoursTimeRequested + ", onLocationChoiceSelected=" + this.onLocationChoiceSelected + ", onPrivacyChanged=" + this.onPrivacyChanged + ", onWarnWhenNotDatafreeChanged=" + this.onWarnWhenNotDatafreeChanged + ", onPictureCompressionSelected=" + this.onPictureCompressionSelected + ", onVideoCompressionSelected=" + this.onVideoCompressionSelected + ", onThemeSelected=" + this.onThemeSelected + ", onFontSizeSelected=" + this.onFontSizeSelected + ", backup=" + this.backup + ", onDeleteAccount=" + this.onDeleteAccount + ", onOpenDataSharingPrivacyNotice=" + this.onOpenDataSharingPrivacyNotice + ", onOpenBlocklist=" + this.onOpenBlocklist + ")";
   }
}
