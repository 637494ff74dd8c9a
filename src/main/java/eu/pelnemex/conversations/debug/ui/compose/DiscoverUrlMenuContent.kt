/*
 * Builds the read-only anchor field and dropdown menu of the variant picker inside an
 * ExposedDropdownMenuBoxScope supplied by the caller. The field shows variantValue and its icon
 * follows variantExpanded; picking an item writes that item's text into variantValue and collapses
 * the menu. Both states belong to the caller, which also owns the surrounding box.
 */
package eu.pelnemex.conversations.debug.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import eu.pelnemex.conversations.debug.model.DebugDialogState
import eu.pelnemex.conversations.ui.common.MoyaDropdownMenuItem

/**
 * Anchor field and menu of the discover URL variant picker: one item per variant of [url],
 * followed by the default variant.
 */
@OptIn(ExperimentalMaterial3Api::class)
class DiscoverUrlMenuContent(
    private val variantValue: MutableState<String>,
    private val variantExpanded: MutableState<Boolean>,
    private val url: DebugDialogState.DiscoverUrl,
    private val defaultVariant: String,
) {
    @Composable
    operator fun invoke(scope: ExposedDropdownMenuBoxScope) {
        // with(scope) brings the scope members menuAnchor and ExposedDropdownMenu into reach; the
        // this@DiscoverUrlMenuContent qualifiers keep the property reads on this class rather than
        // on the scope.
        with(scope) {
            OutlinedTextField(
                value = this@DiscoverUrlMenuContent.variantValue.value,
                onValueChange = {},
                readOnly = true,
                modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable),
                trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(
                        expanded = this@DiscoverUrlMenuContent.variantExpanded.value,
                    )
                },
            )
            ExposedDropdownMenu(
                expanded = this@DiscoverUrlMenuContent.variantExpanded.value,
                onDismissRequest = { this@DiscoverUrlMenuContent.variantExpanded.value = false },
            ) {
                // Items follow the order of url.variants; if it is empty, only the default item
                // appears, and if defaultVariant is also one of the variants it is listed twice,
                // with both entries storing the same string.
                for (element in this@DiscoverUrlMenuContent.url.variants) {
                    MoyaDropdownMenuItem(
                        text = element,
                        onClick = {
                            this@DiscoverUrlMenuContent.variantValue.value = element
                            this@DiscoverUrlMenuContent.variantExpanded.value = false
                        },
                    )
                }
                // Always appended last, after the variant items.
                MoyaDropdownMenuItem(
                    text = this@DiscoverUrlMenuContent.defaultVariant,
                    onClick = {
                        this@DiscoverUrlMenuContent.variantValue.value = this@DiscoverUrlMenuContent.defaultVariant
                        this@DiscoverUrlMenuContent.variantExpanded.value = false
                    },
                )
            }
        }
    }
}
