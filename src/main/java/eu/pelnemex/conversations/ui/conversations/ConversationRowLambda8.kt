/*
 * Draws one of three pieces of content from a single Int value: a badge via UnreadBadge, an icon
 * painted from the drawable id in value, or a column with the forward-to title and, when value is
 * positive, a plural count of selected items beneath it. The icon and title branches can skip
 * their body based on the changed flags. The title branch builds its column node by hand before
 * emitting children.
 */
package eu.pelnemex.conversations.ui.conversations

import androidx.compose.foundation.layout.Top
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.material3.Icon_ww6aTOc
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text_Nvy7gAk
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import com.google.common.base.Ascii
import kotlin.math.pluralStringResource
import kotlin.math.stringResource
import nu.bi.moya.R

/**
 * Composable slot content: the unread badge, a tinted icon from a drawable id, or the
 * "forward to" title with the selected count below it when there is a selection.
 */
class ConversationRowLambda8 private constructor(
    private val kind: Kind,
    private val value: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            // The badge branch does not consult changed and never skips here. It passes flag 1
            // through updateChangedFlags.
            Kind.UNREAD_BADGE -> UnreadBadge(value, composer, Updater.updateChangedFlags(1))
            Kind.BACK_ICON -> {
                // The icon and title branches need a GapComposer; any other Composer makes this
                // cast throw ClassCastException.
                val gapComposer = composer as GapComposer
                // The second argument is false only when the two low bits of changed are exactly
                // 2, as with changed 2 or 6. When shouldExecute returns false, skipToGroupEnd
                // keeps the previous content.
                if (gapComposer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // value serves as a drawable resource id here. The icon has no content
                    // description and is tinted with the scheme's onSurface colour.
                    Icon_ww6aTOc(
                        Ascii.painterResource(value, gapComposer, 0),
                        null,
                        null,
                        gapComposer.consume(LocalColorScheme).onSurface,
                        gapComposer,
                        56,
                        4,
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            Kind.FORWARD_TITLE -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Sets up a column laid out from the top and aligned to the start. Its policy,
                    // locals, key hash and modifier are set on the node before any child is
                    // emitted.
                    val policy = columnMeasurePolicy(Top, Alignment.Start, gapComposer, 0)
                    val compositeKeyHash = gapComposer.compositeKeyHashCode
                    // Folds the Long hash into an Int by XORing the high half into the low half;
                    // for example, 0x0000000100000002 becomes 3.
                    val keyHash = (compositeKeyHash xor (compositeKeyHash ushr 32)).toInt()
                    val localScope = gapComposer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(gapComposer, Modifier)
                    gapComposer.startReusableNode()
                    // A new node is created while inserting; on recomposition the existing node is
                    // reused and only updated.
                    if (gapComposer.inserting) {
                        gapComposer.createNode(ComposeUiNode.Constructor_2)
                    } else {
                        gapComposer.useNode()
                    }
                    Updater.set_impl(gapComposer, policy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(gapComposer, localScope, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(gapComposer, keyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(gapComposer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(gapComposer, materialized, ComposeUiNode.SetModifier)
                    Text_Nvy7gAk(
                        stringResource(R.string.forward_to, gapComposer),
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        gapComposer.consume(LocalTypography).titleLarge,
                        gapComposer,
                        0,
                        0,
                        131070,
                    )
                    // The count line appears only for a positive value; zero or a negative value
                    // leaves just the title.
                    if (value > 0) {
                        // Each branch opens its own replace group with a distinct key, so the two
                        // branches are kept apart.
                        gapComposer.startReplaceGroup(-71816016)
                        // value is both the plural quantity and the format argument, so 3 selects
                        // the plural form for 3 and is formatted as 3.
                        val selected = pluralStringResource(R.plurals.n_selected, value, arrayOf<Any>(value), gapComposer)
                        val bodySmall = gapComposer.consume(LocalTypography).bodySmall
                        Text_Nvy7gAk(
                            selected,
                            null,
                            gapComposer.consume(LocalColorScheme).onSurfaceVariant,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            bodySmall,
                            gapComposer,
                            0,
                            0,
                            131066,
                        )
                        gapComposer.end(false)
                    } else {
                        gapComposer.startReplaceGroup(-71532924)
                        gapComposer.end(false)
                    }
                    // Closes the node opened by startReusableNode. The count groups were already
                    // closed by end(false).
                    gapComposer.end(true)
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
        }
    }

    private enum class Kind { UNREAD_BADGE, BACK_ICON, FORWARD_TITLE }

    /**
     * variant 0 or 2 gives UNREAD_BADGE, 1 gives BACK_ICON, and any other value gives
     * FORWARD_TITLE. value is then the number passed to UnreadBadge, the drawable id, or the
     * selected count.
     */
    constructor(value: Int, variant: Int) : this(
        when (variant) {
            0, 2 -> Kind.UNREAD_BADGE
            1 -> Kind.BACK_ICON
            else -> Kind.FORWARD_TITLE
        },
        value,
    )

    constructor(value: Int, unused: Int, variant: Int) : this(value, variant)
}
