package eu.pelnemex.conversations.ui.reported

import android.graphics.Bitmap

import rocks.xmpp.addr.Jid

/** A single reported occupant rendered by the manager. */
data class ReportedUser(
    val jid: Jid,
    val displayName: String,
    val phoneNumber: String,
    val reportCount: Int,
    val avatar: Bitmap?,
)
