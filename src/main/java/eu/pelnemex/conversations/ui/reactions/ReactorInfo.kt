package eu.pelnemex.conversations.ui.reactions

import android.graphics.Bitmap
import rocks.xmpp.addr.Jid

// --- Data ---

data class ReactorInfo(
    val jid: Jid,
    val displayName: String,
    val isCurrentUser: Boolean,
    val emoji: String,
    val avatar: Bitmap?
)
