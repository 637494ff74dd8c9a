/*
 * Shows a group conversation's details on a Compose screen. On backend connect it finds the
 * conversation by the intent's uuid, requests the room's sub state and calls updateParticipants.
 * updateParticipants builds the participant models and then calls updateView, which assigns
 * uiState and redraws the screen. Service callbacks for conversation, affiliation and role
 * changes, configuration pushes and room destruction either show a toast or run refreshUi, which
 * rebuilds participants again. User actions return from the screen through
 * ConferenceDetailsCallbacks into this activity, and onStop removes the conversation listener
 * registered on connect.
 */
package eu.pelnemex.conversations.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import eu.pelnemex.conversations.entities.Contact
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.entities.MucOptions
import eu.pelnemex.conversations.entities.MucOptions.User as Participant
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.muc.ConferenceDetailsCallbacks
import eu.pelnemex.conversations.ui.muc.ConferenceDetailsScreen
import eu.pelnemex.conversations.ui.muc.ConferenceDetailsUiState
import eu.pelnemex.conversations.ui.muc.NotifyOption
import eu.pelnemex.conversations.ui.muc.ParticipantMenuAction
import eu.pelnemex.conversations.ui.muc.ParticipantUi
import eu.pelnemex.conversations.ui.profile.ProfilePreferences
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.Checksum
import eu.pelnemex.conversations.utils.PhoneNumberFormatter
import eu.pelnemex.conversations.utils.ThemeHelper
import eu.pelnemex.conversations.xmpp.stanzas.MessagePacket
import java.util.Locale
import nu.bi.moya.R
import rocks.xmpp.addr.Jid

class ConferenceDetailsActivity :
    XmppActivity(),
    XmppConnectionService.OnConversationUpdate,
    XmppConnectionService.OnConfigurationPushed,
    XmppConnectionService.OnRoomDestroy,
    XmppConnectionService.OnAffiliationChanged,
    XmppConnectionService.OnRoleChanged {
    /**
     * Compose state read inside setContent: each assignment in updateView triggers recomposition,
     * and while it is null nothing is drawn.
     */
    private var uiState by mutableStateOf<ConferenceDetailsUiState?>(null)
    var uuid: String? = null
    /**
     * Set only in onBackendConnected, so it stays null until the backend connects and most methods
     * return early before then.
     */
    var conversation: Conversation? = null
    /**
     * These participant fields reach the screen only when updateView copies them into uiState, so
     * changing them without calling it leaves the screen stale.
     */
    var participantsLoading: Boolean = false
    var participantsState: List<ParticipantUi> = emptyList()
    /**
     * Counts subscribed participants hidden by the filter in updateParticipants; showAnonCount is
     * true only when the viewer is below rank 3 and at least one was hidden.
     */
    var anonCount: Int = 0
    var showAnonCount: Boolean = false
    var advancedMode: Boolean = false
    var changedGroupOptions: Bundle = Bundle()

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Enable edge-to-edge
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        this.changedGroupOptions = Bundle()
        // Read once per creation from the activity preferences under advanced_muc_mode, defaulting
        // to false, and copied unchanged into every uiState.
        this.advancedMode = getPreferences().getBoolean("advanced_muc_mode", false)

        // Set content using Jetpack Compose
        val isDarkMode =
            ThemeHelper.isDarkMode(
                this,
                null,
                null,
            )
        val sharedPreferences = getPreferences()
        val fontSize = ProfilePreferences.readFontSize(sharedPreferences, resources)
        // The content is set only once; later changes reach it solely through uiState.
        setContent {
            MoyaTheme(isDarkMode, fontSize) {
                // The whole screen sits behind this null check. The conversation!! calls in the
                // lambdas below rely on updateView setting uiState only after it has found a
                // non-null conversation.
                uiState?.let { state ->
                    ConferenceDetailsScreen(
                        uiState = state,
                        callbacks =
                            ConferenceDetailsCallbacks(
                                ConferenceDetailsActivityBuildCallbacks1(0, this, ConferenceDetailsActivity::class.java, "finish", "finish", 0, 0),
                                ConferenceDetailsActivityBuildCallbacks2(0, this, ConferenceDetailsActivity::class.java, "shareInviteLink", "shareInviteLink", 0, 0),
                                ConferenceDetailsActivityBuildCallbacks3(0, this, ConferenceDetailsActivity::class.java, "editName", "editName", 0, 0),
                                ConferenceDetailsActivityBuildCallbacks4(1, this, ConferenceDetailsActivity::class.java, "saveDescription", "saveDescription", 0, 0),
                                ConferenceDetailsActivityBuildCallbacksClosure5(1, this, ConferenceDetailsActivity::class.java, "saveRules", "saveRules", 0, 0),
                                ConferenceDetailsActivityBuildCallbacksClosure6(0, this, ConferenceDetailsActivity::class.java, "changeAvatar", "changeAvatar", 0, 0),
                                { option: NotifyOption -> persistNotifySetting(option) },
                                ConferenceDetailsActivityBuildCallbacksClosure8(1, this, ConferenceDetailsActivity::class.java, "readOnlyChange", "readOnlyChange", 0, 0),
                                ConferenceDetailsActivityBuildCallbacksClosure9(1, this, ConferenceDetailsActivity::class.java, "publicGroupChange", "publicGroupChange", 0, 0),
                                ConferenceDetailsActivityBuildCallbacks10(0, this, ConferenceDetailsActivity::class.java, "conferenceOptions", "conferenceOptions", 0, 0),
                                ConferenceDetailsActivityBuildCallbacks11(0, this, ConferenceDetailsActivity::class.java, "invite", "invite", 0, 0),
                                ConferenceDetailsActivityBuildCallbacks12(0, this, ConferenceDetailsActivity::class.java, "shareInviteLink", "shareInviteLink", 0, 0),
                                ConferenceDetailsActivityBuildCallbacks13(0, this, ConferenceDetailsActivity::class.java, "showReportedUsers", "showReportedUsers", 0, 0),
                                ConferenceDetailsActivityBuildCallbacks14(0, this, ConferenceDetailsActivity::class.java, "leaveGroup", "leaveGroup", 0, 0),
                                AvatarLookup(this, 0),
                                AvatarLookup(this, 1),
                                ConferenceDetailsActivityBuildCallbacks17(2, this, ConferenceDetailsActivity::class.java, "participantAction", "participantAction", 0, 0),
                                ConferenceDetailsActivityBuildCallbacks18(1, this, ConferenceDetailsActivity::class.java, "participantTap", "participantTap", 0, 0),
                            ),
                        onNavigateToAccount = {
                            val intent = Intent(this@ConferenceDetailsActivity, EditAccountActivity::class.java)
                            intent.putExtra("jid", conversation!!.account.getJid().asBareJid().toString())
                            startActivity(intent)
                        },
                        onReportSpamOrAbuse = { reportSpamOrAbuse() },
                        onDeleteLinksAndFiles = {
                            deleteLinksAndFiles(conversation!!)
                        },
                    )
                }
            }
        }
    }

    /**
     * Each refresh rebuilds the participant list, and updateParticipants in turn rebuilds the
     * whole view state.
     */
    override fun refreshUiReal() {
        updateParticipants()
    }

    override fun onRoomDestroySucceeded() {
        // Both room destroy callbacks go through runOnUiThread so the toast and finish() run on
        // the UI thread, whichever thread the service calls from.
        runOnUiThread(
            Runnable {
                Toast
                    .makeText(
                        this@ConferenceDetailsActivity,
                        R.string.destroy_room_successful,
                        Toast.LENGTH_SHORT,
                    ).show()
                // On success the activity closes, because the room it describes no longer exists.
                finish()
            },
        )
    }

    override fun onRoomDestroyFailed() {
        runOnUiThread(
            Runnable {
                Toast
                    .makeText(
                        this@ConferenceDetailsActivity,
                        R.string.error_destroy_room,
                        Toast.LENGTH_SHORT,
                    ).show()
            },
        )
    }

    override fun onStart() {
        super.onStart()
        val mask = ThemeHelper.find(this)
        // Recreates the activity when the theme found now differs from mTheme, so a theme change
        // is applied on return.
        if (mTheme != mask) {
            recreate()
        }
    }

    override fun onBackendConnected() {
        val service = this.xmppConnectionService
        if (service == null) {
            return
        }
        // A pending invite runs once against this activity and is then cleared, so a later
        // reconnect does not repeat it.
        if (this.mPendingConferenceInvite != null) {
            mPendingConferenceInvite!!.execute(this)
            this.mPendingConferenceInvite = null
        }
        // The uuid is read from the intent extras only the first time. Later reconnects reuse it,
        // and with no extras or no uuid nothing is loaded.
        if (this.uuid == null) {
            val arguments = getIntent().extras
            if (arguments == null) {
                return
            }
            this.uuid = arguments.getString("uuid")
            if (this.uuid == null) {
                return
            }
        }
        // Looked up again on every connect, so a reconnect picks up the service's current
        // conversation object.
        this.conversation = service.findConversationByUuid(this.uuid)
        // The listener is registered before the null check. It stays registered until onStop even
        // if the activity finishes here.
        service.setOnConversationListChangedListener(this)
        if (conversation == null) {
            finish()
            return
        }
        // Requests the room's current sub state for this account and the room's bare address
        // before the first participant build.
        service.retrieveCurrentMucSubState(
            conversation!!.account,
            conversation!!.contactJid.asBareJid(),
        )
        updateParticipants()
    }

    override fun onConversationUpdate() {
        val service = this.xmppConnectionService
        val conversation = this.conversation
        if (service != null && conversation != null) {
            // When the service reports the conversation as no longer open, the screen closes
            // instead of refreshing.
            if (!service.isConversationStillOpen(conversation)) {
                finish()
                return
            }
        }
        refreshUi()
    }

    /**
     * Builds a fresh ConferenceDetailsUiState from the room options and the current participant
     * fields; it never recomputes participants itself.
     */
    fun updateView() {
        val convo = this.conversation ?: return
        val options = convo.mucOptions
        val conversation = options.conversation
        val self = options.self
        val account = convo.account
        val ownJid = account.requireJid()
        val accountAddress = ownJid.asBareJid().toString()

        // Rank 4 or more unlocks owner parts (owner flag, change conference, rules card). Rank 3
        // or more unlocks admin parts (description card, reported users). A missing self entry
        // enables neither.
        val advanceMode = self != null && self.affiliationValue.rank >= 4
        val canChangeRoomParameters = self != null && self.affiliationValue.rank >= 3
        // Description and rules share one JSON attribute; a null result gives empty strings for
        // both.
        val descriptionObj = MucOptions.MucOptionsRoomDescription.fromJson(conversation.getAttribute("muc_room_description"))
        val roomDescription = descriptionObj?.description ?: ""
        val roomRules = descriptionObj?.rules ?: ""
        val roomName = options.name ?: ""
        val currentAccount = getString(R.string.using_account, accountAddress)
        val localPart = ownJid.local
        // The nick shown for the viewer is their own JID local part formatted as a phone number,
        // not their room nickname.
        val phoneNumber = PhoneNumberFormatter.format(localPart)
        val accountRole = self?.let { getStatus(it) }
        val roomStateRes =
            if (options.membersOnly()) R.string.private_conference else R.string.public_conference
        val membersOnly = options.membersOnly()
        // True only when the attribute's text equals "true", ignoring case; an absent attribute
        // counts as false.
        val moderated = conversation.getAttribute("moderated")?.toBoolean() == true
        val allowInvite = options.canInvite()
        // The description card shows for admins or when text exists; the rules card shows for
        // owners or when text exists.
        val showDescription = canChangeRoomParameters || roomDescription.isNotEmpty()
        val showRules = advanceMode || roomRules.isNotEmpty()

        // A muted_till that is absent or not a number counts as 0.
        val mutedTillRaw = convo.getAttribute("muted_till")
        val mutedTill: Long =
            mutedTillRaw?.let {
                try {
                    it.toLong()
                } catch (_: NumberFormatException) {
                    0L
                }
            } ?: 0L
        // Only Long.MAX_VALUE maps to NEVER. Any other value maps to ALWAYS when alwaysNotify() is
        // true and to MENTIONED otherwise.
        val notifyOption =
            when {
                mutedTill == Long.MAX_VALUE -> NotifyOption.NEVER
                convo.alwaysNotify() -> NotifyOption.ALWAYS
                else -> NotifyOption.MENTIONED // "when mentioned"
            }

        uiState =
            ConferenceDetailsUiState(
                name = roomName,
                accountLabel = currentAccount,
                yourNick = phoneNumber,
                roleLabel = accountRole,
                conferenceTypeLabel = roomStateRes,
                description = roomDescription,
                rules = roomRules,
                isOwner = advanceMode,
                isAdmin = canChangeRoomParameters,
                advancedMode = advancedMode,
                membersOnly = membersOnly,
                moderated = moderated,
                canInvite = allowInvite,
                showChangeConference = advanceMode,
                showDescriptionCard = showDescription,
                showRulesCard = showRules,
                showReportedUsers = canChangeRoomParameters,
                notifySelection = notifyOption,
                anonCount = anonCount,
                showAnonCount = showAnonCount,
                participants = participantsState,
                participantsLoading = participantsLoading,
                participantAvatarPx = getPixel(48),
            )
    }

    /**
     * Without a conversation this does nothing. Otherwise it writes muted_till, saves the
     * conversation to the database, refreshes notifications and then redraws.
     */
    private fun persistNotifySetting(option: NotifyOption) {
        val convo = conversation ?: return
        // Map the UI selection back to the numeric mute value used by the
        // message pipeline and persist it directly into the conversation
        // attributes.
        val mutedTill: Long =
            when (option) {
                NotifyOption.ALWAYS -> 0L
                NotifyOption.MENTIONED -> Conversation.Companion.NOTIFY_COMMON
                NotifyOption.NEVER -> Conversation.Companion.NOTIFY_NEVER
            }
        convo.setAttribute("muted_till", mutedTill.toString())
        xmppConnectionService.databaseBackend.updateConversation(convo)
        xmppConnectionService.notificationService.updateNotification()
        refreshUi()
    }

    /**
     * Rebuilds participantsState from the room's subscribed participants. updateView runs twice:
     * first with participantsLoading true and the previous list, then with the new list.
     */
    fun updateParticipants() {
        val conversation = this.conversation ?: return
        val mucOptions = conversation.mucOptions
        // Set loading before we start computing
        participantsLoading = true
        updateView()
        val subscribedParticipants = mucOptions.subscribedParticipants
        val sortedParticipants = ArrayList(subscribedParticipants)
        val self: Participant? = mucOptions.self
        // Viewers of rank 3 or more count as able to invite, and they see every participant.
        val allowInvitation = self != null && self.affiliationValue.rank >= 3
        val roster = mucOptions.conversation.account.roster
        // In a public room, a viewer below rank 3 sees only participants of rank 3 or more. For
        // example, 10 subscribed with 2 admins leaves 2 listed and anonCount 8.
        if (!mucOptions.membersOnly() && !allowInvitation) {
            val filter = ArrayList<Participant>()
            for (participant in sortedParticipants) {
                if (participant.affiliationValue.rank >= 3) {
                    filter.add(participant)
                }
            }
            sortedParticipants.clear()
            sortedParticipants.addAll(filter)
        }

        // Each participant's sort key is computed once into this map, so the roster is not queried
        // per comparison. Every sorted participant has an entry, so the !! lookups hold.
        val keys = HashMap<Participant, ParticipantSortKey>()
        for (participant in sortedParticipants) {
            val contact = roster.getContact(participant.jid)
            val key =
                ParticipantSortKey(
                    contact?.getDisplayNameNoFallback(),
                    if (contact != null) {
                        contact.getDisplayName()
                    } else {
                        // Without a roster contact the fallback is the nick, or the JID string
                        // when the nick is null or empty.
                        participant.nick?.ifEmpty { null } ?: participant.jid.toString()
                    },
                    participant.affiliationValue.rank >= 3,
                )
            keys.put(participant, key)
        }
        // sortWith is stable, so participants with equal keys keep their subscribed order.
        sortedParticipants.sortWith(ParticipantComparator { a, b -> keys[a]!!.compareTo(keys[b]!!) })

        val subscribedCount = subscribedParticipants.size
        // anonCount is the number the filter removed, and 0 when no filter ran.
        anonCount = subscribedCount - sortedParticipants.size
        showAnonCount = !allowInvitation && anonCount > 0

        // populate participants UI models
        val uiParticipants = ArrayList<ParticipantUi>(sortedParticipants.size)
        for (participant in sortedParticipants) {
            val jid = participant.jid
            val contact = roster.getContact(jid)
            // The title line is always the participant's full JID string.
            val displayName = jid.toString()
            // The status shows the contact's own roster name when it has one, and otherwise the
            // affiliation label from getStatus.
            val status =
                if (contact != null && contact.getDisplayNameNoFallback() != null) {
                    contact.getDisplayName()
                } else {
                    getStatus(participant)
                }
            // The extra affiliation label is set only for roster contacts ranked above 2; for
            // everyone else it is null.
            val status2 = if (contact != null && participant.affiliationValue.rank > 2) getStatus(participant) else null
            val item: List<ParticipantMenuAction>
            val options = conversation.mucOptions
            val selfParticipant: Participant? = options.self
            // Without a self entry in the room, no actions are offered for anyone.
            if (selfParticipant == null) {
                item = emptyList()
            } else {
                val contact = conversation.account.roster.getContact(jid)
                val menuList = ArrayList<ParticipantMenuAction>()
                // Contacts shown in the roster get chat and details actions unless they are the
                // viewer; participants who are not shown in the roster get the private chat
                // invite.
                if (contact != null && contact.showInRoster()) {
                    if (!contact.isSelf()) {
                        menuList.add(ParticipantMenuAction.START_CONVERSATION)
                        menuList.add(ParticipantMenuAction.CONTACT_DETAILS)
                    }
                } else {
                    // Offer inviting the participant to a private chat
                    // when the participant is not in the contact list.
                    menuList.add(ParticipantMenuAction.PRIVATE_CHAT_INVITE)
                }
                // Reporting is offered for every participant once a self entry exists.
                menuList.add(ParticipantMenuAction.REPORT_USER)

                // In a private, non-anonymous room, offer inviting
                // participants who are not subscribed yet.
                if (!participant.subscribedValue && options.membersOnly()) {
                    val nonAnonymous = options.conversation.getAttribute("non_anonymous")
                    // non_anonymous must be present and read as true; any other text counts as
                    // false.
                    if (nonAnonymous != null && nonAnonymous.toBoolean()) {
                        menuList.add(ParticipantMenuAction.INVITE)
                    }
                }
                val myRank = selfParticipant.affiliationValue.rank
                // At rank 4 or more, admin can be given or removed only for lower-ranked
                // participants, while owner can be given or removed for any participant.
                if (myRank >= 4) {
                    if (myRank > participant.affiliationValue.rank) {
                        if (participant.affiliationValue == MucOptions.Affiliation.ADMIN) {
                            menuList.add(ParticipantMenuAction.REMOVE_ADMIN)
                        } else {
                            menuList.add(ParticipantMenuAction.GIVE_ADMIN)
                        }
                    }
                    if (participant.affiliationValue == MucOptions.Affiliation.OWNER) {
                        menuList.add(ParticipantMenuAction.REMOVE_OWNER)
                    } else {
                        menuList.add(ParticipantMenuAction.GIVE_OWNER)
                    }
                }
                // At rank 3 or more, removal is offered only for strictly lower ranks, and phone
                // copying is offered for everyone. For example, an admin (rank 3) sees
                // REMOVE_FROM_ROOM for a member but not for another admin.
                if (myRank >= 3
                ) {
                    if (myRank > participant.affiliationValue.rank) {
                        menuList.add(ParticipantMenuAction.REMOVE_FROM_ROOM)
                    }
                    menuList.add(ParticipantMenuAction.COPY_PHONE)
                }
                item = menuList
            }

            val ui =
                ParticipantUi(
                    displayName = displayName,
                    statusText = status,
                    affiliationLabel = status2,
                    contact = contact,
                    participant = participant,
                    availableActions = item,
                )
            uiParticipants.add(ui)
        }
        participantsState = uiParticipants
        // mark loading finished and refresh UI
        participantsLoading = false
        updateView()
    }

    /**
     * A successful affiliation change triggers a refresh; a failed one only shows a toast naming
     * the JID.
     */
    override fun onAffiliationChangedSuccessful(jid: Jid) {
        refreshUi()
    }

    override fun onAffiliationChangeFailed(jid: Jid) {
        displayToast(getString(R.string.could_not_change_affiliation, jid.toString()))
    }

    /**
     * The results of a configuration push only show a toast; the view is not refreshed here.
     */
    public override fun onPushSucceeded() {
        displayToast(getString(R.string.modified_conference_options))
    }

    public override fun onPushFailed() {
        displayToast(getString(R.string.could_not_modify_conference_options))
    }

    /**
     * Ranks above 2 use the affiliation's own string resource; every lower rank reads as member.
     */
    fun getStatus(participant: Participant): String =
        if (participant.affiliationValue.rank > 2) {
            this.getString(participant.affiliationValue.resId)
        } else {
            this.getString(R.string.member)
        }

    /**
     * Builds the invite URL from the room's escaped local part and a Checksum.quick token of it,
     * then offers it as plain text through a chooser. When no app can receive it, a toast is shown
     * instead.
     */
    fun shareInviteLink() {
        // Build https://invite.messenger.example/{addr}/{checksum}
        val convo = this.conversation ?: return
        val addr = convo.contactJid.escapedLocal
        val token = Checksum.quick(addr)
        val url = String.format("https://invite.messenger.example/%s/%s", addr, token)
        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("text/plain")
        intent.putExtra(Intent.EXTRA_TEXT, url)
        try {
            this.startActivity(
                Intent.createChooser(intent, this.getText(R.string.share_invite_link)),
            )
        } catch (e: ActivityNotFoundException) {
            Toast
                .makeText(this, R.string.no_application_to_share_uri, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /** Reports the group itself, with its latest messages. */
    fun reportSpamOrAbuse() {
        // Does nothing without a conversation; otherwise it passes the room's own address as the
        // reported JID.
        conversation?.let { reportUser(it, it.contactJid) }
    }

    /** After confirmation, deletes this device's copies of the files shared in the group. */
    fun deleteLinksAndFiles(conversation: Conversation) {
        // Files are deleted only on the positive button: each file or image message in
        // conversation.messages has its local file removed through fileBackend.
        AlertDialog.Builder(this)
            .setMessage(R.string.delete_links_and_files_question)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.delete) { _, _ ->
                conversation.messages.filter { it.isFileOrImage() }.forEach { xmppConnectionService.fileBackend.getFile(it).delete() }
            }.show()
    }

    /** Opens the details of a participant that is a contact. */
    fun switchToContactDetails(contact: Contact) {
        startActivity(Intents.createIntentForContact(this, contact, false))
    }

    override fun onStop() {
        // Removes the listener registered in onBackendConnected; the ?. skips this when no service
        // is bound.
        xmppConnectionService?.removeOnConversationListChangedListener(this)
        super.onStop()
    }

    /**
     * Sorts admins (rank 3 or more) first. Within each group, keys with a roster name of their own
     * come before those without, and names compare in lowercase under Locale.ROOT. Keys without a
     * name compare by their fallback. For example, a non-admin "Adam" sorts after an admin "zoe".
     */
    class ParticipantSortKey(
        private val displayName: String?,
        private val fallback: String,
        private val isAdmin: Boolean,
    ) : Comparable<ParticipantSortKey> {
        override fun compareTo(other: ParticipantSortKey): Int {
            val otherIsAdmin = other.isAdmin
            val otherDisplayName = other.displayName
            if (this.isAdmin && !otherIsAdmin) {
                return -1
            } else if (!this.isAdmin && otherIsAdmin) {
                return 1
            } else if (this.displayName != null && otherDisplayName != null) {
                return this.displayName.lowercase(Locale.ROOT).compareTo(
                    otherDisplayName.lowercase(Locale.ROOT),
                )
            } else if (this.displayName != null) {
                return -1
            } else if (otherDisplayName != null) {
                return 1
            } else {
                return this.fallback.lowercase(Locale.ROOT).compareTo(
                    other.fallback.lowercase(Locale.ROOT),
                )
            }
        }
    }

    companion object {
        /**
         * Base avatar size passed through getPixel; AvatarLookup requests 1.5 times it, which is
         * 72.
         */
        val AVATAR_SIZE: Int = 48
    }
}
