package eu.pelnemex.conversations.ui.muc;

import androidx.compose.animation.core.Animation;

import eu.pelnemex.conversations.ui.AvatarProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Immutable bundle of the conference details screen's callbacks and avatar providers, passed as
 * one value.
 */
public final class ConferenceDetailsCallbacks {

  public final AvatarProvider avatarForConversation;
  public final AvatarProvider avatarService;
  public final Function0 onBack;
  public final Function0 onChangeConferenceSettings;
  public final Function0 onCopyInviteLink;
  public final Function0 onEditAvatar;
  public final Function0 onEditName;
  public final Function0 onInvite;
  public final Function0 onLeaveGroup;
  public final Function1 onNotifyChange;
  public final Function2 onParticipantAction;
  public final Function1 onParticipantTap;
  public final Function1 onPublicGroupChange;
  public final Function1 onReadOnlyChange;
  public final Function1 onSaveDescription;
  public final Function1 onSaveRules;
  public final Function0 onShareInviteLink;
  public final Function0 onShowReportedUsers;

  /**
   * Every argument is dereferenced by equals, hashCode and toString, so none may be null.
   */
  public ConferenceDetailsCallbacks(
      Function0 onBack,
      Function0 onShareInviteLink,
      Function0 onEditName,
      Function1 onSaveDescription,
      Function1 onSaveRules,
      Function0 onEditAvatar,
      Function1 onNotifyChange,
      Function1 onReadOnlyChange,
      Function1 onPublicGroupChange,
      Function0 onChangeConferenceSettings,
      Function0 onInvite,
      Function0 onCopyInviteLink,
      Function0 onShowReportedUsers,
      Function0 onLeaveGroup,
      AvatarProvider avatarForConversation,
      AvatarProvider avatarService,
      Function2 onParticipantAction,
      Function1 onParticipantTap) {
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
   * Callbacks are compared with equals, but the two avatar providers only by reference, so equal
   * but distinct providers make the bundles unequal.
   */
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof ConferenceDetailsCallbacks) {
        ConferenceDetailsCallbacks conferenceDetailsCallbacks = (ConferenceDetailsCallbacks) obj;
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

  /**
   * Uses the same fields as equals and folds them with multiplier 31, as in a data class. Any
   * field added to equals must also be added here.
   */
  public final int hashCode() {
    int result =
        Animation.m(
            Animation.m(this.onBack.hashCode() * 31, 31, this.onShareInviteLink),
            31,
            this.onEditName);
    // Argument order differs between the Animation.m overloads, so each call must be checked
    // against its overload rather than read by position.
    result = Animation.m(this.onSaveDescription, result, 31);
    result = Animation.m(Animation.m(this.onSaveRules, result, 31), 31, this.onEditAvatar);
    result = Animation.m(this.onNotifyChange, result, 31);
    result = Animation.m(this.onReadOnlyChange, result, 31);
    result =
        Animation.m(
            Animation.m(
                Animation.m(
                    Animation.m(
                        Animation.m(
                            Animation.m(this.onPublicGroupChange, result, 31),
                            31,
                            this.onChangeConferenceSettings),
                        31,
                        this.onInvite),
                    31,
                    this.onCopyInviteLink),
                31,
                this.onShowReportedUsers),
            31,
            this.onLeaveGroup);
    // The last fields are folded inline, one add-then-multiply step each, and the final field is
    // added without a multiply.
    result = (this.avatarForConversation.hashCode() + result) * 31;
    result = (this.avatarService.hashCode() + result) * 31;
    result = (this.onParticipantAction.hashCode() + result) * 31;
    return this.onParticipantTap.hashCode() + result;
  }

  public final String toString() {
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
