/*
 * Lays out a full-width column with two labelled dropdown pickers, then optionally a free-text URL
 * field and an error-coloured warning line. Every value the pickers and field read or write lives
 * in MutableState objects supplied by the caller, so choices and typed text land directly in the
 * caller's state and its readers recompose; the class holds only constructor values. The variant
 * picker's field and menu come from DiscoverUrlMenuContent, while the province picker is built
 * inline. Whether the custom field and warning appear is fixed at construction, so changing them
 * needs a new instance.
 */
package eu.pelnemex.conversations.debug.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.debug.model.DebugDialogState
import eu.pelnemex.conversations.ui.common.MoyaDropdownMenuItem
import nu.bi.moya.R

/**
 * Content of the discover URL debug dialog: a variant picker, a province picker, an optional
 * custom URL field and an optional warning about production discover on systest.
 */
@OptIn(ExperimentalMaterial3Api::class)
class DiscoverUrlDialogContent(
    private val showCustomUrl: Boolean,
    private val showSystestWarning: Boolean,
    private val variantExpanded: MutableState<Boolean>,
    private val variantValue: MutableState<String>,
    private val url: DebugDialogState.DiscoverUrl,
    private val defaultVariant: String,
    private val provinceExpanded: MutableState<Boolean>,
    private val selectedProvince: String,
    private val provinceOptionLabel: String,
    private val otherLabel: String,
    private val provinceValue: MutableState<String>,
    private val customUrlValue: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(
                stringResource(R.string.debug_pref_discover_url_choose_variant_title),
                style = MaterialTheme.typography.labelMedium,
            )
            Spacer(modifier = Modifier.height(4.dp))
            ExposedDropdownMenuBox(
                expanded = variantExpanded.value,
                onExpandedChange = { variantExpanded.value = it },
            ) {
                // DiscoverUrlMenuContent needs the box's ExposedDropdownMenuBoxScope for
                // menuAnchor and ExposedDropdownMenu, so the scope is handed in as this when
                // invoking the freshly built object.
                DiscoverUrlMenuContent(variantValue, variantExpanded, url, defaultVariant)(this)
            }
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                stringResource(R.string.debug_pref_discover_province_choose_province_title),
                style = MaterialTheme.typography.labelMedium,
            )
            Spacer(modifier = Modifier.height(4.dp))
            ExposedDropdownMenuBox(
                expanded = provinceExpanded.value,
                onExpandedChange = { provinceExpanded.value = it },
            ) {
                // The field shows selectedProvince, a plain String fixed at construction, not
                // provinceValue; choosing an item updates provinceValue, but the shown text
                // changes only when the caller builds a new instance with an updated
                // selectedProvince. The empty onValueChange together with readOnly means taps open
                // the menu instead of editing.
                OutlinedTextField(
                    value = selectedProvince,
                    onValueChange = {},
                    readOnly = true,
                    singleLine = true,
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = provinceExpanded.value) },
                    modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable),
                )
                ExposedDropdownMenu(
                    expanded = provinceExpanded.value,
                    onDismissRequest = { provinceExpanded.value = false },
                ) {
                    // Exactly two options exist, and each stores its own label text into
                    // provinceValue, so the saved value is the label string itself, then closes
                    // the menu.
                    MoyaDropdownMenuItem(
                        text = provinceOptionLabel,
                        onClick = {
                            provinceValue.value = provinceOptionLabel
                            provinceExpanded.value = false
                        },
                    )
                    MoyaDropdownMenuItem(
                        text = otherLabel,
                        onClick = {
                            provinceValue.value = otherLabel
                            provinceExpanded.value = false
                        },
                    )
                }
            }
            if (showCustomUrl) {
                Spacer(modifier = Modifier.height(16.dp))
                // Reading through the delegate makes this composable observe customUrlValue, so
                // each keystroke stored by onValueChange redraws the field with the new text.
                val customUrl by customUrlValue
                OutlinedTextField(
                    value = customUrl,
                    onValueChange = { customUrlValue.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Custom URL") },
                    singleLine = true,
                )
            }
            // Shown or hidden purely by the constructor flag; the text is a literal rather than a
            // string resource.
            if (showSystestWarning) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    "Warning: Running production discover on systest is only semi-supported.",
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
