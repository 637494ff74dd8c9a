/*
 * Turns a four-argument function call into opening the participant chooser. The receiver is cast
 * to ConversationsOverviewFragment, and the arguments are cast to an account JID string, a subject
 * and two flags. The chooser starts only when the host is a ConversationsActivity with its service
 * bound and the string names a known account with a JID. In every other case nothing happens.
 */
package eu.pelnemex.conversations.ui

import android.content.Intent
import android.util.Log

import nu.bi.moya.R

import rocks.xmpp.addr.Jid

class EmailDetailActivityLambda6(val receiver: Any?, val classId: Int) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(any: Any?, any2: Any?, any3: Any?, any4: Any?): Any? {
        // The when has only an else branch, so every classId takes it.
        when (classId) {
            else -> {
                // Opens the contact chooser to pick participants for a new conference.
                val fragment = receiver as ConversationsOverviewFragment
                val accountJidString = any as String
                val subject = any2 as String
                val readOnly = any3 as Boolean
                val publicGroup = any4 as Boolean
                val activity = fragment.hostActivity as? ConversationsActivity
                if (activity != null && activity.xmppConnectionServiceBound) {
                    // runCatching turns a malformed JID string into null, so the call then does
                    // nothing instead of throwing.
                    val jid = runCatching { Jid.of(accountJidString) }.getOrNull()
                    val account = jid?.let { activity.xmppConnectionService?.findAccountByJid(it) }
                    if (account != null) {
                        val accountJid = account.jid
                        if (accountJid == null) {
                            Log.w("moya", "Unable to invite to conference without account JID")
                        } else {
                            val intent = Intent(activity.applicationContext, ChooseContactActivity::class.java)
                            intent.putExtra("multiple", true)
                            intent.putExtra("subject", subject)
                            intent.putExtra("read_only", readOnly)
                            intent.putExtra("public_group", publicGroup)
                            intent.putExtra("account", accountJid.asBareJid().toString())
                            intent.putExtra("extra_title_res_id", R.string.choose_participants)
                            // The chosen contacts come back to the activity's result handling
                            // under request code 65518.
                            activity.startActivityForResult(intent, 65518)
                        }
                    }
                }
            }
        }
        // Unit is returned whether or not the chooser was started.
        return Unit
    }
}
