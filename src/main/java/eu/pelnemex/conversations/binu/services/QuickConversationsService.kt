/*
 * Runs the phone sign-up calls and the address-book matching on one single-thread executor, so
 * they never overlap and finish in submission order. Callers register listeners, start a step, and
 * hear the outcome on the executor's thread. The outcome is success, a failure code (-1 with the
 * exception when the call threw), or an elapsed-realtime deadline after a 429.
 * orchestrateRegistration creates the unverified account that Registration.registerAsync later
 * gives a password and marks verified.
 */
package eu.pelnemex.conversations.binu.services

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.SystemClock
import android.provider.ContactsContract.Contacts
import android.provider.ContactsContract.PhoneLookup
import androidx.core.content.ContextCompat
import eu.pelnemex.conversations.android.PhoneNumberContact
import eu.pelnemex.conversations.binu.util.PhoneNumberUtilWrapper
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.utils.AppConfig
import androidx.preference.PreferenceManager
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArraySet
import java.util.UUID
import java.util.concurrent.Executors
import org.json.JSONObject
import rocks.xmpp.addr.Jid

/**
 * Sign-up by phone number against the registration backend (base URL: setting "registration_url").
 * POST /code/{e164} has an SMS code sent and answers the account's JID; POST /verify/{e164} with
 * the code answers the account's credentials. 429 answers carry Retry-After (seconds).
 */
class QuickConversationsService(private val service: XmppConnectionService) {

    interface OnVerificationRequested {
        fun onVerificationRequestFailed(code: Int, exception: Exception?)
        fun onVerificationRequested()
        fun onVerificationRequestedRetryAt(deadline: Long)
    }

    interface OnVerification {
        fun onVerificationFailed(code: Int, exception: Exception?)
        fun onVerificationSucceeded()
        fun onVerificationRetryAt(deadline: Long)
    }

    /**
     * Shared by ContactSync and both registration steps, so a long contact sync delays a code
     * request queued behind it.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Copy-on-write sets let activities add or remove themselves on the UI thread while the
     * executor iterates; adding the same listener twice keeps one entry.
     */
    private val requestListeners = CopyOnWriteArraySet<OnVerificationRequested>()
    private val verificationListeners = CopyOnWriteArraySet<OnVerification>()
    val registration = Registration()
    val contactSync = ContactSync()

    enum class SyncInterval { REGULAR }

    inner class ContactSync {
        /** Links each roster contact whose number (its jid's local part) is in the address book, in the background; needs READ_CONTACTS. */
        fun considerSyncBackground(interval: SyncInterval) = executor.execute {
            // Without the permission the whole pass is skipped silently.
            if (ContextCompat.checkSelfPermission(service, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) return@execute
            for (contact in service.accounts.flatMap { it.roster.contacts }) {
                // Contacts whose JID has no local part are skipped; the local part goes to
                // PhoneLookup as it stands.
                val number = contact.jid.local ?: continue
                val uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
                service.contentResolver.query(uri, arrayOf(PhoneLookup._ID, PhoneLookup.LOOKUP_KEY, PhoneLookup.DISPLAY_NAME), null, null, null)?.use {
                    // Only the first matching address-book row is used; columns 0 and 1 are _ID
                    // and LOOKUP_KEY from the projection above, which together build the contact's
                    // lookup URI.
                    if (it.moveToFirst()) contact.setPhoneContact(PhoneNumberContact(it, Contacts.getLookupUri(it.getLong(0), it.getString(1))))
                }
            }
        }
    }

    fun addOnVerificationRequestedListener(l: OnVerificationRequested) = requestListeners.add(l)
    fun removeOnVerificationRequestedListener(l: OnVerificationRequested) = requestListeners.remove(l)
    fun addOnVerificationListener(l: OnVerification) = verificationListeners.add(l)
    fun removeOnVerificationListener(l: OnVerification) = verificationListeners.remove(l)

    /** Has a code sent to number and stores the (still unverified) account it will sign in to. */
    fun orchestrateRegistration(number: Phonenumber.PhoneNumber) {
        // Formatted on the calling thread before the work is queued. E.164 begins with "+", which
        // substring(1) drops for the path, so +44 7700 900123 posts to code/447700900123.
        val e164 = PhoneNumberUtilWrapper.getInstance(service).format(number, PhoneNumberUtil.PhoneNumberFormat.E164)
        executor.execute {
            try {
                val c = post("code/" + e164.substring(1), "")
                // Reading responseCode sends the request and waits for the answer; any I/O failure
                // here lands in the catch below.
                when (c.responseCode) {
                    200 -> {
                        val jid = Jid.of(JSONObject(read(c)).getString("jid"))
                        // An account already present for the answered JID is reused as it is, so
                        // asking again for the same number adds no duplicate.
                        if (service.accounts.none { it.jid.asBareJid() == jid }) {
                            val account = Account(jid, "")
                            // Stored with an empty password and flagged unverified until
                            // registerAsync succeeds.
                            account.setOption(Account.OPTION_UNVERIFIED, true)
                            service.databaseBackend.createAccount(account)
                            service.accounts.add(account)
                        }
                        requestListeners.forEach { it.onVerificationRequested() }
                    }
                    429 -> retryAt(c).let { d -> requestListeners.forEach { it.onVerificationRequestedRetryAt(d) } }
                    else -> requestListeners.forEach { it.onVerificationRequestFailed(c.responseCode, null) }
                }
            } catch (e: Exception) {
                // Network errors, a malformed body and an invalid JID all end here as code -1.
                requestListeners.forEach { it.onVerificationRequestFailed(-1, e) }
            }
        }
    }

    inner class Registration {
        /** Checks pin; on success the account takes the credentials answered and is verified. */
        fun registerAsync(activity: Activity, account: Account, pin: String, notify: Boolean) {
            executor.execute {
                try {
                    val c = post("verify/" + account.username, JSONObject().put("pin", pin).toString())
                    when (c.responseCode) {
                        200 -> {
                            // A 200 body without "password" throws before the account changes at
                            // all, and is reported as -1.
                            account.password = JSONObject(read(c)).getString("password")
                            account.setOption(Account.OPTION_UNVERIFIED, false)
                            // stored, and connected now that it is enabled and verified
                            service.updateAccount(account)
                            // With notify false the account is still verified and updated, but no
                            // listener hears of it; failures and 429s are reported either way.
                            if (notify) verificationListeners.forEach { it.onVerificationSucceeded() }
                        }
                        429 -> retryAt(c).let { d -> verificationListeners.forEach { it.onVerificationRetryAt(d) } }
                        else -> verificationListeners.forEach { it.onVerificationFailed(c.responseCode, null) }
                    }
                } catch (e: Exception) {
                    verificationListeners.forEach { it.onVerificationFailed(-1, e) }
                }
            }
        }
    }

    /**
     * Opens and fully sends a POST before returning. The base URL setting is read on every call
     * and the path is appended verbatim, so the base must end in "/".
     */
    private fun post(path: String, body: String): HttpURLConnection {
        val c = URL(AppConfig.baseUrl("registration_url", "https://registration.example/") + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.toByteArray()) }
        return c
    }

    /**
     * Decodes the body as UTF-8; on an error status inputStream throws, so it is only called after
     * a 200.
     */
    private fun read(c: HttpURLConnection) = c.inputStream.use { String(it.readBytes()) }

    /**
     * Deadline on the elapsedRealtime clock: "Retry-After: 30" gives now + 30000 ms. A missing or
     * non-numeric header (an HTTP date, say) falls back to 60 s.
     */
    private fun retryAt(c: HttpURLConnection) =
        SystemClock.elapsedRealtime() + 1000L * (c.getHeaderField("Retry-After")?.toLongOrNull() ?: 60)

    companion object {
        /** A random id made once per installation and kept in the preferences. */
        @JvmStatic
        fun getInstallationId(context: Context): String {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // The first call generates a UUID and saves it with apply(); later calls return the
            // stored one until the preferences are cleared.
            return prefs.getString("installation_id", null)
                ?: UUID.randomUUID().toString().also { prefs.edit().putString("installation_id", it).apply() }
        }
    }
}
