/*
 * Builds the forward screen's bottom bar: a full-width column with an optional preview section
 * followed by an optional send row. The preview section appears when there is preview text or a
 * uri. It shows a count label for more than one selected message, an optional thumbnail, and a
 * text field bound to comment and onCommentChange. The send row appears when recipientNames is not
 * empty, and it lists the names beside a button that calls onSend. Every UI node is opened with
 * startReusableNode and closed with end(true), and every optional part sits in its own replace
 * group, so the group structure stays the same whichever branches run.
 */
package eu.pelnemex.conversations.ui.forward

import android.net.Uri

import androidx.compose.animation.core.Animation
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle

import eu.pelnemex.conversations.ui.common.ConfirmDialogLambda5
import eu.pelnemex.conversations.ui.theme.MoyaThemeValues

import kotlin.math.MathKt

import nu.bi.moya.R

/**
 * Shared body of two composable lambdas of the forward screen's bottom bar:
 * kind 0 draws the bar content, kind 1 recomposes [ForwardMessageScreenKt.ForwardBottomBar].
 */
class ForwardMessageScreenLambda14 : (Composer, Int) -> Unit {
    /**
     * Chooses the branch in invoke. The first constructor sets it to 0 and the second sets it to
     * 1.
     */
    val classId: Int
    val previewText: String?
    val previewUri: Uri?
    val selectedCount: Int
    /**
     * Joined with ", " into the send row; an empty list hides the divider and the send row.
     */
    val recipientNames: ArrayList<*>
    /**
     * Passed unchanged to MessagePreviewThumb together with thumbSecondaryOption.
     */
    val thumbPrimaryOption: Boolean
    val thumbSecondaryOption: Boolean
    /**
     * Shown as the field's current value; the field keeps no text of its own, so an edit shows
     * only once the caller passes back a new comment.
     */
    val comment: String
    /**
     * Receives each edited value from BasicTextField.
     */
    val onCommentChange: (String) -> Unit
    /**
     * Called by the floating action button in the send row.
     */
    val onSend: () -> Unit

    /**
     * Used for the bar content, with classId 0.
     */
    constructor(
        previewText: String?,
        previewUri: Uri?,
        selectedCount: Int,
        recipientNames: ArrayList<*>,
        thumbPrimaryOption: Boolean,
        thumbSecondaryOption: Boolean,
        comment: String,
        onCommentChange: (String) -> Unit,
        onSend: () -> Unit,
    ) {
        classId = 0
        this.previewText = previewText
        this.previewUri = previewUri
        this.selectedCount = selectedCount
        this.recipientNames = recipientNames
        this.thumbPrimaryOption = thumbPrimaryOption
        this.thumbSecondaryOption = thumbSecondaryOption
        this.comment = comment
        this.onCommentChange = onCommentChange
        this.onSend = onSend
    }

    /**
     * Takes the arguments in the order ForwardBottomBar expects and sets classId to 1, so invoke
     * recomposes the whole bar from these stored values.
     */
    constructor(
        previewText: String?,
        previewUri: Uri?,
        thumbPrimaryOption: Boolean,
        thumbSecondaryOption: Boolean,
        selectedCount: Int,
        comment: String,
        onCommentChange: (String) -> Unit,
        recipientNames: ArrayList<*>,
        onSend: () -> Unit,
        changed: Int,
    ) {
        classId = 1
        this.previewText = previewText
        this.previewUri = previewUri
        this.thumbPrimaryOption = thumbPrimaryOption
        this.thumbSecondaryOption = thumbSecondaryOption
        this.selectedCount = selectedCount
        this.comment = comment
        this.onCommentChange = onCommentChange
        this.recipientNames = recipientNames
        this.onSend = onSend
    }

    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                val rowArrangement = OffsetKt.Start
                val centerVertically = Alignment.Companion.CenterVertically
                val gapComposer = composer as GapComposer
                // A changed value whose low two bits equal 2 lets the composer skip the body. For
                // example, 2 can skip, while 0 or 1 always runs it.
                if (gapComposer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val columnModifier = SizeKt.fillMaxWidth(Modifier, 1.0f)
                    val columnPolicy =
                        ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Companion.Start, gapComposer, 0)
                    val keyHash = gapComposer.compositeKeyHashCode
                    // Folds the 64-bit composite key hash into an Int by XOR-ing its high half
                    // into its low half.
                    val columnKeyHash = (keyHash xor (keyHash ushr 32)).toInt()
                    val columnLocals = gapComposer.currentCompositionLocalScope()
                    val materializedColumn = AbsoluteAlignment.materializeModifier(gapComposer, columnModifier)
                    val nodeConstructor = ComposeUiNode.Companion.Constructor_2
                    // A new layout node is created only while the composer is inserting; on
                    // recomposition the existing node is reused.
                    gapComposer.startReusableNode()
                    if (gapComposer.inserting) {
                        gapComposer.createNode(nodeConstructor)
                    } else {
                        gapComposer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    // The node's measure policy, composition locals, key hash and modifier are
                    // written to the node here, and the same setters are reused for the two rows
                    // below.
                    Updater.set_impl(gapComposer, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(gapComposer, columnLocals, setLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    Updater.set_impl(gapComposer, columnKeyHash, setKeyHash)
                    val deactivatedAssertion = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(gapComposer, deactivatedAssertion)
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(gapComposer, materializedColumn, setModifier)

                    val text = previewText
                    val uri = previewUri
                    // An empty string counts as no text. For example, text "" with a null uri
                    // skips the whole preview section and leaves only an empty replace group.
                    if (!text.isNullOrEmpty() || uri != null) {
                        gapComposer.startReplaceGroup(-1515979144)
                        val count = selectedCount
                        // The label appears only for a count above 1. For a count of 1, an empty
                        // group is emitted instead, which keeps the group layout matched.
                        if (count > 1) {
                            gapComposer.startReplaceGroup(-1515972262)
                            // Chooses the plural form of x_messages_selected for count and also
                            // passes count as the format argument.
                            val selectedLabel = MathKt.pluralStringResource(
                                R.plurals.x_messages_selected, count, arrayOf<Any>(count), gapComposer
                            )
                            val labelMedium =
                                (gapComposer.consume(TypographyKt.LocalTypography) as Typography).labelMedium
                            val onSurfaceVariant =
                                (gapComposer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                            TextKt.Text_Nvy7gAk(
                                selectedLabel,
                                OffsetKt.`padding_qDBjuR0$default`(Modifier, 12.0f, 8.0f, 0.0f, 0.0f, 12),
                                onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                                labelMedium, gapComposer, 48, 0, 131064
                            )
                            gapComposer.end(false)
                        } else {
                            gapComposer.startReplaceGroup(-1515489282)
                            gapComposer.end(false)
                        }
                        // A full-width row that centres its children vertically and holds the
                        // thumbnail and the comment field.
                        val previewRowModifier = OffsetKt.padding_qDBjuR0(
                            SizeKt.fillMaxWidth(Modifier, 1.0f), 8.0f, 8.0f, 12.0f, 8.0f
                        )
                        val previewRowPolicy = RowKt.rowMeasurePolicy(rowArrangement, centerVertically, gapComposer, 48)
                        val previewHash = gapComposer.compositeKeyHashCode
                        val previewKeyHash = (previewHash xor (previewHash ushr 32)).toInt()
                        val previewLocals = gapComposer.currentCompositionLocalScope()
                        val materializedPreviewRow = AbsoluteAlignment.materializeModifier(gapComposer, previewRowModifier)
                        gapComposer.startReusableNode()
                        if (gapComposer.inserting) {
                            gapComposer.createNode(nodeConstructor)
                        } else {
                            gapComposer.useNode()
                        }
                        Updater.set_impl(gapComposer, previewRowPolicy, setMeasurePolicy)
                        Updater.set_impl(gapComposer, previewLocals, setLocals)
                        Animation.m(previewKeyHash, gapComposer, setKeyHash, gapComposer, deactivatedAssertion)
                        Updater.set_impl(gapComposer, materializedPreviewRow, setModifier)
                        // The thumbnail and an 8-wide spacer appear only when a uri exists, so
                        // text-only previews start directly with the field.
                        if (uri != null) {
                            gapComposer.startReplaceGroup(38908560)
                            ForwardMessageScreenKt.MessagePreviewThumb(
                                uri, thumbPrimaryOption, thumbSecondaryOption, gapComposer, 0
                            )
                            OffsetKt.Spacer(gapComposer, SizeKt.width_3ABfNKs(Modifier, 8.0f))
                            gapComposer.end(false)
                        } else {
                            gapComposer.startReplaceGroup(39228573)
                            gapComposer.end(false)
                        }
                        // A weight of 1 with fill set lets the field take all width left after the
                        // thumbnail, with 4 of vertical padding.
                        val fieldModifier = OffsetKt.`padding_VpY3zN4$default`(
                            LayoutWeightElement(1.0f, true), 0.0f, 4.0f, 1
                        )
                        // The field text uses the theme's bodyMedium style, recoloured with the
                        // onSurface colour.
                        val fieldStyle = TextStyle.`copy_p1EtxEg$default`(
                            (gapComposer.consume(TypographyKt.LocalTypography) as Typography).bodyMedium,
                            (gapComposer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurface, 0L,
                            null, null, null, 0L, 0L, null, 16777214
                        )
                        val commentText = comment
                        // The decoration box draws the field around the current comment text.
                        val decoration = Expect_jvmKt.rememberComposableLambda(
                            1365854952, ConfirmDialogLambda5(commentText, 2), gapComposer
                        )
                        BasicTextFieldKt.BasicTextField(
                            commentText, onCommentChange, fieldModifier, false, false, fieldStyle, null, null, false,
                            0, 0, null, null, null, null, decoration, gapComposer, 0, 196608, 32728
                        )
                        // The first end closes the preview row's node and the second closes the
                        // preview replace group; reversing them would unbalance the groups.
                        gapComposer.end(true)
                        gapComposer.end(false)
                    } else {
                        gapComposer.startReplaceGroup(-1513697730)
                        gapComposer.end(false)
                    }

                    val names = recipientNames
                    // The divider and the send row exist only while at least one recipient name is
                    // present.
                    if (!names.isEmpty()) {
                        gapComposer.startReplaceGroup(-1513561764)
                        // The divider uses the scheme's outlineVariant colour at 30 percent alpha.
                        CardKt.HorizontalDivider_9IZ8Weo(
                            null, 0.0f,
                            Color.`copy_wmQWz5c$default`(
                                0.3f,
                                (gapComposer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).outlineVariant
                            ),
                            gapComposer, 0, 3
                        )
                        val sendRowModifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(Modifier, 1.0f), 12.0f, 8.0f)
                        val sendRowPolicy = RowKt.rowMeasurePolicy(rowArrangement, centerVertically, gapComposer, 48)
                        val sendHash = gapComposer.compositeKeyHashCode
                        val sendKeyHash = (sendHash xor (sendHash ushr 32)).toInt()
                        val sendLocals = gapComposer.currentCompositionLocalScope()
                        val materializedSendRow = AbsoluteAlignment.materializeModifier(gapComposer, sendRowModifier)
                        gapComposer.startReusableNode()
                        if (gapComposer.inserting) {
                            gapComposer.createNode(nodeConstructor)
                        } else {
                            gapComposer.useNode()
                        }
                        Updater.set_impl(gapComposer, sendRowPolicy, setMeasurePolicy)
                        Updater.set_impl(gapComposer, sendLocals, setLocals)
                        Animation.m(sendKeyHash, gapComposer, setKeyHash, gapComposer, deactivatedAssertion)
                        Updater.set_impl(gapComposer, materializedSendRow, setModifier)
                        // For example, the names "A" and "B" become "A, B".
                        val joinedNames = names.joinToString(", ")
                        val bodyMedium = (gapComposer.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                        // With a weight of 1, the names fill the space left over, so the 12-wide
                        // spacer and the 48-square button always keep their size at the end of the
                        // row.
                        TextKt.Text_Nvy7gAk(
                            joinedNames, LayoutWeightElement(1.0f, true), 0L, 0L, null, null, null, 0L,
                            null, null, 0L, 2, false, 1, 0, bodyMedium, gapComposer, 0, 24960, 110588
                        )
                        OffsetKt.Spacer(gapComposer, SizeKt.width_3ABfNKs(Modifier, 12.0f))
                        val buttonModifier = SizeKt.size_3ABfNKs(Modifier, 48.0f)
                        // The button colour comes from the theme's chrome accent tint rather than
                        // from the material colour scheme.
                        val accentTint = MoyaThemeValues.getChromeColors(gapComposer).accentTint
                        CardKt.FloatingActionButton_X_z6DiA(
                            onSend, buttonModifier, null, accentTint, 0L, null,
                            `ComposableSingletons$ForwardMessageScreenKt`.`lambda$1727663852`, gapComposer, 12582960,
                            116
                        )
                        // This closes the send row's node before its replace group; the end(true)
                        // below closes the outer column.
                        gapComposer.end(true)
                        gapComposer.end(false)
                    } else {
                        gapComposer.startReplaceGroup(-1512206754)
                        gapComposer.end(false)
                    }
                    gapComposer.end(true)
                } else {
                    // When skipped, the composer keeps the nodes from the last composition
                    // unchanged.
                    gapComposer.skipToGroupEnd()
                }
            }
            else -> {
                // Recomposes ForwardBottomBar with the stored arguments and change flags derived
                // by Updater.updateChangedFlags.
                val updatedFlags = Updater.updateChangedFlags(1572865)
                ForwardMessageScreenKt.ForwardBottomBar(
                    previewText, previewUri, thumbPrimaryOption, thumbSecondaryOption, selectedCount, comment,
                    onCommentChange, recipientNames, onSend, composer, updatedFlags
                )
            }
        }
    }
}
