/*
 * Holds the values the conference details sections read, such as the name, roles, room flags,
 * notification choice and participants.
 */
package eu.pelnemex.conversations.ui.muc

import nu.bi.moya.R

/**
 * conferenceTypeLabel and mamLabel hold string resource ids, not text. mamLabel defaults to the
 * "unavailable" string when no value is given.
 */
data class ConferenceDetailsUiState(
    val name: String,
    val accountLabel: String,
    val yourNick: String,
    val roleLabel: String?,
    val conferenceTypeLabel: Int,
    val description: String,
    val rules: String,
    val isOwner: Boolean,
    val isAdmin: Boolean,
    val advancedMode: Boolean,
    val mamLabel: Int = R.string.server_info_unavailable,
    val membersOnly: Boolean,
    val moderated: Boolean,
    val canInvite: Boolean,
    val showChangeConference: Boolean,
    val showDescriptionCard: Boolean,
    val showRulesCard: Boolean,
    val showReportedUsers: Boolean,
    val notifySelection: NotifyOption,
    val anonCount: Int,
    val showAnonCount: Boolean,
    val participants: List<ParticipantUi>,
    val participantsLoading: Boolean,
    val participantAvatarPx: Int,
)
