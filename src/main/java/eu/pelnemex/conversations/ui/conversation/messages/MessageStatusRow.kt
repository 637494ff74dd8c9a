/*
 * Builds the footer row under a message bubble. It walks the merge chain to find the status of the
 * last merged message and derives a pending stage that advances as the message ages. From these it
 * picks either a status label or the relative time, then adds the file size and a data-free tag.
 * rememberPendingStage runs a coroutine that re-checks the stage once a second until it reaches
 * Stuck. DeliveryTick and PendingClock draw the icon from that status and stage, while the
 * caller's clockTick forces the relative time to be recomputed.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.theme.MoyaColors
import eu.pelnemex.conversations.ui.theme.resolveThemeColor
import eu.pelnemex.conversations.utils.MessageUtils
import eu.pelnemex.conversations.utils.UIHelper
import kotlinx.coroutines.delay
import nu.bi.moya.R

/**
 * Footer under a message bubble: the status label or relative time, the
 * file size with its data-free hint, the edited pencil and the delivery tick.
 * The status is read from the last message of the merge chain.
 */
@Composable
fun MessageStatusRow(
    message: Message,
    clockTick: Long,
    modifier: Modifier,
    sizeOverride: Long?,
) {
    // The context is captured here because readableTimeDifference runs inside the remember lambda,
    // which is not composable and cannot read LocalContext itself.
    val context = LocalContext.current
    // The three data-free strings are resolved during composition and also used as remember keys
    // below, so a change in resources rebuilds the suffix.
    val already_sent = stringResource(R.string.not_datafree)
    val only_sent_me = stringResource(R.string.sent_to_you_datafree)
    val label_datafree = stringResource(R.string.datafree)
    // stringResource is composable and cannot be called inside a remember calculation, so the
    // labels are read up front and bundled here.
    val labels =
        StatusLabels(
            offering = stringResource(R.string.offering),
            sendFailed = stringResource(R.string.send_failed),
            emailSending = stringResource(R.string.email_sending),
            waiting = stringResource(R.string.waiting_for_connection),
        )
    val conversation = message.conversation
    val isEmailConversation =
        conversation?.isEmailConversation() == true

    // Each step follows next() while the current message is mergeable with it, and the last
    // reached status wins. For example, three merged messages with SEND, SEND, WAITING give
    // WAITING. The `?: break` ends the walk if next() returns null.
    var trailingStatus = message.status
    var next: Message = message
    while (next.mergeable(next.next())) {
        next = next.next() ?: break
        trailingStatus = next.status
    }
    // The merged send time is the age base for the pending stage, so a chain ages from its merged
    // timestamp rather than from this message's own time.
    val trailingTimeSent = message.getMergedTimeSent()

    // Both unsent and waiting statuses count as pending. A waiting email skips the Fresh grace
    // period.
    val pendingStage =
        rememberPendingStage(
            pending = trailingStatus == Message.STATUS_UNSEND || trailingStatus == Message.STATUS_WAITING,
            heldAt = trailingTimeSent,
            emailSending = trailingStatus == Message.STATUS_WAITING && isEmailConversation,
        )

    // clockTick is a key so the relative time is re-rendered when the caller ticks.
    val statusText =
        remember(
            message.uuid,
            message.getMergedTimeSent(),
            trailingStatus,
            pendingStage,
            isEmailConversation,
            clockTick,
        ) {
            // Branch order matters. A waiting email older than 60 s shows the email-sending label,
            // not waiting-for-connection, because its branch comes before the Stuck check.
            when {
                trailingStatus == Message.STATUS_OFFERED -> labels.offering
                trailingStatus == Message.STATUS_SEND_FAILED -> labels.sendFailed
                trailingStatus == Message.STATUS_WAITING && isEmailConversation -> labels.emailSending
                pendingStage == PendingStage.Stuck -> labels.waiting
                else -> UIHelper.readableTimeDifference(context, message.getMergedTimeSent(), false, true)
            }
        }
    // Only a failed send turns the text the error colour; every other status uses
    // onSurfaceVariant.
    val statusError = (trailingStatus == Message.STATUS_SEND_FAILED)
    // Append ` · <size> <tag>` after the timestamp, e.g. ` · 4 kB Not datafree`.
    // The tag is left out when the message has no data-free hint.
    val dataFreeSuffix =
        remember(
            message.uuid,
            message.fileParams.size,
            message.mimeType,
            message.transferable?.status,
            message.status,
            already_sent,
            only_sent_me,
            label_datafree,
            sizeOverride,
        ) {
            // Prefer the size the bubble resolved; fall back to fileParams.size.
            val byteSize = sizeOverride ?: message.fileParams.size ?: 0L
            // A zero or missing size gives an empty suffix, so only the status text shows.
            if (byteSize <= 0L) return@remember ""
            val sizeText = UIHelper.filesizeToString(byteSize)
            // A data-free download is tagged SENT_TO_YOU_DATAFREE when its status is at or below
            // STATUS_RECEIVED, and DATAFREE otherwise.
            val dataFreeTag =
                if (MessageUtils.isDataFreeDownload(message, false)) {
                    if (message.status <= Message.STATUS_RECEIVED) {
                        MessageUtils.DataFreeLabel.SENT_TO_YOU_DATAFREE
                    } else {
                        MessageUtils.DataFreeLabel.DATAFREE
                    }
                } else {
                    val transferable = message.transferable
                    if (transferable != null) {
                        // Transferable status codes
                        when (transferable.status) {
                            // Transferable codes 513, 514, 516 and 519 get no tag. Code 517 gets
                            // none only when the message is neither treated as downloadable nor
                            // hosted remotely. Any other code reads as not data-free.
                            513, 514, 516, 519 -> MessageUtils.DataFreeLabel.NONE
                            517 ->
                                if (!message.treatAsDownloadable() && !message.hasFileOnRemoteHost()) {
                                    MessageUtils.DataFreeLabel.NONE
                                } else {
                                    MessageUtils.DataFreeLabel.NOT_DATAFREE
                                }
                            else -> MessageUtils.DataFreeLabel.NOT_DATAFREE
                        }
                    } else if (message.isFileOrImage || !message.treatAsDownloadable()) {
                        // Without a transferable, files and images and non-downloadable messages
                        // get no tag; the rest read as not data-free.
                        MessageUtils.DataFreeLabel.NONE
                    } else {
                        MessageUtils.DataFreeLabel.NOT_DATAFREE
                    }
                }
            // NONE maps to null, which drops the tag and leaves just ` · <size>`.
            val tag =
                when (dataFreeTag) {
                    MessageUtils.DataFreeLabel.NONE -> null
                    MessageUtils.DataFreeLabel.NOT_DATAFREE -> already_sent
                    MessageUtils.DataFreeLabel.SENT_TO_YOU_DATAFREE -> only_sent_me
                    MessageUtils.DataFreeLabel.DATAFREE -> label_datafree
                }
            if (tag == null) {
                " · $sizeText"
            } else {
                " · $sizeText $tag"
            }
        }
    Row(
        modifier = modifier.padding(top = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The status text and suffix share one Text, so a failed send also tints the size and tag
        // with the error colour.
        Text(
            text = statusText + dataFreeSuffix,
            style = MaterialTheme.typography.labelMedium,
            color =
                if (statusError) {
                    MaterialTheme.colorScheme.error
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
        )
        // The pencil and its leading spacer appear only for edited messages.
        if (message.edited()) {
            androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(4.dp))
            androidx.compose.material3.Icon(
                imageVector = Icons.Filled.Edit,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.size(12.dp),
            )
        }
        // This spacer is always placed, even for statuses where DeliveryTick draws nothing.
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(4.dp))
        // The tick receives trailingStatus rather than message.status, so it reflects the last
        // merged message.
        DeliveryTick(message.type, trailingStatus, pendingStage, clockTick)
    }
}

/** Localised status texts shown in place of the relative time. */
private data class StatusLabels(
    val offering: String,
    val sendFailed: String,
    val emailSending: String,
    val waiting: String,
)

/**
 * Pending stage of an unsent or waiting message, advanced as it ages.
 * Email sends skip the [PendingStage.Fresh] grace period and show the
 * queued clock at once.
 */
@Composable
private fun rememberPendingStage(
    pending: Boolean,
    heldAt: Long,
    emailSending: Boolean,
): PendingStage {
    /**
     * Returning before remember and LaunchedEffect means a message that leaves the pending
     * statuses drops its stored stage and loop. If it becomes pending again, the stage is
     * calculated afresh.
     */
    if (!pending) return PendingStage.None
    val state =
        remember(heldAt, emailSending) {
            // Example initial stages: held 3 s ago and not email gives Fresh; held 3 s ago as
            // email gives Queued; held 61 s ago gives Stuck.
            val age = System.currentTimeMillis() - heldAt
            mutableStateOf(
                when {
                    age >= HOLD_STUCK_THRESHOLD_MS -> PendingStage.Stuck
                    age < HOLD_FRESH_GRACE_MS && !emailSending -> PendingStage.Fresh
                    else -> PendingStage.Queued
                },
            )
        }
    /**
     * The loop restarts whenever heldAt or emailSending changes. Below 5 s the else branch keeps
     * the current value, so a stage never moves back from Queued to Fresh.
     */
    LaunchedEffect(heldAt, emailSending) {
        while (state.value != PendingStage.Stuck) {
            val age = System.currentTimeMillis() - heldAt
            state.value =
                when {
                    age >= HOLD_STUCK_THRESHOLD_MS -> PendingStage.Stuck
                    age >= HOLD_FRESH_GRACE_MS -> PendingStage.Queued
                    else -> state.value
                }
            // No delay follows once Stuck is reached, so the while condition ends the coroutine
            // right away.
            if (state.value != PendingStage.Stuck) delay(HOLD_STATUS_TICK_MS)
        }
    }
    /**
     * Reading state.value during composition makes the caller recompose each time the loop changes
     * the stage.
     */
    return state.value
}

/** Interval at which a pending message re-checks its stage. */
private const val HOLD_STATUS_TICK_MS = 1_000L

/** Age below which a pending message shows no clock yet. */
private const val HOLD_FRESH_GRACE_MS = 5_000L

/** Age from which a pending message reads as "waiting for connection". */
private const val HOLD_STUCK_THRESHOLD_MS = 60_000L

/** Pending-send progression driving [MessageStatusRow]'s label and clock. */
enum class PendingStage { Fresh, Queued, Stuck, None }

/**
 * Tick column for [MessageStatusRow]:
 *   • message type 5                          -> bin icon
 *   • STATUS_UNSEND / STATUS_WAITING          -> pending clock
 *   • STATUS_SEND                             -> done
 *   • STATUS_SEND_RECEIVED                    -> done_all
 *   • STATUS_SEND_DISPLAYED                   -> done_all, highlighted
 *   • anything else                           -> no tick
 */
@Composable
internal fun DeliveryTick(
    type: Int,
    status: Int,
    stage: PendingStage,
    clockTick: Long,
) {
    // The tick colour comes from a theme attribute, falling back to onSurfaceVariant.
    val color =
        resolveThemeColor(
            LocalContext.current,
            R.attr.conversation_list_message_tick,
            MaterialTheme.colorScheme.onSurfaceVariant,
        )
    // Type 5 shows the bin icon before any status is checked, so its status is ignored.
    if (type == 5) {
        Icon(
            painter = painterResource(R.drawable.ic_delete_black_24dp),
            contentDescription = null,
            tint = color,
            modifier = Modifier.size(12.dp),
        )
        return
    }
    // Unsent and waiting statuses delegate to PendingClock, which draws the clock or an empty slot
    // depending on the stage.
    if (status == Message.STATUS_UNSEND || status == Message.STATUS_WAITING) {
        PendingClock(stage, color)
        return
    }
    // The `else -> return` leaves the composable, so statuses without a painter draw no icon.
    val painter =
        when (status) {
            Message.STATUS_SEND -> painterResource(R.drawable.ic_done)
            Message.STATUS_SEND_RECEIVED, Message.STATUS_SEND_DISPLAYED -> painterResource(R.drawable.ic_done_all)
            else -> return
        }
    Icon(
        painter = painter,
        contentDescription = null,
        tint =
            if (status == Message.STATUS_SEND_DISPLAYED) {
                // Displayed ticks use fixed colours chosen by the system dark setting rather than
                // the theme attribute colour.
                if (isSystemInDarkTheme()) MoyaColors.TickDisplayedDark else MoyaColors.TickDisplayedLight
            } else {
                color
            },
        modifier = Modifier.size(12.dp),
    )
}

/**
 * Pending-hold clock glyph for [MessageStatusRow]. [PendingStage.Fresh]
 * only reserves the slot so the row width stays stable.
 */
@Composable
internal fun PendingClock(
    stage: PendingStage,
    color: Color,
) {
    // Fresh reserves the same 12 dp as the clock icon, so the row does not shift when the stage
    // becomes Queued.
    if (stage == PendingStage.Fresh) {
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.size(12.dp))
        return
    }
    Icon(
        imageVector = Icons.Filled.AccessTime,
        contentDescription = null,
        tint = color,
        modifier = Modifier.size(12.dp),
    )
}
