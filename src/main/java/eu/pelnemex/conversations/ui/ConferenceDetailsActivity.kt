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
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.entities.MucOptions
import eu.pelnemex.conversations.entities.MucOptions.User as Participant
import eu.pelnemex.conversations.services.XmppConnectionService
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

/**
 * Details screen for one group chat. It listens for conversation, configuration, room-destroy,
 * affiliation and role events, and rebuilds the Compose state from the conversation's room
 * options.
 */
class ConferenceDetailsActivity :
    XmppActivity(),
    XmppConnectionService.OnConversationUpdate,
    XmppConnectionService.OnConfigurationPushed,
    XmppConnectionService.OnRoomDestroy,
    XmppConnectionService.OnAffiliationChanged,
    XmppConnectionService.OnRoleChanged {
    /**
     * Null until the first updateView, and the screen draws nothing while it is null. Because it
     * is Compose state, each assignment causes a recomposition.
     */
    private var uiState by mutableStateOf<ConferenceDetailsUiState?>(null)
    /**
     * Read from the "uuid" intent extra once a backend connection exists; later connections reuse
     * it.
     */
    var uuid: String? = null
    var conversation: Conversation? = null
    var participantsLoading: Boolean = false
    var participantsState: List<ParticipantUi> = emptyList()
    var anonCount: Int = 0
    var showAnonCount: Boolean = false
    var advancedMode: Boolean = false
    /**
     * Replaced with a new Bundle on every onCreate.
     */
    var changedGroupOptions: Bundle = Bundle()

    /**
     * enableEdgeToEdge runs before super.onCreate so the window is set up before any content is
     * attached.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Enable edge-to-edge
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        this.changedGroupOptions = Bundle()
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
        setContent {
            MoyaTheme(isDarkMode, fontSize) {
                // The callbacks below use conversation!!. They can only fire once uiState exists,
                // and uiState is set only after conversation has been resolved.
                uiState?.let { state ->
                    ConferenceDetailsScreen(
                        uiState = state,
                        onBack = { finish() },
                        onAvatarLoad = AvatarLookup(this, 0),
                        onInvite = {
                            val selectorDialog =
                                ConferenceInvitePagerFragment.newInstance(
                                    conversation!!.uuid,
                                )
                            selectorDialog.show(
                                supportFragmentManager,
                                ConferenceInvitePagerFragment.FRAGMENT_TAG,
                            )
                        },
                        onNavigateToAccount = {
                            val intent = Intent(this@ConferenceDetailsActivity, EditAccountActivity::class.java)
                            intent.putExtra("jid", conversation!!.account.getJid().asBareJid().toString())
                            startActivity(intent)
                        },
                        onReportSpamOrAbuse = { reportSpamOrAbuse() },
                        onDeleteLinksAndFiles = {
                            deleteLinksAndFiles(conversation!!)
                        },
                        onLeaveConference = {
                            xmppConnectionService.archiveConversation(conversation)
                        },
                        onDeleteConference = {
                            showDeleteConferenceDialog(conversation!!)
                        },
                        onRename = { renameRoomDialog(conversation!!) },
                        onEditDescription = {
                            roomDescriptionDialog(
                                conversation!!,
                            )
                        },
                        onEditRules = { roomRulesDialog(conversation!!) },
                        onContactClick = {
                            val jid = it
                            val contact = jid.let { conversation!!.account.roster.getContact(jid) }
                            val intent: Intent?
                            if (contact != null && contact.showInRoster()) {
                                intent =
                                    Intents
                                        .createIntentForContact(
                                            this@ConferenceDetailsActivity,
                                            contact,
                                            false,
                                        )
                            } else {
                                intent =
                                    Intents.createIntentForUnknownContact(
                                        conversation!!.account,
                                        jid,
                                    )
                            }
                            startActivity(intent)
                        },
                        onContactLongClick = {
                            showParticipantContextMenuFromVm(
                                it,
                            )
                        },
                        onNotifyChange = { persistNotifySetting(it) },
                        onConferenceOptions = { conversationOptions() },
                        onShareConference = { shareInviteLink() },
                    )
                }
            }
        }
    }

    /**
     * A UI refresh only recomputes participants, and that in turn rebuilds the whole uiState
     * through updateView.
     */
    override fun refreshUiReal() {
        updateParticipants()
    }

    /**
     * Destroy callbacks can arrive off the main thread, so the toast and finish are posted to the
     * UI thread.
     */
    override fun onRoomDestroySucceeded() {
        runOnUiThread(
            Runnable {
                Toast
                    .makeText(
                        this@ConferenceDetailsActivity,
                        R.string.destroy_room_successful,
                        Toast.LENGTH_SHORT,
                    ).show()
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

    /**
     * If the theme changed while this screen was in the background, recreate it so the new theme
     * applies.
     */
    override fun onStart() {
        super.onStart()
        val mask = ThemeHelper.find(this)
        if (mTheme != mask) {
            recreate()
        }
    }

    /**
     * Pending invites run first. After that, a missing uuid or missing extras ends setup silently,
     * while an unknown uuid closes the screen.
     */
    override fun onBackendConnected() {
        val service = this.xmppConnectionService
        if (service == null) {
            return
        }
        if (this.mPendingConferenceInvite != null) {
            mPendingConferenceInvite!!.execute(this)
            this.mPendingConferenceInvite = null
        }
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
        this.conversation = service.findConversationByUuid(this.uuid)
        if (conversation == null) {
            finish()
            return
        }
        // Asks for the current room subscription state; the results come back later through the
        // update callbacks.
        service.retrieveCurrentMucSubState(
            conversation!!.account,
            conversation!!.contactJid.asBareJid(),
        )
        updateParticipants()
    }

    /**
     * Closes the screen once the conversation is no longer open, for example after leaving.
     * Otherwise it refreshes.
     */
    override fun onConversationUpdate() {
        val service = this.xmppConnectionService
        val conversation = this.conversation
        if (service != null && conversation != null) {
            if (!service.isConversationStillOpen(conversation)) {
                finish()
                return
            }
        }
        refreshUi()
    }

    /**
     * Derives every field of uiState from the room options. Rank 4 or higher unlocks owner-level
     * controls, and rank 3 or higher unlocks admin-level ones.
     */
    fun updateView() {
        val convo = this.conversation ?: return
        val options = convo.mucOptions
        val conversation = options.conversation
        val self = options.self
        val account = convo.account
        val ownJid = account.requireJid()
        val accountAddress = ownJid.asBareJid().toString()

        // The names are crossed in the state below: this value feeds canChangeRoomParameters, and
        // the rank-3 value feeds canAdministerRoom.
        val advanceMode = self != null && self.affiliationValue.rank >= 4
        val canChangeRoomParameters = self != null && self.affiliationValue.rank >= 3
        val descriptionObj = MucOptions.MucOptionsRoomDescription.fromJson(conversation.getAttribute("muc_room_description"))
        val roomDescription = descriptionObj?.description ?: ""
        val roomRules = descriptionObj?.rules ?: ""
        val roomName = options.name ?: ""
        val currentAccount = getString(R.string.using_account, accountAddress)
        val localPart = ownJid.local
        val phoneNumber = PhoneNumberFormatter.format(localPart)
        val accountRole = self?.let { getStatus(it) }
        val roomStateRes =
            if (options.membersOnly()) R.string.private_conference else R.string.public_conference
        val membersOnly = options.membersOnly()
        val moderated = conversation.getAttribute("moderated")?.toBoolean() == true
        val allowInvite = options.canInvite()
        // The description row is shown to rank 3 and above even when the description is empty, so
        // they can add one. Rules need rank 4 and above or existing text.
        val showDescription = canChangeRoomParameters || roomDescription.isNotEmpty()
        val showRules = advanceMode || roomRules.isNotEmpty()

        val mutedTillRaw = convo.getAttribute("muted_till")
        // A missing or non-numeric "muted_till" counts as 0, meaning not muted.
        val mutedTill: Long =
            mutedTillRaw?.let {
                try {
                    it.toLong()
                } catch (_: NumberFormatException) {
                    0L
                }
            } ?: 0L
        // Only Long.MAX_VALUE maps to NEVER. Any other value falls through to ALWAYS if
        // alwaysNotify() holds, and to MENTIONED otherwise.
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
     * The change is written to the database first and the notification state refreshed second, so
     * the notification reads the new value.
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
     * Calls updateView twice: once to show loading, then again with the finished list and the
     * anonymous count.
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
        val allowInvitation = self != null && self.affiliationValue.rank >= 3
        val roster = mucOptions.conversation.account.roster
        // In a public room where the user is below rank 3, only participants of rank 3 or higher
        // are listed. Everyone else is counted as anonymous.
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

        // Sort keys are computed once per participant so the comparator does not repeat roster
        // lookups on every comparison.
        val keys = HashMap<Participant, ParticipantSortKey>()
        for (participant in sortedParticipants) {
            val contact = roster.getContact(participant.jid)
            val key =
                ParticipantSortKey(
                    contact?.getDisplayNameNoFallback(),
                    if (contact != null) {
                        contact.getDisplayName()
                    } else {
                        // Without a roster contact, an empty or null nick falls back to the full
                        // JID text.
                        participant.nick?.ifEmpty { null } ?: participant.jid.toString()
                    },
                    participant.affiliationValue.rank >= 3,
                )
            keys.put(participant, key)
        }
        sortedParticipants.sortWith(ParticipantComparator { a, b -> keys[a]!!.compareTo(keys[b]!!) })

        val subscribedCount = subscribedParticipants.size
        // Counts the participants removed by the filter above. For example, 10 subscribed with 3
        // listed gives 7.
        anonCount = subscribedCount - sortedParticipants.size
        showAnonCount = !allowInvitation && anonCount > 0

        // populate participants UI models
        val uiParticipants = ArrayList<ParticipantUi>(sortedParticipants.size)
        for (participant in sortedParticipants) {
            val jid = participant.jid
            val contact = roster.getContact(jid)
            val displayName = jid.toString()
            val status =
                if (contact != null && contact.getDisplayNameNoFallback() != null) {
                    contact.getDisplayName()
                } else {
                    getStatus(participant)
                }
            val status2 = if (contact != null && participant.affiliationValue.rank > 2) getStatus(participant) else null
            val item: List<ParticipantMenuAction>
            val options = conversation.mucOptions
            val selfParticipant: Participant? = options.self
            // With no self entry yet, participants get no context actions.
            if (selfParticipant == null) {
                item = emptyList()
            } else {
                val contact = conversation.account.roster.getContact(jid)
                val menuList = ArrayList<ParticipantMenuAction>()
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
                menuList.add(ParticipantMenuAction.REPORT_USER)

                // In a private, non-anonymous room, offer inviting
                // participants who are not subscribed yet.
                if (!participant.subscribedValue && options.membersOnly()) {
                    val nonAnonymous = options.conversation.getAttribute("non_anonymous")
                    if (nonAnonymous != null && nonAnonymous.toBoolean()) {
                        menuList.add(ParticipantMenuAction.INVITE)
                    }
                }
                val myRank = selfParticipant.affiliationValue.rank
                // Admin toggles appear only for targets ranked below the user. Owner toggles
                // appear for every target, including other owners.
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
                // Removal requires strictly outranking the target, so admins cannot remove other
                // admins.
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

    override fun onAffiliationChangedSuccessful(jid: Jid) {
        refreshUi()
    }

    override fun onAffiliationChangeFailed(jid: Jid) {
        displayToast(getString(R.string.could_not_change_affiliation, jid.toString()))
    }

    public override fun onPushSucceeded() {
        displayToast(getString(R.string.modified_conference_options))
    }

    public override fun onPushFailed() {
        displayToast(getString(R.string.could_not_modify_conference_options))
    }

    /**
     * Ranks 3 and above use their affiliation's own label; everything at rank 2 or below shows as
     * "member".
     */
    fun getStatus(participant: Participant): String =
        if (participant.affiliationValue.rank > 2) {
            this.getString(participant.affiliationValue.resId)
        } else {
            this.getString(R.string.member)
        }

    fun shareInviteLink() {
        // Build https://invite.messenger.example/{addr}/{checksum}
        val convo = this.conversation ?: return
        // The link is the escaped local part followed by a quick checksum of that same text.
        val addr = convo.contactJid.escapedLocal
        val token = Checksum.quick(addr)
        val url = String.format("https://invite.messenger.example/%s/%s", addr, token)
        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("text/plain")
        intent.putExtra(Intent.EXTRA_TEXT, url)
        // When no app can handle the share chooser, a toast is shown instead of crashing.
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
        conversation?.let { reportUser(it, it.contactJid) }
    }

    /** After confirmation, deletes this device's copies of the files shared in the group. */
    fun deleteLinksAndFiles(conversation: Conversation) {
        AlertDialog.Builder(this)
            .setMessage(R.string.delete_links_and_files_question)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.delete) { _, _ ->
                conversation.messages.filter { it.isFileOrImage() }.forEach { xmppConnectionService.fileBackend.getFile(it).delete() }
            }.show()
    }

    /** Owners confirm that the room is destroyed; anyone else leaves it at once. */
    fun showDeleteConferenceDialog(conversation: Conversation) {
        val service = xmppConnectionService ?: return
        val self = conversation.mucOptions.self
        if (self != null && self.affiliationValue.rank >= 4) {
            AlertDialog.Builder(this)
                .setMessage(R.string.you_owner_destroy_when_leave)
                .setPositiveButton(R.string.destroy) { _, _ ->
                    service.destroyConversation(conversation, this)
                    Toast.makeText(this, R.string.please_wait, Toast.LENGTH_SHORT).show()
                }.setNegativeButton(R.string.cancel, null)
                .show()
        } else {
            Toast.makeText(this, R.string.leaving_conference, Toast.LENGTH_SHORT).show()
            service.archiveConversation(conversation, false)
            finish()
        }
    }

    /** Asks for a text, prefilled with text; onAccept gets what was entered. */
    private fun editTextDialog(title: Int, text: String?, onAccept: (String) -> Unit) {
        val input = EditText(this)
        input.append(text ?: "")
        AlertDialog.Builder(this)
            .setTitle(title)
            .setView(input)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) { _, _ -> onAccept(input.text.toString()) }
            .show()
    }

    /**
     * A changed name is sent to the room as its subject; owners also store it as the room's name in
     * its (persistent) configuration.
     */
    fun renameRoomDialog(conversation: Conversation) {
        val subject = conversation.mucOptions.name
        editTextDialog(R.string.edit_subject_label, subject) { value ->
            val xmpp = xmppConnectionService
            if (value != subject && xmpp != null) {
                val trim = value.trim()
                val subjectStanza = MessagePacket()
                subjectStanza.setType(3)
                subjectStanza.setTo(conversation.contactJid.asBareJid())
                subjectStanza.addChild("subject").setContent(trim)
                subjectStanza.setFrom(conversation.account.requireJid().asBareJid())
                xmpp.sendMessagePacket(conversation.account, subjectStanza)
                val self = conversation.mucOptions.self
                if (self != null && self.affiliationValue.rank >= 4) {
                    val config = Bundle()
                    config.putString("muc#roomconfig_persistentroom", "1")
                    config.putString("muc#roomconfig_roomname", trim)
                    XmppConnectionService.pushConferenceConfiguration(conversation.account, conversation.contactJid, config, null)
                }
            }
        }
    }

    fun roomDescriptionDialog(conversation: Conversation) {
        val current = MucOptions.MucOptionsRoomDescription.fromJson(conversation.getAttribute("muc_room_description"))
        editTextDialog(R.string.room_description, current?.description) { pushRoomDescription(conversation, it, false) }
    }

    fun roomRulesDialog(conversation: Conversation) {
        val current = MucOptions.MucOptionsRoomDescription.fromJson(conversation.getAttribute("muc_room_description"))
        editTextDialog(R.string.chat_rules, current?.rules) { pushRoomDescription(conversation, it, true) }
    }

    /**
     * Owners only: the trimmed text (empty clears it, over 100 characters only toasts) becomes the
     * room's description or rules, pushed with the other one as the room's JSON description.
     */
    private fun pushRoomDescription(conversation: Conversation, text: String, rules: Boolean) {
        val value = text.trim()
        if (value.length > 100) {
            Toast.makeText(this, R.string.description_too_long, Toast.LENGTH_SHORT).show()
            return
        }
        val xmpp = xmppConnectionService ?: return
        val self = conversation.mucOptions.self
        if (self == null || self.affiliationValue.rank < 4) return
        val roomDescription =
            MucOptions.MucOptionsRoomDescription.fromJson(conversation.getAttribute("muc_room_description")) ?: return
        if (rules) roomDescription.rules = value.ifEmpty { null } else roomDescription.description = value.ifEmpty { null }
        val configuration = Bundle()
        configuration.putString("muc#roomconfig_roomdesc", MucOptions.MucOptionsRoomDescription.toJson(roomDescription))
        Toast.makeText(xmpp, R.string.updating, Toast.LENGTH_SHORT).show()
        XmppConnectionService.pushConferenceConfiguration(conversation.account, conversation.contactJid, configuration, null)
    }

    /** The participant's actions, as a list to pick one from. */
    fun showParticipantContextMenuFromVm(ui: ParticipantUi) {
        val actions = ui.availableActions
        AlertDialog.Builder(this)
            .setTitle(ui.displayName)
            .setItems(actions.map { getString(it.labelRes) }.toTypedArray()) { _, which ->
                onParticipantAction(ui, actions[which])
            }.show()
    }

    private fun onParticipantAction(ui: ParticipantUi, action: ParticipantMenuAction) {
        val cn = conversation ?: return
        val xmpp = xmppConnectionService ?: return
        val participant = ui.participant
        val jidX = participant.jid
        val contact = ui.contact
        when (action) {
            ParticipantMenuAction.START_CONVERSATION ->
                switchToConversation(xmpp.findOrCreateConversation(cn.account, jidX.asBareJid(), false, false, true))
            ParticipantMenuAction.CONTACT_DETAILS -> if (contact != null) startActivity(Intents.createIntentForContact(this, contact, false))
            // A private-chat invite to the occupant (room address plus nick), carrying the contact's real address.
            ParticipantMenuAction.PRIVATE_CHAT_INVITE -> {
                val nick = participant.nick
                if (contact != null && nick != null) {
                    xmpp.sendMessage(
                        Message(cn, "http://messenger.example/private-chat-invite", 0, 1).apply {
                            type = 4
                            counterpart = cn.contactJid.withResource(nick)
                            trueCounterpart = contact.jid
                        },
                    )
                }
            }
            ParticipantMenuAction.REPORT_USER -> reportUser(cn, jidX)
            ParticipantMenuAction.INVITE ->
                if (participant.affiliationValue.rank >= 2) xmpp.directInvite(cn, jidX) else xmpp.invite(cn, jidX)
            ParticipantMenuAction.GIVE_ADMIN ->
                xmpp.changeAffiliationInConference(cn, jidX, MucOptions.Affiliation.ADMIN, this)
            ParticipantMenuAction.REMOVE_ADMIN, ParticipantMenuAction.REMOVE_OWNER ->
                xmpp.changeAffiliationInConference(cn, jidX, MucOptions.Affiliation.MEMBER, this)
            ParticipantMenuAction.GIVE_OWNER ->
                xmpp.changeAffiliationInConference(cn, jidX, MucOptions.Affiliation.OWNER, this)
            // Members-only rooms just drop the affiliation; public rooms ban, after confirmation.
            ParticipantMenuAction.REMOVE_FROM_ROOM ->
                if (cn.mucOptions.membersOnly()) {
                    xmpp.changeAffiliationInConference(cn, jidX, MucOptions.Affiliation.NONE, this)
                } else {
                    val displayName = contact?.displayName ?: PhoneNumberFormatter.format(jidX.local)
                    AlertDialog.Builder(this)
                        .setTitle(R.string.ban_from_conference)
                        .setMessage(getString(R.string.removing_from_public_conference, displayName))
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ban_now) { _, _ ->
                            xmpp.changeAffiliationInConference(cn, jidX, MucOptions.Affiliation.OUTCAST, this)
                        }.show()
                }
            ParticipantMenuAction.COPY_PHONE ->
                if (copyTextToClipboard(R.string.copy_phonenumber, PhoneNumberFormatter.format(jidX.local))) {
                    Toast.makeText(this, R.string.phonenumber_copied_to_clipboard, Toast.LENGTH_SHORT).show()
                }
        }
    }

    /** Members-only, (in advanced mode) moderated and non-anonymous, to change and push. */
    fun conversationOptions() {
        val conv = conversation ?: return
        val xmpp = xmppConnectionService ?: return
        val options = conv.mucOptions
        val labels = ArrayList<CharSequence>()
        val checked = ArrayList<Boolean>()
        labels.add(getString(R.string.members_only))
        checked.add(options.membersOnly())
        if (advancedMode) {
            labels.add(getString(R.string.moderated))
            checked.add(conv.getAttribute("moderated")?.toBoolean() ?: false)
        }
        labels.add(getString(R.string.non_anonymous))
        checked.add(conv.getAttribute("non_anonymous")?.toBoolean() ?: false)
        val checkedArray = checked.toBooleanArray()
        AlertDialog.Builder(this)
            .setTitle(R.string.conference_options)
            .setMultiChoiceItems(labels.toTypedArray(), checkedArray, CheckedItemListener(checkedArray))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm, ConfigSaveClickListener(this, conv, xmpp, options, checkedArray))
            .show()
    }

    /**
     * Ordering: admins (rank 3 or higher) come first. Next come entries with a roster display
     * name, ordered case-insensitively under the root locale. Last come the rest, ordered by
     * fallback.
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
        val AVATAR_SIZE: Int = 48
    }
}
