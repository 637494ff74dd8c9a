/*
 * Shows an email thread's subject, thread id and participants in Compose. onCreate reads the
 * conversation uuid from the intent and binds the view to three state-backed properties, while
 * onBackendConnected and refreshUiReal each start an XmppActivityTask on a new thread.
 * loadConversationDetails parses the latest message body as JSON and builds a deduplicated
 * participant list. It then posts the results to the UI thread through
 * EmailDetailActivityRunnable, whose assignments make the view recompose. ParticipantAvatar and
 * ParticipantInitialCircle draw each participant's photo or initial.
 */
package eu.pelnemex.conversations.ui

import android.os.Bundle

import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp

import coil3.compose.SubcomposeAsyncImage

import eu.pelnemex.conversations.ui.profile.ProfilePreferences
import eu.pelnemex.conversations.utils.EmailAddressUtil

import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * Email detail activity - displays subject, thread id and participants of an email conversation
 */
class EmailDetailActivity : XmppActivity() {
    
    /**
     * Set from the "uuid" extra; when it is absent, loadConversationDetails returns without
     * changing anything.
     */
    var conversationUuid: String? = null
    /**
     * Backed by Compose state, so assigning these recomposes the content set in onCreate.
     */
    var subject by mutableStateOf("")
    var participants by mutableStateOf<List<EmailParticipant>>(emptyList())
    var threadId by mutableStateOf("")
    
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        
        supportActionBar?.hide()
        
        conversationUuid = intent.getStringExtra("uuid")
        
        // Load preferences for compose rendering
        val prefs = preferences
        val resources = resources
        // Read once here and passed as the initial size; later changes are written back through
        // onFontSizeChanged.
        val fontSize = ProfilePreferences.readFontSize(prefs, resources)
        
        val composeView = ComposeView(this).apply {
            setContent {
                // The lambda reads subject, participants and threadId, so Compose re-runs it
                // whenever one of them is reassigned.
                EmailDetailView(
                    subject = subject,
                    participants = participants,
                    threadId = threadId,
                    onBackClick = { finish() },
                    initialFontSize = fontSize,
                    onFontSizeChanged = { size ->
                        // Font size changed - persist it
                        ProfilePreferences.writeFontSize(
                            size,
                            preferences
                        )
                    }
                )
            }
        }
        
        setContentView(composeView)
    }
    
    override fun onBackendConnected() {
        // Load the details off the UI thread: the thread's attributes, with the participants' address-book names
        Thread(XmppActivityTask(this, 3)).start()
    }
    
    override fun refreshUiReal() {
        // Starts the same task as onBackendConnected, on a fresh thread for every call.
        Thread(XmppActivityTask(this, 3)).start()
    }

    /**
     * Returns silently when the uuid, conversation, latest message or JSON body is missing or
     * unparsable, leaving the current state as it is. It hands its results to runOnUiThread
     * instead of setting the state properties directly.
     */
    private fun loadConversationDetails() {
        val uuid = conversationUuid ?: return
        val conversation = xmppConnectionService?.findConversationByUuid(uuid) ?: return
        val message = conversation.latestMessage ?: return
        val data = try {
            JSONObject(message.body)
        } catch (e: JSONException) {
            return
        }
        val subject = data.optString("subject")
        // optString yields an empty string for a missing key, so a body without "threadId" falls
        // back to the message uuid.
        val threadId = data.optString("threadId").ifEmpty { message.uuid }
        // The account's bare JID, lowercased, is the own address that is left out of the list.
        val ownEmail = conversation.account.jid.asBareJid().toString().lowercase(Locale.ROOT)
        val seen = LinkedHashSet<String>()
        val participants = ArrayList<EmailParticipant>()

        // Adds each address of a comma separated list once, skipping the own address
        fun addAddress(addresses: String?) {
            if (addresses == null) return
            addresses.split(",")
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .forEach { address ->
                    val bare = EmailAddressUtil.extractBareEmail(address)
                    val key = bare.lowercase(Locale.ROOT)
                    if (seen.add(key) && key != ownEmail) {
                        // Only the address is given; the remaining three arguments are null.
                        participants.add(EmailParticipant(bare, null, null, null))
                    }
                }
        }

        // Calling from, then to, then cc fixes the list order, and the first occurrence of an
        // address wins.
        addAddress(data.optString("from"))
        addAddress(data.optString("to"))
        addAddress(data.optString("cc"))

        // classId 0 selects the branch of EmailDetailActivityRunnable that assigns subject,
        // threadId and participants.
        runOnUiThread(EmailDetailActivityRunnable(this, subject, threadId, participants, 0))
    }
}

/** A participant's photo from the address book, or while there is none (or it fails) the initial circle. */
@Composable
fun ParticipantAvatar(participant: EmailParticipant) {
    // With no photo Uri, no image load is started at all.
    if (participant.photoUri == null) {
        ParticipantInitialCircle(participant)
        return
    }
    // The initial circle also fills the slot while loading and on failure, at the same 40dp size
    // as the image.
    SubcomposeAsyncImage(
        model = participant.photoUri,
        contentDescription = null,
        modifier = Modifier.size(40.dp).clip(CircleShape),
        loading = { ParticipantInitialCircle(participant) },
        error = { ParticipantInitialCircle(participant) },
    )
}

/** The first letter of a participant's name (else address) in a circle. */
@Composable
fun ParticipantInitialCircle(participant: EmailParticipant) {
    Box(Modifier.size(40.dp).background(MaterialTheme.colorScheme.secondaryContainer, CircleShape), Alignment.Center) {
        // The display name is used when set, otherwise the address; take(1) on a shorter string
        // returns it whole, so empty text cannot throw.
        Text((participant.displayName ?: participant.address).take(1).uppercase())
    }
}
