/*
 * Builds a report about one contact for Gson to send, with the reported JID, an optional reason,
 * an optional group JID and snapshots of messages. The Message constructor starts the list with
 * the reported message and then walks backward for more from the same sender. The String
 * constructor starts with an empty list, so only reports built that way get messages from
 * includePreviousMessages(conversation).
 */
package eu.pelnemex.conversations.binu.network.request

import com.google.gson.annotations.SerializedName

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Conversational
import eu.pelnemex.conversations.entities.Message

class ReportUserRequest {
    @SerializedName("reported_jid")
    val reported: String
    @SerializedName("reason")
    var reason: String = ""
    @SerializedName("messages")
    val messages: MutableList<ReportMessage>
    @SerializedName("group_jid")
    var groupJid: String = ""

    constructor(message: Message) {

        // Throws IllegalArgumentException when the message has no contact or JID, so a report
        // always names someone; this escaped string is also what earlier messages are matched
        // against.
        this.reported = requireNotNull(message.contact?.jid?.toEscapedString()) {
            "Unable to determine reported contact JID"
        }

        this.messages = mutableListOf(ReportMessage.of(message))

        // include up to 4 previous messages from the reported contact for context
        this.includePreviousMessages(message, MAX_PREV_MESSAGES -1)
    }

    /**
     * Walks the prev() chain from newest to oldest and adds only messages whose contact JID equals
     * reported; other senders are skipped without using up the count. With max 4 and earlier
     * senders B, A, B, A, A, A, the four A messages are added and both B messages are ignored.
     */
    private fun includePreviousMessages(message: Message, max: Int) {
        var count = max
        var m: Message? = message.prev()
        while (m != null && count > 0) {
            if (m.contact?.jid?.toEscapedString() == this.reported) {
                this.messages.add(ReportMessage.of(m))
                count -= 1
            }
            m = m.prev()
        }
    }

    /**
     * groupJid keeps its empty default unless the conversation is in MODE_MULTI.
     */
    fun includeGroupJid(conversation: Conversation) {
        if (conversation.mode == Conversational.MODE_MULTI) {
            this.groupJid = conversation.contactJid.toEscapedString()
        }
    }


    fun includePreviousMessages(conversation: Conversation) {
        // only include previous messages if no message has been added to the report yet
        if (messages.isEmpty()) {
            conversation.getLatestMessage()?.let { includePreviousMessages(it, MAX_PREV_MESSAGES) }
        }
    }


    /**
     * The list starts empty, so includePreviousMessages(conversation) will add up to five matching
     * messages that are older than the latest one; the latest message itself is never added,
     * because the walk starts at prev().
     */
    constructor(reported: String) {
        this.reported = reported
        this.messages = mutableListOf()
    }

    class ReportMessage {
        @SerializedName("to_jid")
        var to: String = ""
        @SerializedName("body")
        var body: String = ""
        @SerializedName("is_group_chat")
        var isGroupChat: Boolean = false
        @SerializedName("timestamp")
        var timestamp: Long = 0

        companion object {
            /**
             * Sets to as the counterpart's bare JID, or the conversation's bare JID when there is
             * no counterpart. A received message in a single-mode conversation instead uses the
             * account's own bare JID, if that is set.
             */
            @JvmStatic
            fun of(message: Message): ReportMessage {
                val r = ReportMessage()

                r.timestamp = message.timeSent

                val counterpart = message.counterpart
                val conversation: Conversational = message.conversation
                if (counterpart != null) {
                    r.to = counterpart.asBareJid().toEscapedString()
                } else {
                    r.to =  conversation.jid.asBareJid().toEscapedString()
                }

                r.body = message.body
                r.isGroupChat = conversation.mode == Conversational.MODE_MULTI

                if (conversation.mode == Conversational.MODE_SINGLE && message.status == Message.STATUS_RECEIVED) {
                    val accountJid = conversation.account.jid
                    if (accountJid != null) {
                        r.to = accountJid.asBareJid().toEscapedString()
                    }
                }

                return r
            }
        }
    }

    companion object {
        /**
         * The Message constructor keeps at most this many messages: the reported one plus four
         * earlier ones.
         */
        private const val MAX_PREV_MESSAGES = 5
    }
}
