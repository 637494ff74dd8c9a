/*
 * Lists the actions that can be offered for a conference participant, each paired with the string
 * resource for its label. A chosen value reaches onParticipantAction together with the
 * participant.
 */
package eu.pelnemex.conversations.ui.muc;

import nu.bi.moya.R;

public enum ParticipantMenuAction {
  START_CONVERSATION(R.string.start_conversation),
  CONTACT_DETAILS(R.string.action_contact_details),
  PRIVATE_CHAT_INVITE(R.string.invite_to_private_chat),
  REPORT_USER(R.string.action_report),
  INVITE(R.string.invite_again),
  GIVE_ADMIN(R.string.grant_admin_privileges),
  REMOVE_ADMIN(R.string.remove_admin_privileges),
  GIVE_OWNER(R.string.grant_owner_privileges),
  REMOVE_OWNER(R.string.remove_owner_privileges),
  REMOVE_FROM_ROOM(R.string.remove_from_room),
  COPY_PHONE(R.string.copy_phonenumber);

  /**
   * An Android string resource id from R.string, looked up as text wherever the label is shown.
   */
  public final int labelRes;

  ParticipantMenuAction(int labelRes) {
    this.labelRes = labelRes;
  }
}
