/*
 * Groups eighteen final references into one value object: sixteen Kotlin function values and two
 * AvatarLookup instances. Callers hand it over in place of that many separate arguments. The
 * constructor sets every field once and nothing reassigns them. equals, hashCode and toString each
 * walk all eighteen in constructor parameter order, so two instances match only when every held
 * reference matches.
 */
package eu.pelnemex.conversations.ui.muc;

import eu.pelnemex.conversations.ui.AvatarLookup;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ConferenceDetailsCallbacks {

  /**
   * Both avatar lookups are compared by identity in equals, not through their own equals.
   */
  public final AvatarLookup avatarForConversation;
  public final AvatarLookup avatarService;
  public final Function0 onBack;
  public final Function0 onChangeConferenceSettings;
  public final Function0 onCopyInviteLink;
  public final Function0 onEditAvatar;
  public final Function0 onEditName;
  public final Function0 onInvite;
  public final Function0 onLeaveGroup;
  /**
   * Receives the NotifyOption the user picked.
   */
  public final Function1<? super NotifyOption, ?> onNotifyChange;
  /**
   * Receives the participant together with the menu action chosen for that participant.
   */
  public final Function2<? super ParticipantUi, ? super ParticipantMenuAction, ?> onParticipantAction;
  public final Function1<? super ParticipantUi, ?> onParticipantTap;
  /**
   * Receives the new on/off value of the public-group setting.
   */
  public final Function1<? super Boolean, ?> onPublicGroupChange;
  /**
   * Receives the new on/off value of the read-only setting.
   */
  public final Function1<? super Boolean, ?> onReadOnlyChange;
  /**
   * Receives the edited description text.
   */
  public final Function1<? super String, ?> onSaveDescription;
  /**
   * Receives the edited rules text.
   */
  public final Function1<? super String, ?> onSaveRules;
  public final Function0 onShareInviteLink;
  public final Function0 onShowReportedUsers;

  /**
   * Arguments are stored without any check. equals calls equals directly on each function field,
   * so every function argument must be non-null for comparisons to work. Parameter order differs
   * from the field declaration order, and equals, hashCode and toString follow the parameter
   * order.
   */
  public ConferenceDetailsCallbacks(
      Function0 onBack,
      Function0 onShareInviteLink,
      Function0 onEditName,
      Function1<? super String, ?> onSaveDescription,
      Function1<? super String, ?> onSaveRules,
      Function0 onEditAvatar,
      Function1<? super NotifyOption, ?> onNotifyChange,
      Function1<? super Boolean, ?> onReadOnlyChange,
      Function1<? super Boolean, ?> onPublicGroupChange,
      Function0 onChangeConferenceSettings,
      Function0 onInvite,
      Function0 onCopyInviteLink,
      Function0 onShowReportedUsers,
      Function0 onLeaveGroup,
      AvatarLookup avatarForConversation,
      AvatarLookup avatarService,
      Function2<? super ParticipantUi, ? super ParticipantMenuAction, ?> onParticipantAction,
      Function1<? super ParticipantUi, ?> onParticipantTap) {
    this.onBack = onBack;
    this.onShareInviteLink = onShareInviteLink;
    this.onEditName = onEditName;
    this.onSaveDescription = onSaveDescription;
    this.onSaveRules = onSaveRules;
    this.onEditAvatar = onEditAvatar;
    this.onNotifyChange = onNotifyChange;
    this.onReadOnlyChange = onReadOnlyChange;
    this.onPublicGroupChange = onPublicGroupChange;
    this.onChangeConferenceSettings = onChangeConferenceSettings;
    this.onInvite = onInvite;
    this.onCopyInviteLink = onCopyInviteLink;
    this.onShowReportedUsers = onShowReportedUsers;
    this.onLeaveGroup = onLeaveGroup;
    this.avatarForConversation = avatarForConversation;
    this.avatarService = avatarService;
    this.onParticipantAction = onParticipantAction;
    this.onParticipantTap = onParticipantTap;
  }

  /**
   * Identical references return true at once. Any other type returns false.
   */
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof ConferenceDetailsCallbacks) {
        ConferenceDetailsCallbacks conferenceDetailsCallbacks = (ConferenceDetailsCallbacks) obj;
        // Checks run in constructor order and stop at the first mismatch. The two AvatarLookup
        // fields use ==, so copies that are equal but distinct still make the whole result false.
        if (this.onBack.equals(conferenceDetailsCallbacks.onBack)
            && this.onShareInviteLink.equals(conferenceDetailsCallbacks.onShareInviteLink)
            && this.onEditName.equals(conferenceDetailsCallbacks.onEditName)
            && this.onSaveDescription.equals(conferenceDetailsCallbacks.onSaveDescription)
            && this.onSaveRules.equals(conferenceDetailsCallbacks.onSaveRules)
            && this.onEditAvatar.equals(conferenceDetailsCallbacks.onEditAvatar)
            && this.onNotifyChange.equals(conferenceDetailsCallbacks.onNotifyChange)
            && this.onReadOnlyChange.equals(conferenceDetailsCallbacks.onReadOnlyChange)
            && this.onPublicGroupChange.equals(conferenceDetailsCallbacks.onPublicGroupChange)
            && this.onChangeConferenceSettings.equals(
                conferenceDetailsCallbacks.onChangeConferenceSettings)
            && this.onInvite.equals(conferenceDetailsCallbacks.onInvite)
            && this.onCopyInviteLink.equals(conferenceDetailsCallbacks.onCopyInviteLink)
            && this.onShowReportedUsers.equals(conferenceDetailsCallbacks.onShowReportedUsers)
            && this.onLeaveGroup.equals(conferenceDetailsCallbacks.onLeaveGroup)
            && this.avatarForConversation == conferenceDetailsCallbacks.avatarForConversation
            && this.avatarService == conferenceDetailsCallbacks.avatarService
            && this.onParticipantAction.equals(conferenceDetailsCallbacks.onParticipantAction)
            && this.onParticipantTap.equals(conferenceDetailsCallbacks.onParticipantTap)) {
          return true;
        }
        return false;
      }
      return false;
    }
    return true;
  }

  public final int hashCode() {
    // Objects.hash combines the eighteen values in constructor order and treats null as 0.
    // AvatarLookup fields that are the same reference hash alike, so this stays consistent with
    // equals.
    return java.util.Objects.hash(onBack, onShareInviteLink, onEditName, onSaveDescription, onSaveRules, onEditAvatar,
        onNotifyChange, onReadOnlyChange, onPublicGroupChange, onChangeConferenceSettings, onInvite, onCopyInviteLink,
        onShowReportedUsers, onLeaveGroup, avatarForConversation, avatarService, onParticipantAction, onParticipantTap);
  }

  public final String toString() {
    // Concatenation renders each field through String.valueOf, so a null field prints as "null"
    // instead of throwing.
    return "ConferenceDetailsCallbacks(onBack="
        + this.onBack
        + ", onShareInviteLink="
        + this.onShareInviteLink
        + ", onEditName="
        + this.onEditName
        + ", onSaveDescription="
        + this.onSaveDescription
        + ", onSaveRules="
        + this.onSaveRules
        + ", onEditAvatar="
        + this.onEditAvatar
        + ", onNotifyChange="
        + this.onNotifyChange
        + ", onReadOnlyChange="
        + this.onReadOnlyChange
        + ", onPublicGroupChange="
        + this.onPublicGroupChange
        + ", onChangeConferenceSettings="
        + this.onChangeConferenceSettings
        + ", onInvite="
        + this.onInvite
        + ", onCopyInviteLink="
        + this.onCopyInviteLink
        + ", onShowReportedUsers="
        + this.onShowReportedUsers
        + ", onLeaveGroup="
        + this.onLeaveGroup
        + ", avatarForConversation="
        + this.avatarForConversation
        + ", avatarService="
        + this.avatarService
        + ", onParticipantAction="
        + this.onParticipantAction
        + ", onParticipantTap="
        + this.onParticipantTap
        + ")";
  }
}
