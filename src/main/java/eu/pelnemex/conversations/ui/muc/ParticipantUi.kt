package eu.pelnemex.conversations.ui.muc

import eu.pelnemex.conversations.entities.Contact
import eu.pelnemex.conversations.entities.MucOptions

/** One row of the group's member list, with the actions the user may take on that member. */
data class ParticipantUi(
    val displayName: String,
    val statusText: String?,
    val affiliationLabel: String?,
    val contact: Contact?,
    val participant: MucOptions.User,
    val availableActions: List<ParticipantMenuAction>,
)
