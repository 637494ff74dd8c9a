/*
 * Shows the device's phone contacts for picking and hands the picked numbers on when the user
 * confirms. Two Compose state holders, the contact list and the set of expanded display names, are
 * combined into a fresh AttachContactsState on every recomposition. Each callback replaces one of
 * them with a new value so the screen redraws. Contacts load from the phone-number provider only
 * once READ_CONTACTS is held, and refusing the request closes the activity. Rows are keyed by
 * display name throughout, so two address-book entries with the same name merge into one row.
 */
package eu.pelnemex.conversations.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import eu.pelnemex.conversations.ui.contactpicker.AttachContactItem
import eu.pelnemex.conversations.ui.contactpicker.AttachContactsCallbacks
import eu.pelnemex.conversations.ui.contactpicker.AttachContactsScreen
import eu.pelnemex.conversations.ui.contactpicker.AttachContactsState
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper

/**
 * Attach contacts: the address book's contacts on the first commit's attach-contacts screen; the
 * picked ones (with the numbers picked) go back as a vCard file, the result's data being its URI
 * (the chat attaches it as text/x-vcard).
 */
class AttachContactsActivity : XmppActivity() {

    /**
     * Replaced wholesale and never mutated, so Compose sees each change; it stays empty until
     * loadContacts runs.
     */
    private val contacts = mutableStateOf(emptyList<AttachContactItem>())
    /**
     * Display names of the rows currently opened to show their individual numbers.
     */
    private val expanded = mutableStateOf(emptySet<String>())

    /**
     * Registered as a field initialiser because result launchers must be registered before the
     * activity starts. A denial finishes the activity instead of leaving an empty list.
     */
    private val permission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) loadContacts() else finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onToggleAll clears a row when every number is already selected and otherwise selects all
        // of them. For example, numbers [a, b] with only a selected become {a, b}, and pressing
        // again gives {}.
        val callbacks = AttachContactsCallbacks(
            onBack = ::finish,
            onConfirm = { MyProfileActionsLambda0(this, 1, AttachContactsState(contacts.value, expanded.value).selected).onClick(null, 0) },
            avatarFor = { xmppConnectionService?.avatarService()?.get(it.displayName, it.displayName, (40 * resources.displayMetrics.density).toInt(), true) },
            onToggleAll = { item -> update(item, if (item.selectedNumbers.containsAll(item.numbers)) emptySet() else item.numbers.toSet()) },
            onToggleExpanded = { item -> expanded.value = if (item.displayName in expanded.value) expanded.value - item.displayName else expanded.value + item.displayName },
            onToggleNumber = { item, number, checked -> update(item, if (checked) item.selectedNumbers + number else item.selectedNumbers - number) },
        )
        setContent {
            MoyaTheme(ThemeHelper.isDarkMode(this), ProfileFontSize.Small) {
                AttachContactsScreen(AttachContactsState(contacts.value, expanded.value), callbacks)
            }
        }
        // With the permission already held, the contacts load here at once; otherwise loading
        // waits for the permission callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts()
        } else {
            permission.launch(Manifest.permission.READ_CONTACTS)
        }
    }

    private fun update(item: AttachContactItem, numbers: Set<String>) {
        // Matches by display name, the same key loadContacts groups on, so only that row's
        // selection changes.
        contacts.value = contacts.value.map { if (it.displayName == item.displayName) it.copy(selectedNumbers = numbers) else it }
    }

    /** The address book's phone numbers, one contact per display name. */
    private fun loadContacts() {
        val numbers = LinkedHashMap<String, MutableList<String>>()
        // Sorting by display name lets the LinkedHashMap keep alphabetical order. Rows with a null
        // name or a null number are skipped by continue.
        contentResolver.query(Phone.CONTENT_URI, arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER), null, null, Phone.DISPLAY_NAME)?.use { c ->
            while (c.moveToNext()) numbers.getOrPut(c.getString(0) ?: continue) { ArrayList() }.add(c.getString(1) ?: continue)
        }
        // distinct drops a number stored twice under one name, so two entries both giving the same
        // number yield one.
        contacts.value = numbers.map { (name, list) -> AttachContactItem(name, list.distinct()) }
    }

    /**
     * Nothing here depends on the backend; the list comes only from the contacts provider.
     */
    override fun refreshUiReal() {}

    override fun onBackendConnected() {}
}
