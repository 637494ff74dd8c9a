/*
 * Provides the debug page's dialogs. Each takes its values as parameters and reports the user's
 * choice through callbacks, with no storage of its own. Typed input lives in remembered state
 * keyed on the value shown, so reopening with a different value resets it. Confirm buttons call
 * their callback and then onDismiss; Cancel and outside taps only dismiss.
 */
package eu.pelnemex.conversations.debug.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eu.pelnemex.conversations.debug.model.DebugDialogState
import nu.bi.moya.R

/** The variant that stands for a URL typed in the dialog ("_url") instead of a built-in feed. */
private const val CUSTOM_VARIANT = "custom"

/** The province choice that sends no "?province=". */
private const val NO_PROVINCE = "none"

/**
 * Chooses the Discover feed: a built-in variant or a custom URL, and a province. OK hands
 * (variant, province, url) to [onConfirm]; the custom choice stores no variant.
 */
@Composable
fun DiscoverUrlDialog(
    url: DebugDialogState.DiscoverUrl,
    onDismiss: () -> Unit,
    onConfirm: (String?, String?, String?) -> Unit,
) {
    // A stored manual URL opens the dialog on the custom choice, whatever variant is stored.
    val variantValue = remember(url) {
        mutableStateOf(if (url.manualUrl != null) CUSTOM_VARIANT else url.selectedVariant)
    }
    // Not keyed on url, so whether a menu is open survives a new url.
    val variantExpanded = remember { mutableStateOf(false) }
    // No stored province shows as "none".
    val provinceValue = remember(url) { mutableStateOf(url.selectedProvince ?: NO_PROVINCE) }
    val provinceExpanded = remember { mutableStateOf(false) }
    // Blank when there is no manual URL, so the custom field starts empty.
    val customUrlValue = remember(url) { mutableStateOf(url.manualUrl ?: "") }
    // Recomputed on each recomposition, so the custom field and the confirm values follow the
    // current choice.
    val custom = variantValue.value == CUSTOM_VARIANT
    // The warning shows on a systest build whenever the chosen variant's name lacks
    // "pre-production".
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.debug_pref_discover_url_choose_variant_title)) },
        text = {
            DiscoverUrlDialogContent(
                showCustomUrl = custom,
                showSystestWarning = url.isSystestBuild && !variantValue.value.contains("pre-production"),
                variantExpanded = variantExpanded,
                variantValue = variantValue,
                url = url,
                defaultVariant = CUSTOM_VARIANT,
                provinceExpanded = provinceExpanded,
                selectedProvince = provinceValue.value,
                provinceOptionLabel = NO_PROVINCE,
                otherLabel = url.provinces.firstOrNull() ?: NO_PROVINCE,
                provinceValue = provinceValue,
                customUrlValue = customUrlValue,
            )()
        },
        confirmButton = {
            TextButton(onClick = {
                onConfirm(
                    if (custom) null else variantValue.value,
                    provinceValue.value.takeIf { it != NO_PROVINCE },
                    if (custom) customUrlValue.value.trim().ifEmpty { null } else null,
                )
                onDismiss()
            }) { Text(stringResource(android.R.string.ok)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}

/** The device id, with a button copying it ([onCopy]). */
@Composable
fun DeviceIdDialog(deviceId: String, onDismiss: () -> Unit, onCopy: () -> Unit) {
    // Copy also closes the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.debug_pref_deviceid_title)) },
        text = { Text(deviceId) },
        confirmButton = {
            TextButton(onClick = { onCopy(); onDismiss() }) { Text(stringResource(R.string.debug_pref_deviceid_copy)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}

/**
 * A scrolling text ([text], monospace) with Copy ([onCopy]) and, when given, one more action
 * ([extraAction]: refresh the ads, clear the connections).
 */
@Composable
fun TextDisplayDialog(
    title: String,
    text: String,
    onDismiss: () -> Unit,
    onCopy: () -> Unit,
    extraAction: DialogAction? = null,
) {
    // The height is capped at 400dp and the text scrolls, so a long dump does not push the buttons
    // off screen.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Text(
                text,
                modifier = Modifier.heightIn(max = 400.dp).verticalScroll(rememberScrollState()),
                fontFamily = FontFamily.Monospace,
                fontSize = 12.sp,
            )
        },
        confirmButton = {
            Row {
                // The extra button does not close the dialog, so a refreshed text can be seen in
                // place.
                if (extraAction != null) {
                    TextButton(onClick = extraAction.onClick) { Text(extraAction.label) }
                    Spacer(Modifier.width(8.dp))
                }
                // Copy hands the text over and then closes the dialog.
                TextButton(onClick = { onCopy(); onDismiss() }) { Text(stringResource(R.string.copy)) }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}

/** The ad to force while ads debugging is on ([onSet] with the number, or null when empty). */
@Composable
fun VapIdDialog(currentVapId: Int?, onDismiss: () -> Unit, onSet: (Int?) -> Unit) {
    // Starts from the current id, or empty when none is forced.
    val input = remember(currentVapId) { mutableStateOf(currentVapId?.toString() ?: "") }
    // Non-digits are dropped as the user types, so toIntOrNull fails only on empty input or on too
    // many digits: "9999999999" is over Int.MAX_VALUE and gives null, which clears the id.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.debug_pref_vap_id_title)) },
        text = {
            OutlinedTextField(
                value = input.value,
                onValueChange = { value -> input.value = value.filter { it.isDigit() } },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
        },
        confirmButton = {
            TextButton(onClick = { onSet(input.value.toIntOrNull()); onDismiss() }) {
                Text(stringResource(android.R.string.ok))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}

/** Asks before [onConfirm] (restore defaults, disable debug mode). */
@Composable
fun ConfirmationDialog(title: String, message: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // Confirming goes through DebugDialogActions, which takes both onConfirm and onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { DebugDialogActions(onConfirm, onDismiss)() },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}
