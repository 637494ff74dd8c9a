/*
 * Renders one of nineteen numbered Compose bodies, or a fallback, from a single class. The
 * constructor stores a string and a case number, and each time the composer calls invoke it
 * switches on that number. Most cases draw a Text of the stored string, some taking style, font,
 * weight or color from the current theme. One case wraps the text in a scrolling box whose layout
 * node is built step by step, one draws an icon, and three pass the string to section-header
 * composables defined elsewhere. Nothing is kept between calls: each invoke reads only the two
 * constructor values and the composer's locals.
 */
package nu.bi.coreapp.ui.components

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import coil3.size.DimensionKt
import eu.pelnemex.conversations.ui.muc.ConferenceDetailsSectionsKt
import eu.pelnemex.conversations.ui.profile.ProfileComponentsKt
import eu.pelnemex.conversations.ui.search.SearchResultRowsKt

// Composable content lambdas merged into one class; classId selects the body.

class BinuTopAppBarLambda0(
    private val text: String,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {

    // The first id is not used; only classId selects the body.
    constructor(text: String, ignoredId: Int, classId: Int) : this(text, classId)

    /**
     * Compose calls this with the composer and the caller's changed bitmask. The low bit (changed
     * and 1), and whether the two low bits differ from 0b10, feed shouldExecute. When it allows
     * skipping, skipToGroupEnd keeps what was composed before instead of emitting anything.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // classId is fixed at construction, so an instance always renders the same branch. Ids 13,
        // 15 and 18 neither cast the composer nor read the incoming changed value.
        when (classId) {
            0 -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 0b0001, (changed and 0b0011) != 0b0010)) {
                    // Plain text, except that soft wrapping is off and at most one line is
                    // allowed.
                    TextKt.Text_Nvy7gAk(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0,
                        null, gapComposer, 0, 24960, 241662,
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            1 -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 0b0001, (changed and 0b0011) != 0b0010)) {
                    TextKt.Text_Nvy7gAk(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, gapComposer, 0, 0, 262142,
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            2 -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 0b0001, (changed and 0b0011) != 0b0010)) {
                    // Scrollable box, at most 400 high, holding the monospace text.
                    val modifier = ImageKt.`verticalScroll$default`(
                        SizeKt.`heightIn_VpY3zN4$default`(SizeKt.fillMaxWidth(Modifier, 1.0f), 0.0f, 400.0f, 1),
                        ImageKt.rememberScrollState(gapComposer),
                    )
                    // The Box layout aligns its child top-start and does not propagate minimum
                    // constraints to it.
                    val measurePolicy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val compositeKeyHashCode = gapComposer.compositeKeyHashCode
                    // Folds the 64-bit key hash into an Int by xoring its high half into its low
                    // half. For example, 0x0000000500000003 gives 5 xor 3 = 6.
                    val compositeKeyHash = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
                    val localMap: PersistentCompositionLocalHashMap = gapComposer.currentCompositionLocalScope()
                    // The modifier is materialized against the composer's current locals before it
                    // is set on the node.
                    val materializedModifier = AbsoluteAlignment.materializeModifier(gapComposer, modifier)
                    val constructor = ComposeUiNode.Constructor
                    // The node opened here must be closed by end(true) after its child text. On
                    // first composition a new layout node is created; on recomposition the
                    // existing one is reused.
                    gapComposer.startReusableNode()
                    if (gapComposer.inserting) {
                        gapComposer.createNode(constructor)
                    } else {
                        gapComposer.useNode()
                    }
                    // These setters run in the same order on every pass: measure policy, locals,
                    // key hash, then modifier, with the deactivated-node check before the
                    // modifier.
                    Updater.set_impl(gapComposer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(gapComposer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(gapComposer, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(gapComposer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(gapComposer, materializedModifier, ComposeUiNode.SetModifier)
                    // The child text uses the theme's bodySmall style, read from LocalTypography,
                    // with a monospace family.
                    val bodySmall: TextStyle = gapComposer.consume(TypographyKt.LocalTypography).bodySmall
                    TextKt.Text_Nvy7gAk(
                        text, null, 0L, 0L, null, null, FontFamily.Monospace, 0L, null, null, 0L, 0, false, 0, 0,
                        bodySmall, gapComposer, 0, 0, 130942,
                    )
                    // Closes the box node opened by startReusableNode so the child text is nested
                    // inside it.
                    gapComposer.end(true)
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            3 -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 0b0001, (changed and 0b0011) != 0b0010)) {
                    TextKt.Text_Nvy7gAk(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, gapComposer, 0, 0, 262142,
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            4 -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 0b0001, (changed and 0b0011) != 0b0010)) {
                    TextKt.Text_Nvy7gAk(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, gapComposer, 0, 0, 262142,
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            5 -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 0b0001, (changed and 0b0011) != 0b0010)) {
                    // Bold monospace, layered on the theme's bodyLarge style.
                    val bodyLarge: TextStyle = gapComposer.consume(TypographyKt.LocalTypography).bodyLarge
                    val weight = FontWeight.Bold
                    TextKt.Text_Nvy7gAk(
                        text, null, 0L, 0L, null, weight, FontFamily.Monospace, 0L, null, null, 0L, 0, false, 0, 0,
                        bodyLarge, gapComposer, 1572864, 0, 130878,
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            6 -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 0b0001, (changed and 0b0011) != 0b0010)) {
                    TextKt.Text_Nvy7gAk(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, gapComposer, 0, 0, 262142,
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            7 -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 0b0001, (changed and 0b0011) != 0b0010)) {
                    TextKt.Text_Nvy7gAk(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, gapComposer, 0, 0, 262142,
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            8 -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 0b0001, (changed and 0b0011) != 0b0010)) {
                    TextKt.Text_Nvy7gAk(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, gapComposer, 0, 0, 262142,
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            9 -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 0b0001, (changed and 0b0011) != 0b0010)) {
                    TextKt.Text_Nvy7gAk(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, gapComposer, 0, 0, 262142,
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            10 -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 0b0001, (changed and 0b0011) != 0b0010)) {
                    val bodyLarge: TextStyle = gapComposer.consume(TypographyKt.LocalTypography).bodyLarge
                    // The text color comes from the theme's onSurface, so it follows the current
                    // color scheme.
                    val onSurface = gapComposer.consume(ColorSchemeKt.LocalColorScheme).onSurface
                    TextKt.Text_Nvy7gAk(
                        text, null, onSurface, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        bodyLarge, gapComposer, 0, 0, 131066,
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            11 -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 0b0001, (changed and 0b0011) != 0b0010)) {
                    // Empty text emits nothing, and non-empty text shows a plain Text. The two
                    // branches open replace groups with different keys, so switching between empty
                    // and non-empty replaces the content rather than reusing the other branch's
                    // slots. Both branches are closed by the shared end(false).
                    if (text.length > 0) {
                        gapComposer.startReplaceGroup(158474632)
                        TextKt.Text_Nvy7gAk(
                            text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, gapComposer, 0, 0, 262142,
                        )
                    } else {
                        gapComposer.startReplaceGroup(617756869)
                    }
                    gapComposer.end(false)
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            12 -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 0b0001, (changed and 0b0011) != 0b0010)) {
                    TextKt.Text_Nvy7gAk(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, gapComposer, 0, 0, 262142,
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            // Delegates to SectionHeader, passing flags built by updateChangedFlags(1) instead of
            // the incoming changed value, so any skipping is decided inside the callee.
            13 -> ConferenceDetailsSectionsKt.SectionHeader(text, composer, Updater.updateChangedFlags(1))
            14 -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 0b0001, (changed and 0b0011) != 0b0010)) {
                    // Draws the vector from DimensionKt.getEdit() with the stored string as its
                    // content description, so this case shows no visible text.
                    IconKt.Icon_ww6aTOc_2(DimensionKt.getEdit(), text, null, 0L, gapComposer, 0, 12)
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            // Same delegation as case 13, here to SectionTitle.
            15 -> ProfileComponentsKt.SectionTitle(text, composer, Updater.updateChangedFlags(1))
            16 -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 0b0001, (changed and 0b0011) != 0b0010)) {
                    TextKt.Text_Nvy7gAk(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, gapComposer, 0, 0, 262142,
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            17 -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 0b0001, (changed and 0b0011) != 0b0010)) {
                    TextKt.Text_Nvy7gAk(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, gapComposer, 0, 0, 262142,
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            // Same delegation again, to SearchSectionHeader.
            18 -> SearchResultRowsKt.SearchSectionHeader(text, composer, Updater.updateChangedFlags(1))
            else -> {
                // Any classId outside 0 to 18, negatives included, falls back to plain text.
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 0b0001, (changed and 0b0011) != 0b0010)) {
                    TextKt.Text_Nvy7gAk(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, gapComposer, 0, 0, 262142,
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
        }
    }
}
