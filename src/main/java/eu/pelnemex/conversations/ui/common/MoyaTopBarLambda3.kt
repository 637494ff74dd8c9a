/*
 * Packs nine different Compose behaviours into one two-argument function object. Each constructor
 * stores a branch number in classId and puts its arguments into the slots value0 to value4 in a
 * fixed order, and invoke later casts the slots back and runs that branch. Branches 0, 2, 3, 6 and
 * 7 emit UI directly through a GapComposer, using p1 as the composer and p2 as the changed mask.
 * Branches 4, 5 and the default branch forward to another composable. Branch 1 is a drag callback
 * that receives an Offset in p2 and moves a text-field selection handle. Each constructor's slot
 * order must match the casts in its branch, or invoke throws a ClassCastException.
 */
package eu.pelnemex.conversations.ui.common

import android.app.Dialog
import android.graphics.Bitmap

import androidx.compose.animation.core.Animation
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.selection.SelectionAdjustment
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight

import com.google.common.base.Ascii

import eu.pelnemex.conversations.debug.ui.compose.`ComposableSingletons$DebugDialogsKt`
import eu.pelnemex.conversations.entities.Contact
import eu.pelnemex.conversations.ui.`ComposableSingletons$ComposeEmailActivityKt`
import eu.pelnemex.conversations.ui.RecipientState
import eu.pelnemex.conversations.ui.VCardActivityLambda2
import eu.pelnemex.conversations.ui.call.components.CallBodyContent
import eu.pelnemex.conversations.ui.contactpicker.ContactContextMenu
import eu.pelnemex.conversations.ui.conversation.ChatInputBarLambda0
import eu.pelnemex.conversations.ui.reactions.ReactionDialogCallbacks
import eu.pelnemex.conversations.ui.reactions.ThemeSettings
import eu.pelnemex.conversations.ui.signup.AcceptTermsScreenLambda24
import eu.pelnemex.conversations.ui.signup.DobPickerContent
import eu.pelnemex.conversations.ui.signup.PhoneNumberCard
import eu.pelnemex.conversations.ui.theme.MoyaTheme

import java.util.Calendar

import kotlin.jvm.internal.Ref

import nu.bi.coreapp.ui.components.BinuBannerLambda1
import nu.bi.moya.R

import rocks.xmpp.addr.`Jid$_CC`

/**
 * Composable content and callbacks of several screens; [classId] selects which one [invoke] runs.
 */
class MoyaTopBarLambda3 private constructor(
    @JvmField val classId: Int,
    @JvmField val value0: Any?,
    @JvmField val value1: Boolean,
    @JvmField val value2: Any?,
    @JvmField val value3: Any?,
    @JvmField val value4: Any?,
) : Function2<Any?, Any?, Unit> {

    /**
     * Builds the default branch with id 8, which ends in PhoneNumberCard. The slots are filled out
     * of parameter order: secondaryText goes to value0, primaryText to value2, the secondary click
     * to value3 and the primary click to value4. The else branch of invoke reads them back the
     * same way. The changed argument is not stored.
     */
    constructor(
        changed: Int,
        primaryText: String?,
        secondaryText: String?,
        onPrimaryClick: () -> Unit,
        onSecondaryClick: () -> Unit,
        flag: Boolean,
    ) : this(8, secondaryText, flag, primaryText, onSecondaryClick, onPrimaryClick)

    /**
     * Dispatches on classId. In every composable branch p1 must be a Composer and p2 an Int
     * changed mask. Branch 1 ignores p1 and needs p2 to be an Offset, so calling it with
     * composable arguments would fail at the cast.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        // This is the sentinel rememberedValue returns when a slot holds nothing yet. Branches 2,
        // 3 and 7 compare against it by identity, so they build their callback lambda on first
        // composition even if no input changed.
        val empty = Composer.Companion.Empty
        when (classId) {
            0 -> {
                val titleContent = value0 as Function3<RowScope, Composer, Int, Unit>?
                val title = value2 as String?
                val actions = value3 as Function3<RowScope, Composer, Int, Unit>
                val onIconClick = value4 as (() -> Unit)?
                val composer1 = p1 as Composer
                val changed = p2 as Int
                val composerimpl = composer1 as GapComposer
                // The body runs only when shouldExecute allows it, based on bit 0 of changed and
                // whether the two low bits differ from 2. For example, changed = 2 passes false as
                // the second argument, while 0 or 3 pass true. When the body is skipped,
                // skipToGroupEnd keeps the previous output.
                if (composerimpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The outer box spans the full width with top-start alignment. Its height
                    // comes from the row inside it, because the background image only matches the
                    // parent.
                    val modifier = SizeKt.fillMaxWidth(Modifier.Companion, 1f)
                    val box = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
                    val compositeKeyHashCode = composerimpl.compositeKeyHashCode
                    // Folds the 64-bit key hash into an Int for SetCompositeKeyHash. For example,
                    // 0x0000000100000002 xor (it ushr 32) gives 0x0000000100000003, and toInt
                    // keeps 3.
                    val identityHashCode = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
                    val currentCompositionLocalMap = composerimpl.currentCompositionLocalScope()
                    val materializeModifier = AbsoluteAlignment.materializeModifier(composerimpl, modifier)
                    val factory = ComposeUiNode.Companion.Constructor
                    // A new node is created only while the composer is inserting. On recomposition
                    // the existing node is reused, and its properties are rewritten below.
                    composerimpl.startReusableNode()
                    if (composerimpl.inserting) {
                        composerimpl.createNode(factory)
                    } else {
                        composerimpl.useNode()
                    }
                    // Properties are written in a set order: measure policy, composition locals,
                    // key hash, the deactivated-node check, then the modifier. The row node below
                    // repeats the same order.
                    Updater.set_impl(composerimpl, box, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(
                        composerimpl,
                        currentCompositionLocalMap,
                        ComposeUiNode.Companion.SetResolvedCompositionLocals,
                    )
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    Updater.set_impl(composerimpl, identityHashCode, setCompositeKeyHash)
                    val applyOnDeactivatedNodeAssertion = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(composerimpl, applyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composerimpl, materializeModifier, ComposeUiNode.Companion.SetModifier)
                    // The toolbar pattern is drawn behind the row, centred and unscaled, at 15
                    // percent opacity and without a content description.
                    val image = Ascii.painterResource(R.drawable.pattern_background_toolbar, composerimpl, 0)
                    val contentDescription = null
                    ImageKt.Image(
                        image,
                        contentDescription,
                        BoxScopeInstance.matchParentSize(),
                        Alignment.Companion.Center,
                        ContentScale.Companion.None,
                        0.15f,
                        null,
                        composerimpl,
                        224312,
                        64,
                    )
                    val rowScopeInstance = SizeKt.fillMaxWidth(
                        Modifier.Companion,
                        1f,
                    )
                    // The row gets a minimum height of 56 with no explicit maximum, then 12
                    // horizontal and 8 vertical padding.
                    val modifier1 = SizeKt.`heightIn_VpY3zN4$default`(
                        rowScopeInstance,
                        56f,
                        0f,
                        2,
                    )
                    val modifier2 =
                        OffsetKt.padding_VpY3zN4(modifier1, 12f, 8f)
                    // Children are laid out from the start edge and centred vertically, so the
                    // logo, title, actions and icon button line up on one axis.
                    val rowmeasurepolicy = RowKt.rowMeasurePolicy(
                        OffsetKt.Start,
                        Alignment.Companion.CenterVertically,
                        composerimpl,
                        48,
                    )
                    val compositeKeyHashCode1 = composerimpl.compositeKeyHashCode
                    val identityHashCode1 = (compositeKeyHashCode1 xor (compositeKeyHashCode1 ushr 32)).toInt()
                    val currentCompositionLocalMap1 = composerimpl.currentCompositionLocalScope()
                    val materializeModifier1 =
                        AbsoluteAlignment.materializeModifier(
                            composerimpl,
                            modifier2,
                        )
                    composerimpl.startReusableNode()
                    if (composerimpl.inserting) {
                        composerimpl.createNode(factory)
                    } else {
                        composerimpl.useNode()
                    }
                    Updater.set_impl(composerimpl, rowmeasurepolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(
                        composerimpl,
                        currentCompositionLocalMap1,
                        ComposeUiNode.Companion.SetResolvedCompositionLocals,
                    )
                    // key hash and reconcile step for the row node, as done for the box node above
                    Animation.m(
                        identityHashCode1,
                        composerimpl,
                        setCompositeKeyHash,
                        composerimpl,
                        applyOnDeactivatedNodeAssertion,
                    )
                    Updater.set_impl(composerimpl, materializeModifier1, ComposeUiNode.Companion.SetModifier)
                    // This single RowScope instance is passed to titleContent and actions and used
                    // for the weight modifiers, so all of them share the row's weighting.
                    val rowmeasurepolicy1 = RowScopeInstance
                    // When titleContent is given, it replaces both the logo and the text title.
                    // Actions and the icon button are still appended after it.
                    if (titleContent != null) {
                        // Each branch opens its own replace group with a distinct key, so
                        // switching branches between compositions replaces the old content instead
                        // of mismatching slots.
                        composerimpl.startReplaceGroup(-1680193816)
                        titleContent.invoke(rowmeasurepolicy1, composerimpl, 6)
                        composerimpl.end(false)
                    } else {
                        composerimpl.startReplaceGroup(-1680104257)
                        // value1 decides whether the logo is shown before the title.
                        if (value1) {
                            composerimpl.startReplaceGroup(-1680067491)
                            val painter =
                                Ascii.painterResource(R.drawable.logo_moya, composerimpl, 0)
                            val contentDescription1 = null
                            // The padding call applies only a start padding of 4, with the other
                            // sides left at their defaults, and then fixes the logo at 32.
                            val size = SizeKt.size_3ABfNKs(
                                OffsetKt.`padding_qDBjuR0$default`(
                                    Modifier.Companion,
                                    4f,
                                    0f,
                                    0f,
                                    0f,
                                    14,
                                ),
                                32f,
                            )
                            // Color.Unspecified means no tint is applied, so the logo keeps its
                            // own colours.
                            IconKt.Icon_ww6aTOc(
                                painter,
                                contentDescription1,
                                size,
                                androidx.compose.ui.graphics.Color.Companion.Unspecified,
                                composerimpl,
                                3512,
                                0,
                            )
                            composerimpl.end(false)
                        } else {
                            // This empty group keeps the group structure the same whether or not
                            // the logo is shown.
                            composerimpl.startReplaceGroup(-1679680487)
                            composerimpl.end(false)
                        }
                        // Both null and an empty string count as no title.
                        if (title != null && title.length != 0) {
                            composerimpl.startReplaceGroup(-1679614674)
                            OffsetKt.Spacer(
                                composerimpl,
                                SizeKt.width_3ABfNKs(
                                    Modifier.Companion,
                                    12f,
                                ),
                            )
                            // Style and colour are read from the current theme locals on every
                            // composition, so a theme change recomposes the title with the new
                            // values.
                            val li = (composerimpl.consume(TypographyKt.LocalTypography) as Typography).titleMedium
                            val cs = (composerimpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurface
                            // weight(1f) gives the title all width left after the fixed-size
                            // children, which pushes actions and the icon button to the end edge.
                            TextKt.Text_Nvy7gAk(
                                title,
                                rowmeasurepolicy1.weight(1f),
                                cs,
                                0L,
                                null,
                                FontWeight.Companion.Bold,
                                null,
                                0L,
                                null,
                                null,
                                0L,
                                2,
                                false,
                                1,
                                0,
                                li,
                                composerimpl,
                                1572864,
                                24960,
                                110520,
                            )
                            composerimpl.end(false)
                        } else {
                            composerimpl.startReplaceGroup(-1679072701)
                            // Without a title, a weighted spacer takes the same remaining width,
                            // so actions stay at the end edge.
                            OffsetKt.Spacer(
                                composerimpl,
                                rowmeasurepolicy1.weight(1f),
                            )
                            composerimpl.end(false)
                        }
                        composerimpl.end(false)
                    }
                    // Actions are always composed, after the title area and before the optional
                    // icon button.
                    actions.invoke(rowmeasurepolicy1, composerimpl, 6)
                    // The 40-size icon button appears only when a click handler was given.
                    // Otherwise an empty group keeps the structure balanced.
                    onIconClick?.let {
                        composerimpl.startReplaceGroup(-1678883911)
                        CardKt.IconButton(
                            it,
                            SizeKt.size_3ABfNKs(
                                Modifier.Companion,
                                40f,
                            ),
                            false,
                            null,
                            null,
                            `ComposableSingletons$MoyaTopBarKt`.`_lambda$_760800359`,
                            composerimpl,
                            1572912,
                            60,
                        )
                        composerimpl.end(false)
                    } ?: run {
                        composerimpl.startReplaceGroup(-1678299623)
                        composerimpl.end(false)
                    }
                    // The first end closes the row node and the second closes the box node, in the
                    // reverse order they were started.
                    composerimpl.end(true)
                    composerimpl.end(true)
                } else {
                    composerimpl.skipToGroupEnd()
                }
            }
            // A drag callback for a selection handle. Offsets from successive calls are summed
            // into dragDelta, and the handle is moved to dragStart plus that sum.
            1 -> {
                val dragDelta = value0 as Ref.LongRef
                val selectionState = value3 as TextFieldSelectionState
                val handle = value2 as Handle
                val dragStart = value4 as Ref.LongRef
                val offset = p2 as Offset
                // The delta is accumulated before the layout check, so drag distance is not lost
                // while no layout result is available.
                dragDelta.element = Offset.plus_MK_Hz9U(dragDelta.element, offset.packedValue)
                val textLayoutState = selectionState.textLayoutState
                val textFieldState = selectionState.textFieldState
                val layoutResult: TextLayoutResult? = textLayoutState.`layoutResult$delegate`.getValue()
                // If there is no text layout yet, nothing beyond the accumulation happens for this
                // event.
                if (layoutResult != null) {
                    val multiParagraph = layoutResult.multiParagraph
                    selectionState.updateHandleDragging_Uv8p0NA(
                        handle,
                        Offset.plus_MK_Hz9U(dragStart.element, dragDelta.element),
                    )
                    // value1 tells which end of the selection follows the finger. The other end
                    // keeps its current offset.
                    val isStartHandle = value1
                    val startOffset: Int
                    if (isStartHandle) {
                        startOffset = multiParagraph.getOffsetForPosition_k_4lQ0M(
                            selectionState.getHandleDragPosition_F1C5BW0(),
                        )
                    } else {
                        // The visual selection is a packed TextRange with the start in the high 32
                        // bits and the end in the low 32 bits. For example, start 3 and end 7 are
                        // packed as (3 shl 32) or 7; shifting right by 32 gives 3, and masking
                        // with 0xffffffff gives 7.
                        val selection = textFieldState.getVisualText().selection
                        startOffset = (selection shr 32).toInt()
                    }
                    val endOffset: Int
                    if (isStartHandle) {
                        val selection = textFieldState.getVisualText().selection
                        endOffset = (selection and 0xffffffffL).toInt()
                    } else {
                        endOffset = multiParagraph.getOffsetForPosition_k_4lQ0M(
                            selectionState.getHandleDragPosition_F1C5BW0(),
                        )
                    }
                    // The selection before the update is kept to compare against the new range.
                    val previousSelection = textFieldState.getVisualText().selection
                    // The raw offsets are adjusted by character, with word acceleration, before a
                    // new range is returned.
                    val newSelection = selectionState.`updateSelection_QkiN0lo$foundation`(
                        textFieldState.getVisualText(),
                        startOffset,
                        endOffset,
                        isStartHandle,
                        SelectionAdjustment.Companion.CharacterWithWordAccelerate,
                        false,
                        false,
                        HapticFeedbackType(9),
                    )
                    // The new range is applied unless it would collapse a non-empty selection. For
                    // example, a previous 3..7 and a new 5..5 are ignored, while a previous 4..4
                    // always takes the new range.
                    if (TextRange.getCollapsed_impl(previousSelection) || !TextRange.getCollapsed_impl(newSelection)) {
                        textFieldState.selectCharsIn_5zc_tL8(newSelection)
                    }
                }
            }
            // A text button whose click lambda wraps value0 together with value1 and the three
            // states.
            2 -> {
                val action = value0 as Function3<*, *, *, *>
                val firstState = value3 as MutableState<*>
                val secondState = value2 as MutableState<*>
                val thirdState = value4 as MutableState<*>
                val composer1 = p1 as Composer
                val changed = p2 as Int
                val composerimpl = composer1 as GapComposer
                if (composerimpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Only the action and value1 are compared. A new state object alone does not
                    // rebuild the remembered lambda.
                    val actionChanged = composerimpl.changed(action)
                    val flag = value1
                    val invalid = composerimpl.changed(flag) or actionChanged
                    var onClick = composerimpl.rememberedValue()
                    // The lambda is rebuilt when either compared input changed or nothing was
                    // remembered, and the new one is stored for later compositions.
                    if (invalid || onClick === empty) {
                        val lambda = ChatInputBarLambda0(action, flag, firstState, secondState, thirdState)
                        composerimpl.updateRememberedValue(lambda)
                        onClick = lambda
                    }
                    CardKt.TextButton(
                        onClick as () -> Unit,
                        null,
                        false,
                        null,
                        null,
                        null,
                        `ComposableSingletons$DebugDialogsKt`.`lambda$639916338`,
                        composerimpl,
                        805306368,
                        510,
                    )
                } else {
                    composerimpl.skipToGroupEnd()
                }
            }
            // A full-width button, padded 16 horizontally and 8 vertically, whose enabled flag is
            // value1.
            3 -> {
                val recipientState = value0 as RecipientState
                val onClick = value4 as () -> Unit
                val firstState = value3 as MutableState<*>
                val secondState = value2 as MutableState<*>
                val composer1 = p1 as Composer
                val changed = p2 as Int
                val composerimpl = composer1 as GapComposer
                if (composerimpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val modifier = OffsetKt.padding_VpY3zN4(
                        SizeKt.fillMaxWidth(Modifier.Companion, 1f),
                        16f,
                        8f,
                    )
                    // recipientState is compared by instance and onClick by equality. A change in
                    // either rebuilds the click lambda.
                    val invalid = composerimpl.changedInstance(recipientState) or composerimpl.changed(onClick)
                    var rememberedClick = composerimpl.rememberedValue()
                    if (invalid || rememberedClick === empty) {
                        val lambda = VCardActivityLambda2(onClick, recipientState, firstState, secondState, 1)
                        composerimpl.updateRememberedValue(lambda)
                        rememberedClick = lambda
                    }
                    // The remembered lambda is passed as the click handler, so the button keeps
                    // the same callback object until an input changes.
                    CardKt.Button(
                        rememberedClick as () -> Unit,
                        modifier,
                        value1,
                        null,
                        null,
                        null,
                        null,
                        null,
                        `ComposableSingletons$ComposeEmailActivityKt`.`lambda$2078087305`,
                        composerimpl,
                        805306416,
                        504,
                    )
                } else {
                    composerimpl.skipToGroupEnd()
                }
            }
            // Forwards the stored values to CallBodyContent. The changed mask given to the
            // constructor was not kept, and p2 is unused here.
            4 -> {
                val bitmap = value0 as Bitmap?
                val text = value2 as String?
                val secondaryText = value3 as String?
                val modifier = value4 as Modifier
                val composer1 = p1 as Composer
                // The callee always receives updateChangedFlags(1) as its changed mask, whatever
                // p2 holds.
                val updateChangedFlags = Updater.updateChangedFlags(1)
                CallBodyContent(bitmap, text, secondaryText, value1, modifier, composer1, updateChangedFlags)
            }
            // Forwards to ContactContextMenu with the same fixed changed mask. value3 and value2
            // hold the two actions in the swapped order set by their constructor.
            5 -> {
                val contact = value0 as Contact
                val onClick = value4 as () -> Unit
                val onFirstAction = value3 as Function1<*, *>
                val onSecondAction = value2 as Function1<*, *>
                val composer1 = p1 as Composer
                val updateChangedFlags = Updater.updateChangedFlags(1)
                ContactContextMenu(
                    contact,
                    value1,
                    onClick,
                    onFirstAction,
                    onSecondAction,
                    composer1,
                    updateChangedFlags,
                )
            }
            // Wraps dialog content in MoyaTheme, with the dark flag and font size taken from
            // themeSettings.
            6 -> {
                val themeSettings = value0 as ThemeSettings
                val text = value2 as String?
                val dialog = value3 as Dialog
                val callbacks = value4 as ReactionDialogCallbacks
                val composer1 = p1 as Composer
                val changed = p2 as Int
                val composerimpl = composer1 as GapComposer
                if (composerimpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // rememberComposableLambda keeps one lambda instance under this key across
                    // recompositions. The BinuBannerLambda1 built here carries the text, dialog,
                    // callbacks and value1 into the themed content.
                    MoyaTheme(
                        themeSettings.isDark,
                        themeSettings.fontSize,
                        Expect_jvmKt.rememberComposableLambda(
                            -1261201570,
                            BinuBannerLambda1(text, dialog, callbacks, value1),
                            composerimpl,
                        ),
                        composerimpl,
                        384,
                    )
                } else {
                    composerimpl.skipToGroupEnd()
                }
            }
            // Composes the date-of-birth picker from three int states and the current year.
            7 -> {
                val calendar = value0 as Calendar
                val firstState = value3 as ParcelableSnapshotMutableIntState
                val secondState = value2 as ParcelableSnapshotMutableIntState
                val thirdState = value4 as ParcelableSnapshotMutableIntState
                val composer1 = p1 as Composer
                val changed = p2 as Int
                val composerimpl = composer1 as GapComposer
                if (composerimpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The three values are read during composition, so a change in any of these
                    // states recomposes this branch.
                    val firstValue = firstState.getIntValue()
                    val secondValue = secondState.getIntValue()
                    val thirdValue = thirdState.getIntValue()
                    // The year is read from the stored Calendar on each composition and passed as
                    // a separate argument to the picker.
                    val year = calendar.get(Calendar.YEAR)
                    val errorText: String?
                    if (value1) {
                        // When value1 is true, the error text is loaded from the
                        // dob_must_be_over_10 string resource through this helper.
                        errorText = `Jid$_CC`.m(
                            composerimpl,
                            -1959885544,
                            R.string.dob_must_be_over_10,
                            composerimpl,
                            false,
                        )
                    } else {
                        // An empty group with its own key keeps both branches structurally alike
                        // when there is no error, and errorText becomes null.
                        composerimpl.startReplaceGroup(-626861359)
                        composerimpl.end(false)
                        errorText = null
                    }
                    // The date-change lambda is keyed on the three state objects only. The same
                    // objects keep the same lambda.
                    val invalid = composerimpl.changed(firstState) or
                        composerimpl.changed(secondState) or
                        composerimpl.changed(thirdState)
                    var onDateChange = composerimpl.rememberedValue()
                    if (invalid || onDateChange === empty) {
                        onDateChange = AcceptTermsScreenLambda24(firstState, secondState, thirdState)
                        composerimpl.updateRememberedValue(onDateChange)
                    }
                    // The three values, the year, the optional error and the remembered callback
                    // go to the picker with a changed mask of 0.
                    DobPickerContent(
                        firstValue,
                        secondValue,
                        thirdValue,
                        year,
                        errorText,
                        onDateChange as (Int, Int, Int) -> Unit,
                        composerimpl,
                        0,
                    )
                } else {
                    composerimpl.skipToGroupEnd()
                }
            }
            else -> {
                // Reached for id 8 and any other id outside 0 to 7. The casts here mirror the
                // swapped slot order of the first constructor.
                val primaryText = value2 as String?
                val secondaryText = value0 as String?
                val onPrimaryClick = value4 as () -> Unit
                val onSecondaryClick = value3 as () -> Unit
                val composer1 = p1 as Composer
                // PhoneNumberCard takes its changed mask and composer first, and value1 last.
                PhoneNumberCard(
                    Updater.updateChangedFlags(1),
                    composer1,
                    primaryText,
                    secondaryText,
                    onPrimaryClick,
                    onSecondaryClick,
                    value1,
                )
            }
        }
    }

    /**
     * Builds branch 4. The slots hold bitmap, flag, text, secondaryText and modifier, and the
     * changed argument is not stored.
     */
    constructor(
        bitmap: Bitmap?,
        text: String?,
        secondaryText: String?,
        flag: Boolean,
        modifier: Modifier,
        changed: Int,
    ) : this(4, bitmap, flag, text, secondaryText, modifier)

    /**
     * Builds branch 5. onSecondAction goes to value2 and onFirstAction to value3, which invoke
     * reads back the same way. changed is dropped.
     */
    constructor(
        contact: Contact,
        flag: Boolean,
        onClick: () -> Unit,
        onFirstAction: Function1<*, *>,
        onSecondAction: Function1<*, *>,
        changed: Int,
    ) : this(5, contact, flag, onSecondAction, onFirstAction, onClick)

    /**
     * Builds branch 3. secondState goes to value2, firstState to value3 and onClick to value4, and
     * enabled becomes value1.
     */
    constructor(
        recipientState: RecipientState,
        onClick: () -> Unit,
        enabled: Boolean,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
    ) : this(3, recipientState, enabled, secondState, firstState, onClick)

    /**
     * Builds branch 6, with themeSettings in value0, text in value2, dialog in value3 and
     * callbacks in value4.
     */
    constructor(
        themeSettings: ThemeSettings,
        text: String?,
        dialog: Dialog,
        callbacks: ReactionDialogCallbacks,
        flag: Boolean,
    ) : this(6, themeSettings, flag, text, dialog, callbacks)

    /**
     * The caller picks the branch. With 2, target must be the Function3 action; with 7, invoke
     * casts target to Calendar and all three states to ParcelableSnapshotMutableIntState. Any
     * other id leads elsewhere, and the casts there expect different types.
     */
    constructor(
        target: Any?,
        flag: Boolean,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        classId: Int,
    ) : this(classId, target, flag, secondState, firstState, thirdState)

    /**
     * Builds branch 0, the top bar. showLogo becomes value1, and a null onIconClick leaves out the
     * trailing icon button.
     */
    constructor(
        titleContent: Function3<RowScope, Composer, Int, Unit>?,
        showLogo: Boolean,
        title: String?,
        actions: Function3<RowScope, Composer, Int, Unit>,
        onIconClick: (() -> Unit)?,
    ) : this(0, titleContent, showLogo, title, actions, onIconClick)

    /**
     * Builds branch 1. The two LongRef holders are shared with the caller, so the accumulated drag
     * delta stays visible outside and persists across calls.
     */
    constructor(
        dragDelta: Ref.LongRef,
        selectionState: TextFieldSelectionState,
        handle: Handle,
        dragStart: Ref.LongRef,
        isStartHandle: Boolean,
    ) : this(1, dragDelta, isStartHandle, handle, selectionState, dragStart)
}
