/*
 * Two constructors fill one set of untyped slots in different ways, and invoke casts them back
 * according to classId. The single invoke argument is also read differently: classId 0 treats it
 * as the LazyGridIntervalContent that receives the grid items, and classId 1 treats it as the
 * Offset of a tap. Each slot's meaning therefore depends on which constructor ran. The casts in
 * invoke must match the constructor's assignments, or they throw ClassCastException.
 */
package eu.pelnemex.conversations.binu.ui

import androidx.compose.foundation.lazy.grid.LazyGridInterval
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.text.HandleState
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.DelegatingSoftwareKeyboardController
import androidx.compose.ui.text.SaversLambda3
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import coil3.RealImageLoader
import eu.pelnemex.conversations.ui.adapter.AppData

/**
 * Shared lambda body: [classId] 0 fills the launcher grid with one item per app,
 * [classId] 1 handles a tap on a text field.
 */
class DiscoverLauncherContentLambda12 : (Any) -> Unit {

    /**
     * This is the grid variant: captured0 holds the app list, captured1 the image loader,
     * captured2 darkMode, captured3 and captured4 the two callbacks, and captured5
     * isShortcutSupported.
     */
    constructor(
        items: List<AppData>,
        imageLoader: RealImageLoader,
        darkMode: Boolean,
        onAppClick: (AppData) -> Unit,
        onMenuAction: (AppData, DiscoverMenuAction) -> Unit,
        isShortcutSupported: Boolean,
    ) {
        classId = 0
        captured0 = items
        captured1 = imageLoader
        captured2 = darkMode
        captured3 = onAppClick
        captured4 = onMenuAction
        captured5 = isShortcutSupported
    }

    /**
     * This is the text field variant. captured2 holds readOnly and captured5 holds enabled, so the
     * same Boolean slots carry different meanings than in the grid variant.
     */
    constructor(
        state: LegacyTextFieldState,
        focusRequester: FocusRequester,
        readOnly: Boolean,
        enabled: Boolean,
        manager: TextFieldSelectionManager,
        mapping: OffsetMapping,
    ) {
        classId = 1
        captured0 = state
        captured1 = focusRequester
        captured2 = readOnly
        captured5 = enabled
        captured3 = manager
        captured4 = mapping
    }

    /**
     * The constructors only ever assign 0 or 1, and invoke sends any value other than 0 to the
     * text field branch.
     */
    val classId: Int
    val captured0: Any
    val captured1: Any
    val captured2: Boolean
    val captured5: Boolean
    val captured3: Any
    val captured4: Any

    @Suppress("UNCHECKED_CAST")
    override fun invoke(`$this$LazyVerticalGrid`: Any) {
        when (classId) {
            0 -> {
                val items = captured0 as List<AppData>
                val imageLoader = captured1 as RealImageLoader
                val onAppClick = captured3 as (AppData) -> Unit
                val onMenuAction = captured4 as (AppData, DiscoverMenuAction) -> Unit
                // The argument is the receiver of the grid builder, and items are added to it as
                // intervals.
                val content = `$this$LazyVerticalGrid` as LazyGridIntervalContent
                // This key function is handed to DiscoverLauncherGridItemKey, which calls it with
                // each index and the AppData at that index.
                val key = SaversLambda3(24)
                // The size is read once, so the interval covers indices 0 to size minus 1 of the
                // list as it is now. For example, 12 apps give one interval of 12 cells.
                val size = items.size
                val itemKey = DiscoverLauncherGridItemKey(key, items)
                val itemContentType = DiscoverLauncherGridItemContentType(items)
                val itemContent = DiscoverLauncherGridItemContent(
                    items,
                    imageLoader,
                    captured2,
                    onAppClick,
                    onMenuAction,
                    captured5,
                )
                // The per-cell content is wrapped as a composable lambda under a fixed key, with
                // tracking enabled, so Compose can restart it for each cell.
                val impl = ComposableLambdaImpl(itemContent, -1942245546, true)
                // A single interval with the default span is appended for the whole list, and each
                // cell uses the key, content type and content objects built above.
                content.intervals.addInterval(
                    size,
                    LazyGridInterval(itemKey, LazyGridIntervalContent.DefaultSpan, itemContentType, impl),
                )
            }
            else -> {
                val state = captured0 as LegacyTextFieldState
                val focusRequester = captured1 as FocusRequester
                val manager = captured3 as TextFieldSelectionManager
                val mapping = captured4 as OffsetMapping
                // In the text field variant, the argument is the tap position in the field's
                // layout coordinates.
                val offset = `$this$LazyVerticalGrid` as Offset
                // A tap on an unfocused field only requests focus. A tap on a focused field that
                // is not read-only shows the software keyboard if a controller exists.
                if (!state.hasFocus) {
                    FocusRequester.`requestFocus_3ESFkO8$default`(focusRequester)
                } else if (!captured2) {
                    val keyboardController = state.keyboardController
                    if (keyboardController != null) {
                        (keyboardController as DelegatingSoftwareKeyboardController).show()
                    }
                }
                // hasFocus is read again here, so the cursor moves only when the field is focused
                // at this point and enabled (captured5).
                if (state.hasFocus && captured5) {
                    // While selection handles are showing, the tap clears the selection at that
                    // offset instead of moving the cursor.
                    if (state.handleState != HandleState.Selection) {
                        val layoutResult = state.layoutResult
                        // With no text layout yet, the tap cannot be mapped to a character, so the
                        // cursor is left unchanged.
                        if (layoutResult != null) {
                            val packedValue = offset.packedValue
                            val processor = state.processor
                            val onValueChange = state.onValueChange
                            // The tap position is turned into a character offset in the displayed
                            // text, then mapped back through the OffsetMapping to an offset in the
                            // underlying text that the value holds.
                            val transformedToOriginal = mapping.transformedToOriginal(
                                layoutResult.getOffsetForPosition_3MmeM6k(packedValue, true)
                            )
                            // The current value is copied with a collapsed range (start equals
                            // end), which places the cursor at the mapped offset. For example, a
                            // mapped offset of 4 gives TextRange(4, 4).
                            onValueChange.invoke(
                                TextFieldValue.`copy_3r_uNRQ$default`(
                                    processor.contentMap as TextFieldValue,
                                    null,
                                    TextRange(transformedToOriginal, transformedToOriginal),
                                    5,
                                )
                            )
                            // The cursor handle is shown only when the field contains at least one
                            // character.
                            if (state.textDelegate.text.text.length > 0) {
                                val cursor = HandleState.Cursor
                                state.`handleState$delegate`.value = cursor
                            }
                        }
                    } else {
                        manager.`deselect__kEHs6E$foundation`(offset)
                    }
                }
            }
        }
    }
}
