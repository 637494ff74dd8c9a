/*
 * Shows the contacts from a received VCardInfo as a list of cards and hands chosen phone numbers
 * to the system contacts app. VCardActivity reads the VCardInfo from the intent extra that
 * startFromVCardInfo sets, then renders VCardScreen, which builds one VCardCard per entry in
 * vCards. Each card keeps a checkbox map for its phones, with every phone ticked at first. The
 * header button opens a confirmation dialog, and its positive button passes the ticked phones to
 * addToAddressBook. That method opens one contacts insert screen per phone, then a last one for
 * the contact itself.
 */
package eu.pelnemex.conversations.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eu.pelnemex.conversations.ui.common.MoyaTopBar
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper
import eu.pelnemex.conversations.utils.VCardInfo
import nu.bi.moya.R

/**
 * Font size for the CELL, HOME or WORK label shown under a number.
 */
private val VCARD_PHONE_TYPE_FONT_SIZE = 11.sp

/**
 * Card for one contact: a header row with the name and an import button, then one checkable row
 * per phone, with the selection kept here rather than in the rows.
 */
@Composable
fun VCardCard(vCard: VCardInfo.VCard) {
    val context = LocalContext.current
    // Keyed on vCard, so a different contact rebuilds the list and resets the checkbox map below
    // together, and the map's indices stay in step with the list.
    val phoneNumbers = remember(vCard) { vCard.phones.toList() }
    // Maps each index into phoneNumbers to its ticked state, starting all true; three phones give
    // {0: true, 1: true, 2: true}.
    val phoneCheckboxState = remember(vCard) {
        mutableStateMapOf<Int, Boolean>().apply {
            phoneNumbers.indices.forEach { index -> put(index, true) }
        }
    }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        Column(
            modifier = Modifier.padding(10.dp),
        ) {
            // A null normalized name shows as an empty header, while the import below passes the
            // raw fullName instead.
            VCardHeaderRow(vCard.fullNameNormalized ?: "") {
                android.app.AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.import_to_contacts))
                    .setMessage(context.getString(R.string.import_to_contacts_description))
                    .setPositiveButton(context.getString(R.string.import_str)) { dialog, which ->
                        // Only the ticked numbers go to the address book.
                        val selected = phoneNumbers.filterIndexed { index, _ -> phoneCheckboxState[index] == true }
                        // Unticking index 1 of three phones passes [phone0, phone2]; an empty
                        // selection still reaches addToAddressBook, which then opens only the
                        // final insert screen.
                        VCardActivity.addToAddressBook(context, selected, vCard.fullName)
                    }
                    .setNegativeButton(context.getString(R.string.cancel_str)) { dialog, which ->
                        dialog.dismiss()
                    }
                    .show()
            }

            Spacer(modifier = Modifier.height(15.dp))

            phoneNumbers.forEachIndexed { index, vCardPhone ->
                VCardPhoneRow(
                    phone = vCardPhone,
                    selected = phoneCheckboxState[index] ?: false,
                    onChanged = { checked -> phoneCheckboxState[index] = checked }
                )
            }
        }
    }
}

/**
 * Header with avatar, one-line name cut with an ellipsis, and a button whose onClick the card
 * wires to the import dialog.
 */
@Composable
private fun VCardHeaderRow(fullName: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(color = MaterialTheme.colorScheme.surface),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                modifier = Modifier.size(24.dp),
                painter = painterResource(R.drawable.ic_profile),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        Spacer(modifier = Modifier.width(20.dp))

        Text(
            text = fullName,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyLarge
        )

        IconButton(onClick = onClick) {
            Icon(
                Icons.AutoMirrored.Filled.Chat,
                contentDescription = null,
            )
        }
    }
}

/**
 * Stateless row: it shows selected and reports each checkbox change through onChanged, leaving the
 * caller to store it.
 */
@Composable
private fun VCardPhoneRow(
    phone: VCardInfo.VCardPhone,
    selected: Boolean,
    onChanged: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            Icons.AutoMirrored.Filled.Chat,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
        Spacer(modifier = Modifier.width(20.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = phone.text,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
            )

            // Maps the phone type to a label; a null type yields null, so the let is skipped and
            // no second line is drawn.
            when (phone.type) {
                null -> null
                VCardInfo.PhoneType.CELL -> "CELL"
                VCardInfo.PhoneType.HOME -> "HOME"
                VCardInfo.PhoneType.WORK -> "WORK"
            }?.let { text ->
                Text(
                    text = text,
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontSize = VCARD_PHONE_TYPE_FONT_SIZE
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }

        Checkbox(checked = selected, onCheckedChange = onChanged)
    }
}

/**
 * Full screen with a back button in the top bar and a lazy list holding one VCardCard per contact
 * in vCard.
 */
@Composable
fun VCardScreen(vCard: VCardInfo?, goBack: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.surface)
    ) {
        MoyaTopBar(
            options = {
                IconButton(onClick = goBack) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }
            }
        )

        // A null VCardInfo gives an empty list, so only the top bar is shown.
        val vCards = vCard?.vCards ?: listOf()
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(15.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Items are addressed by position and each reads vCards at its index.
            items(vCards.size, contentType = VCardScreenItems3(vCards)) { index ->
                val currentVCard = vCards[index]
                VCardCard(currentVCard)
            }
        }
    }
}

/** Shows the cards of a received vCard file; their numbers can be put in the address book. */
class VCardActivity : AppCompatActivity() {

    /**
     * Builds the screen from the intent extra; ::finish is passed as goBack, so the back button
     * closes this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the default action bar, since VCardScreen draws its own top bar through
        // MoyaTopBar.
        supportActionBar?.hide()
        // getSerializableExtra(String) is deprecated from API 33; the suppression keeps the
        // single-argument call.
        @Suppress("DEPRECATION")
        val info = intent.getSerializableExtra(EXTRA_VCARD_INFO) as? VCardInfo
        val dark = ThemeHelper.isDarkMode(this)
        setContent { MoyaTheme(dark, ProfileFontSize.Small) { VCardScreen(info, ::finish) } }
    }

    /**
     * Holds the extra key and the static entry points used by the cards and by callers outside the
     * activity.
     */
    companion object {
        private const val EXTRA_VCARD_INFO = "vcard_info"

        /** Opens the contacts app's insert screen for each phone, then an empty one for the name ([fullName] named in a toast). */
        @JvmStatic
        fun addToAddressBook(context: Context, phones: List<VCardInfo.VCardPhone>, fullName: String?) {
            // A bare insert request with the raw-contact type and no extras; it is launched last,
            // after all the phone screens.
            val intent = Intent(ContactsContract.Intents.Insert.ACTION).apply { type = ContactsContract.RawContacts.CONTENT_TYPE }
            // One Intent object serves every phone: each pass overwrites NUMBER and TYPE and then
            // launches it, so each launch carries only the current phone.
            val phoneIntent = Intent(ContactsContract.Intents.Insert.ACTION).apply {
                type = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
            }

            for (phone in phones) {
                run {
                    // Maps the vCard type to a ContactsContract phone type: WORK to TYPE_WORK,
                    // HOME to TYPE_HOME, CELL to TYPE_MOBILE, and a null type to TYPE_OTHER.
                    when (phone.type) {
                        VCardInfo.PhoneType.WORK -> {
                            phoneIntent.putExtra(
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                phone.text
                            )
                            phoneIntent.putExtra(
                                ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_WORK
                            )
                        }

                        VCardInfo.PhoneType.HOME -> {
                            phoneIntent.putExtra(
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                phone.text
                            )
                            phoneIntent.putExtra(
                                ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_HOME
                            )
                        }

                        VCardInfo.PhoneType.CELL -> {
                            phoneIntent.putExtra(
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                phone.text
                            )
                            phoneIntent.putExtra(
                                ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                            )
                        }

                        // For example, the phones [CELL "123", null "456"] give two launches, the
                        // second with NUMBER "456" and TYPE_OTHER.
                        null -> {
                            phoneIntent.putExtra(
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                phone.text
                            )
                            phoneIntent.putExtra(
                                ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_OTHER
                            )

                        }
                    }

                    // Launched once per phone, so n ticked numbers open n insert screens before
                    // the final one.
                    context.startActivity(phoneIntent)
                }
            }


            // The reminder toast carries the name as the string's format argument and is shown
            // only when fullName is not null.
            run {
                fullName?.let {
                    Toast.makeText(
                        context,
                        context.getString(R.string.do_not_forget_to_configure_name,
                            it),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // Always started, even when no phones were passed; the name itself goes only into the
            // toast, not into this intent.
            context.startActivity(intent)
        }

        @JvmStatic
        fun startFromVCardInfo(context: Context, info: VCardInfo) {
            // Puts info under EXTRA_VCARD_INFO, the key onCreate reads back with
            // getSerializableExtra.
            context.startActivity(Intent(context, VCardActivity::class.java).putExtra(EXTRA_VCARD_INFO, info))
        }
    }
}
