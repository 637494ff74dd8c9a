/*
 * Runnable that performs one of several screen actions chosen by classId, with target cast to the
 * screen that action expects. 0 stamps and runs a UI refresh, 1 reads email addresses from the
 * device contacts, and 2 tells the host activity that a conversation was archived. 3 gathers an
 * email conversation's subject, thread id and participants with address-book details, then passes
 * them back through runOnUiThread. 4 and every other value confirm an avatar publish with a toast
 * and close the screen. Branches 0, 2, 4 and the default act on the screen directly.
 */
package eu.pelnemex.conversations.ui

import android.content.Intent
import android.provider.ContactsContract
import android.widget.Toast
import eu.pelnemex.conversations.Config
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.utils.EmailAddressUtil
import nu.bi.moya.R

/**
 * classId selects the branch in run; the primary constructor does not check that target matches
 * it.
 */
class XmppActivityTask(private val target:Any, private val classId:Int) : Runnable {
    // the conversation is not used by the task
    constructor(fragment: ConversationFragment, conversation: Conversation) : this(fragment, 2)

    override fun run() {
        // refreshUiReal
        if (classId == 0) {
            val activity = target as XmppActivity
            // elapsedRealtime keeps counting across wall-clock changes, so the stored stamp suits
            // interval checks.
            activity.mLastUiRefresh = android.os.SystemClock.elapsedRealtime()
            activity.refreshUiReal()
        }
        // loadDeviceContacts
        else if (classId == 1) { val activity = target as ComposeEmailActivity
            val contacts = mutableListOf<EmailContact>()
            // seen holds lowercased addresses, so each address is kept once, at the first row (by
            // display-name order) that has it.
            val seen = mutableSetOf<String>()
            // Any exception inside the try, such as a SecurityException without contacts
            // permission, is swallowed and ends the scan.
            try {
                val projection = arrayOf(
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Email.ADDRESS,
                    ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY,
                    android.provider.ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI
                )
                // A null cursor means no rows are read; rows come sorted by display name
                // ascending.
                activity.contentResolver.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    projection,
                    null,
                    null,
                    "${ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY} ASC"
                )?.use { cursor ->
                    val idCol = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.CONTACT_ID)
                    val addrCol = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.ADDRESS)
                    val nameCol = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY)
                    val thumbCol = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI)
                    while (cursor.moveToNext()) {
                        val address = cursor.getString(addrCol)?.trim()?.lowercase() ?: continue
                        if (address.isEmpty()) continue
                        // Skip addresses on the app's own email domain
                        if (address.endsWith("@${Config.EMAIL_DOMAIN}")) continue
                        // add returns false for a repeat, which keeps only the first contact
                        // holding that address.
                        if (!seen.add(address)) continue
                        val id = cursor.getLong(idCol)
                        val name = cursor.getString(nameCol)?.trim()
                        val thumb = cursor.getString(thumbCol)
                        // Each contact gets a link to its address-book entry, built from
                        // CONTACT_ID.
                        contacts.add(EmailContact(
                            address, name, thumb, android.content.ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, id)))
                    }
                }
            } catch (_: Exception) {}
            // XmppActivityUiTask is not in the build yet (its other branches name the scanner screen); until
            // then the screen loads its contacts through XmppConnectionService.getEmailContacts.
            /* activity.runOnUiThread(XmppActivityUiTask(activity, 3, contacts)); */
        }
        // conversation archived
        else if (classId == 2) {
            val hostActivity: ConversationFragment = target as ConversationFragment
            // Does nothing unless the fragment is resumed, so a paused fragment never calls its
            // host.
            if (!hostActivity.isResumed) return
            // The safe cast means only a ConversationsActivity host receives the callback; other
            // hosts are skipped.
            val activity = hostActivity.hostActivity
            (activity as? ConversationsActivity)?.onConversationArchived()
        }
        // loadConversationDetails
        else if (classId == 3) {
            val activity = target as EmailDetailActivity
            // A missing uuid, bound service or conversation ends the task without posting anything
            // to the UI.
            val uuid = activity.conversationUuid ?: return
            val xmpp = activity.xmppConnectionService ?: return
            val conversation = xmpp.findConversationByUuid(uuid) ?: return
            // Resolve subject + each unique participant.
            val subject = conversation.getAttribute("email_subject").orEmpty()
            // Subject and thread id fall back to empty strings, so the UI always receives non-null
            // text.
            val threadId = conversation.emailThreadId.orEmpty()
            // Account's own address (lowercased), left out of the participants.
            val ownAddress = Config.getAccountEmailAddress(conversation.getAccount())
                ?.lowercase(java.util.Locale.ROOT)
            // Build participant addresses from email_from and email_recipients_to,
            // without the own address and without duplicates.
            val seen = mutableSetOf<String>()
            val addresses = mutableListOf<String>()
            fun addAddress(raw: String?) {
                // Each attribute may hold a list of addresses, each maybe with a name ("Name <a@b.c>").
                for (part in EmailAddressUtil.splitAddressList(raw)) {
                    // Parts whose extracted address is empty are dropped.
                    val trimmed = EmailAddressUtil.extractBareEmail(part).takeIf { it.isNotEmpty() } ?: continue
                    val lower = trimmed.lowercase(java.util.Locale.ROOT)
                    // A null ownAddress never matches, so in that case no address is excluded.
                    if (ownAddress == lower) continue
                    if (seen.add(lower)) addresses += trimmed
                }
            }
            // The sender is added before the To list, so the sender comes first unless it is the
            // user.
            addAddress(conversation.getAttribute("email_from"))
            addAddress(conversation.getAttribute("email_recipients_to"))
            // One contacts-provider query runs per participant on the calling thread; an address
            // with no match keeps a null name, photo and contact link.
            val participants = addresses.map { addr ->
                var displayName: String? = null
                var photoUri: String? = null
                var contactBookUri: android.net.Uri? = null
                val lookup = android.net.Uri.withAppendedPath(
                    android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                    android.net.Uri.encode(addr),
                )
                activity.contentResolver.query(
                    lookup,
                    arrayOf(
                        android.provider.ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                        android.provider.ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY,
                        android.provider.ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI,
                    ),
                    null, null, null,
                )?.use { c ->
                    if (c.moveToFirst()) {
                        // Only the first matching row is used when several contacts share the
                        // address.
                        val id = c.getLong(c.getColumnIndexOrThrow(android.provider.ContactsContract.CommonDataKinds.Email.CONTACT_ID))
                        displayName = c.getString(c.getColumnIndexOrThrow(android.provider.ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY))
                        photoUri = c.getString(c.getColumnIndexOrThrow(android.provider.ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI))
                        contactBookUri = android.content.ContentUris.withAppendedId(
                            android.provider.ContactsContract.Contacts.CONTENT_URI, id,
                        )
                    }
                }
                EmailParticipant(
                    address = addr,
                    displayName = displayName,
                    photoUri = photoUri,
                    contactUri = contactBookUri,
                )
            }
            // The results go to the UI thread as branch 0 of EmailDetailActivityRunnable.
            activity.runOnUiThread(EmailDetailActivityRunnable(activity, subject, threadId, participants, 0))
        }
        // group avatar published
        else if (classId == 4) {
            val activity = target as PublishGroupChatProfilePictureActivity
            Toast.makeText(activity, R.string.avatar_has_been_published, Toast.LENGTH_SHORT).show()
            activity.finish()
        }
        // avatar published
        else {
            // Every classId outside 0 to 4 lands here and needs a PublishProfilePictureActivity.
            val activity = target as PublishProfilePictureActivity
            // During initial account setup, the user is sent on to the conversations screen with
            // the init extra before this screen closes.
            if (activity.initialAccountSetup) {
                val intent = Intent(
                    activity.getApplicationContext(),
                    ConversationsActivity::class.java
                )
                intent.putExtra("init", true)
                activity.startActivity(intent)
            }
            Toast.makeText(activity, R.string.avatar_has_been_published, Toast.LENGTH_SHORT)
                .show()
            activity.finish()
        }
    }
}
