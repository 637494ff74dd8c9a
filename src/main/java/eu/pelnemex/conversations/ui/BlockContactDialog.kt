/*
 * Shows a confirm dialog for blocking or unblocking a contact or a whole domain, drawn with
 * Compose inside the activity's own content view. show() picks the domain or contact wording, the
 * bolded name and whether to offer the extra checkbox, then adds a ComposeView that hosts
 * BlockContactAlertDialog. The composable holds only the checkbox state and hands it back through
 * its confirm callback. On confirm, show() tells the push server the new blocking state, sends the
 * block or unblock request and removes the view. Dismissing only removes the view.
 */
package eu.pelnemex.conversations.ui

import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Blockable
import eu.pelnemex.conversations.ui.reactions.ReactionUiDefaultsKt.readThemeSettings
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.PhoneNumberFormatter
import nu.bi.moya.R
import rocks.xmpp.addr.Jid

object BlockContactDialog {
    @JvmStatic
    fun show(activity: XmppActivity, blockable: Blockable) {
        val wasBlocked = blockable.isBlocked
        // With no JID there is nothing to address, so no dialog is shown.
        val jid = blockable.jid ?: return
        val account = blockable.account
        // A contact JID whose domain's bare JID is on the account blocklist is treated as a domain
        // case, so the dialog offers to unblock the domain rather than the single contact.
        val domainBlocked =
            account.blocklist
                .contains(Jid.ofDomain(jid.domain).asBareJid())
        // The dialog lives as a child of the activity's content view; if that view is missing,
        // nothing is shown.
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Theme settings are read once here, so the dialog keeps the theme that was current when
        // it opened.
        val themeSettings = readThemeSettings(activity)
        val dialogContent =
            if (jid.local == null || domainBlocked) {
                DialogContent(
                    if (wasBlocked) R.string.action_unblock_domain else R.string.action_block_domain,
                    Jid.ofDomain(jid.domain).toString(),
                    if (wasBlocked) R.string.unblock_domain_text else R.string.block_domain_text,
                )
            } else {
                // The local part is non-null in this branch, so the double-bang cannot throw; the
                // formatted text becomes both the body argument and the bolded value.
                val value = PhoneNumberFormatter.format(jid.local!!)
                DialogContent(
                    if (wasBlocked) R.string.action_unblock_contact else R.string.action_block_contact,
                    value,
                    if (wasBlocked) R.string.unblock_contact_text else R.string.block_contact_text,
                )
            }
        val connection = account.xmppConnection
        // Checked before composing: the extra option is offered only when blocking and when the
        // account's server advertises the spam reporting feature through service discovery.
        val reportSupported =
            !wasBlocked &&
                connection.hasDiscoFeature(
                    connection.requireAccountDomainJid(),
                    "urn:xmpp:reporting:reason:spam:0",
                )
        // A new ComposeView is made for each call; both callbacks remove it, so each dialog
        // removes itself from the view tree when it closes.
        val composeView = ComposeView(activity)
        composeView.setContent {
            MoyaTheme(dark = themeSettings.isDark, fontSize = themeSettings.fontSize) {
                BlockContactAlertDialog(
                    title = stringResource(dialogContent.titleRes),
                    message =
                        parseDialogMessage(
                            template = stringResource(dialogContent.bodyTextRes, dialogContent.value),
                            value = dialogContent.value,
                        ),
                    showBlockFromContactList = reportSupported,
                    confirmButtonLabel =
                        if (wasBlocked) R.string.unblock else R.string.block,
                    onBlockContactConfirm = { alsoReportSpam ->
                        if (wasBlocked) {
                            // The push server is notified before the request is sent, in both the
                            // unblock and block branches.
                            XmppActivity
                                .notifyPushServerOfContactBlockingState(
                                    activity,
                                    blockable,
                                    false,
                                )
                            // The checkbox is hidden when unblocking, and its state starts false,
                            // so alsoReportSpam is false on this path.
                            activity.xmppConnectionService.sendUnblockRequest(blockable, alsoReportSpam)
                        } else {
                            XmppActivity
                                .notifyPushServerOfContactBlockingState(
                                    activity,
                                    blockable,
                                    true,
                                )
                            // The checkbox value is passed on as the request's second argument.
                            activity.xmppConnectionService.sendBlockRequest(
                                blockable,
                                alsoReportSpam,
                            )
                        }
                        rootView.removeView(composeView)
                    },
                    onDismissRequest = {
                        rootView.removeView(composeView)
                    },
                )
            }
        }
        // Adding the view starts composition, and the dialog appears.
        rootView.addView(composeView)
    }

    // Shows the value in bold where it first occurs in the message; plain text if it does not occur.
    private fun parseDialogMessage(template: String, value: String): AnnotatedString {
        // Only the first occurrence is bolded. For example, template "Block X now?" with value "X"
        // gives start 6: "Block " plain, "X" bold, " now?" plain.
        val start = template.indexOf(value)
        if (start < 0) {
            // When a translation formats the value so it no longer matches, the message is shown
            // unstyled rather than failing.
            return AnnotatedString(template)
        }
        return buildAnnotatedString {
            append(template.substring(0, start))
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                append(value)
            }
            append(template.substring(start + value.length))
        }
    }

    /**
     * The two resource ids and the display value chosen in show(); bodyTextRes is formatted with
     * value as its argument.
     */
    data class DialogContent(
        val titleRes: Int,
        val value: String,
        val bodyTextRes: Int,
    )
}

/**
 * The confirm button passes the current checkbox state to onBlockContactConfirm; the cancel button
 * and dismissing outside the dialog both call onDismissRequest.
 */
@Composable
fun BlockContactAlertDialog(
        title: String,
        message: AnnotatedString,
        showBlockFromContactList: Boolean,
        confirmButtonLabel: Int,
        onBlockContactConfirm: (blockFromContactList: Boolean) -> Unit,
        onDismissRequest: () -> Unit,
) {
    // The checkbox state survives recomposition and starts false each time the dialog is composed
    // anew.
    var blockFromContactList by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(
                onClick =
                {
                    onBlockContactConfirm(blockFromContactList)
                }
            ) {
                Text(text = stringResource(confirmButtonLabel))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest) { Text(stringResource(R.string.cancel)) }
        },
        title = { Text(text = title) },
        text = {
            Column(modifier = Modifier.padding(top = 12.dp)) {
                Text(
                    text = message,
                    style = MaterialTheme.typography.headlineSmall,
                )
                // When the option is not offered, the state can never change and confirm always
                // passes false.
                if (showBlockFromContactList) {
                    // The whole row toggles the same state as the checkbox, so tapping the label
                    // also checks it.
                    Row(
                        modifier =
                            Modifier.clickable(
                                    onClick = {
                                        blockFromContactList = !blockFromContactList
                                    }
                                )
                                .fillMaxWidth()
                                .padding(vertical = 12.dp, horizontal = 12.dp),
                    ) {
                        Checkbox(
                            checked = blockFromContactList,
                            onCheckedChange = { blockFromContactList = it },
                        )
                        // The weight lets the label fill the width left after the checkbox and
                        // wrap there.
                        Text(
                            text = stringResource(id = R.string.block_from_contact_list),
                            modifier = Modifier.padding(start = 12.dp).weight(1f)
                        )
                    }
                }
            }
        },
    )
}
