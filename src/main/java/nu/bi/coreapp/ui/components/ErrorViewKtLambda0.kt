/*
 * One Function2 class serves many small callbacks. A constructor stores up to three captured
 * values in first, second and third along with a classId, and invoke switches on classId to decide
 * how to cast them and what to call. Most branches treat p1 as a Composer and either call a
 * screen, dialog or widget again with the captured arguments, or build a small piece of UI inline:
 * a Box or Row node, a top bar, a bottom bar, a text field or the app typography. Branch 1 instead
 * forwards a nested scroll delta, and branch 4 moves a text cursor during a drag, using p1 and p2
 * as gesture values. Each constructor fixes which slot each value lands in, so the constructor
 * used and the classId must agree with the casts in the matching branch.
 */
package nu.bi.coreapp.ui.components

import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.gestures.`ScrollingLogic$nestedScrollScope$1`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.text.BasicTextKt
import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.MaterialThemeKt
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Typography
import androidx.compose.material3.internal.Icons
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.`GapComposer$$ExternalSyntheticLambda0`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.PlatformHapticFeedback
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.layout.RulerKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.LifecycleOwner
import coil3.disk.`DiskLruCache$$ExternalSyntheticLambda0`
import coil3.gif.`GifDecoder$$ExternalSyntheticLambda0`
import com.google.android.datatransport.runtime.`TransportImpl$$ExternalSyntheticLambda0`
import com.google.common.base.Ascii
import eu.pelnemex.conversations.debug.model.DebugDialogState
import eu.pelnemex.conversations.debug.model.DebugItemState
import eu.pelnemex.conversations.debug.ui.compose.`ComposableSingletons$DebugDialogsKt`
import eu.pelnemex.conversations.debug.ui.compose.DebugDialogsKt
import eu.pelnemex.conversations.debug.ui.compose.`DebugDialogsKt$$ExternalSyntheticLambda42`
import eu.pelnemex.conversations.debug.ui.compose.DebugOptionsScreenKt
import eu.pelnemex.conversations.debug.ui.compose.DebugPreferenceItemKt
import eu.pelnemex.conversations.debug.ui.compose.DialogAction
import eu.pelnemex.conversations.ui.ComposeEmailActivity
import eu.pelnemex.conversations.ui.`ComposeEmailActivityKt$$ExternalSyntheticLambda8`
import eu.pelnemex.conversations.ui.ComposeEmailComponentsKt
import eu.pelnemex.conversations.ui.`ConversationsActivity$$ExternalSyntheticLambda2`
import eu.pelnemex.conversations.ui.`ConversationsActivity$$ExternalSyntheticLambda3`
import eu.pelnemex.conversations.ui.`EmailDetailActivityKt$$ExternalSyntheticLambda1`
import eu.pelnemex.conversations.ui.EmailPrefill
import eu.pelnemex.conversations.ui.`KycRequestPopupKt$$ExternalSyntheticLambda4`
import eu.pelnemex.conversations.ui.`MyProfileFragment$$ExternalSyntheticLambda1`
import eu.pelnemex.conversations.ui.`SearchFragment$$ExternalSyntheticLambda2`
import eu.pelnemex.conversations.ui.backup.BackupScreenComponentsKt
import eu.pelnemex.conversations.ui.common.InfoDialogKt
import eu.pelnemex.conversations.ui.common.MoyaTopBarKt
import eu.pelnemex.conversations.ui.contactdetails.ContactDetailsCallbacks
import eu.pelnemex.conversations.ui.contactdetails.ContactDetailsUiState
import eu.pelnemex.conversations.ui.contactpicker.`ComposableSingletons$EnterJidDialogKt`
import eu.pelnemex.conversations.ui.muc.ConferenceDetailsSectionsKt
import eu.pelnemex.conversations.ui.muc.ConferenceDetailsUiState
import eu.pelnemex.conversations.ui.nav.BottomNavState
import eu.pelnemex.conversations.ui.nav.MoyaBottomNavBarKt
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.profile.`ProfileSubScreensKt$$ExternalSyntheticLambda27`
import eu.pelnemex.conversations.ui.profile.marketing.MarketingPreferencesScreenKt
import eu.pelnemex.conversations.ui.profile.marketing.MarketingPreferencesViewModel
import eu.pelnemex.conversations.ui.recording.RecordingScreenKt
import eu.pelnemex.conversations.ui.recording.RecordingUiState
import eu.pelnemex.conversations.ui.reported.ReportedUser
import eu.pelnemex.conversations.ui.reported.ReportedUsersScreenKt
import eu.pelnemex.conversations.ui.reported.ReportedUsersViewModel
import eu.pelnemex.conversations.ui.theme.MoyaThemeKt
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.`SemaphoreAndMutexImpl$$ExternalSyntheticLambda0`
import nu.bi.coreapp.ui.screens.`MainScreenKt$$ExternalSyntheticLambda18`
import nu.bi.moya.R
import rocks.xmpp.addr.`Jid$_CC`

// Shared composable lambda: classId selects which captured call runs.
class `ErrorViewKt$$ExternalSyntheticLambda0` : Function2<Any?, Any?, Any?> {

    /**
     * Selects the branch that invoke runs. Values 0 through 27 each have their own case, and any
     * other value falls through to the theme branch at the end.
     */
    @JvmField
    val classId: Int

    /**
     * This field and first and second hold the captured values, and their types differ per
     * classId. A mismatch only shows up as a ClassCastException or a null-pointer failure when
     * invoke runs.
     */
    @JvmField
    val third: Any?

    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    constructor(
        onBack: Function0<*>?,
        step: ParcelableSnapshotMutableIntState?,
        actionsState: MutableState<*>?,
    ) {
        // Fixed to the email step top-bar branch, which reads the step from first, onBack from
        // second and the actions state from third.
        classId = 15
        second = onBack
        first = step
        third = actionsState
    }

    constructor(
        modifier: Modifier?,
        state: MutableState<*>?,
        content: ComposableLambdaImpl?,
    ) {
        // Fixed to the Box branch, which reads the modifier from third, the state from first and
        // the content from second.
        classId = 3
        third = modifier
        first = state
        second = content
    }

    /**
     * General form in which the slots map one to one and the caller supplies classId.
     */
    constructor(first: Any?, classId: Int, second: Any?, third: Any?) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Stores the values exactly like the four-argument form. overloadTag is not stored; it only
     * gives this constructor its own signature.
     */
    constructor(first: Any?, second: Any?, third: Any?, overloadTag: Int, classId: Int) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * The parameter order differs from the other general forms, but the function argument is still
     * stored in second, not third.
     */
    constructor(first: Any?, third: Any?, function: Function<*>?, overloadTag: Int, classId: Int) {
        this.classId = classId
        this.first = first
        this.third = third
        this.second = function
    }

    constructor(
        modifier: Modifier?,
        manager: TextFieldSelectionManager?,
        content: ComposableLambdaImpl?,
        overloadTag: Int,
    ) {
        // Fixed to the text-field root box branch. overloadTag is not stored and only separates
        // this signature from the Box constructor.
        classId = 2
        third = modifier
        first = manager
        second = content
    }

    constructor(onDismiss: Function0<*>?, title: String?, text: String?, overloadTag: Int) {
        // Fixed to the info dialog branch. The title goes to first, onDismiss to second and the
        // text to third, matching the casts there.
        classId = 19
        second = onDismiss
        first = title
        third = text
    }

    /**
     * Casts the stored values and p1 and p2 as the branch expects, so a value of the wrong type
     * throws at the cast. Returns Unit from every branch except the theme branch's unknown font
     * size path, which returns null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // rememberedValue returns this marker when the current slot holds nothing yet. Branches
        // compare against it by identity so that a remembered callback is built only when the slot
        // is empty or its inputs changed.
        val empty = Composer.Companion.Empty
        when (classId) {
            0 -> {
                val message = first as String?
                val onRetry = second as Function0<Unit>?
                val modifier = third as Modifier?
                val composer = p1 as Composer?
                p2 as Int
                // Calls ErrorView again with the captured message, retry callback and modifier. p2
                // is only cast; a fixed constant goes through updateChangedFlags instead. Other
                // branches of this kind use 7, 9, 385 or 393 in its place.
                ErrorViewKt.ErrorView(message, onRetry, modifier, composer, Updater.updateChangedFlags(1))
            }

            // Forwards one nested scroll delta. pendingDelta carries what has already been
            // consumed, so only the remainder is scrolled. For example, a delta of 30 with
            // pendingDelta at 10 scrolls 20, and if 15 of that is consumed, pendingDelta becomes
            // 25.
            1 -> {
                val pendingDelta = first as Ref.FloatRef
                val logic = second as ScrollingLogic
                val scope = third as `ScrollingLogic$nestedScrollScope$1`?
                val delta = p1 as Float
                // p2 is cast, but its value is not used here.
                p2 as Float
                // reverseIfNeeded is applied before converting to an Offset and again after
                // converting the result back to a Float. This keeps the subtraction above and the
                // sum below working in the same direction.
                val scrollOffset = logic.toOffset_tuRUvjQ(logic.reverseIfNeeded(delta - pendingDelta.element))
                // scope must be non-null. The scroll runs on the logic object reached through it,
                // against that object's outer state scope, with the source argument 1.
                val outerLogic = scope!!.`this$0`
                val consumedByScroll = logic.reverseIfNeeded(
                    logic.toFloat_k_4lQ0M(
                        outerLogic.performScroll_3eAAhYA(outerLogic.outerStateScope, scrollOffset, 1),
                    ),
                )
                // Adding rather than assigning means that repeated calls with a growing delta each
                // scroll only the part not yet consumed.
                pendingDelta.element += consumedByScroll
            }

            2 -> {
                val modifier = third as Modifier?
                val manager = first as TextFieldSelectionManager?
                val content = second as ComposableLambdaImpl?
                val composer = p1 as Composer?
                p2 as Int
                // Calls CoreTextFieldRootBox again with the captured modifier, selection manager
                // and content.
                BasicTextKt.CoreTextFieldRootBox(
                    modifier,
                    manager,
                    content,
                    composer,
                    Updater.updateChangedFlags(385),
                )
            }

            // Builds a Box whose modifier reports its global position through a remembered
            // callback over state, then composes content inside that node.
            3 -> {
                val baseModifier = third as Modifier?
                val state = first as MutableState<*>?
                val content = second as ComposableLambdaImpl?
                val composer = p1 as GapComposer
                val changed = p2 as Int
                // Runs the body only when the composer decides to execute for these changed bits;
                // otherwise skipToGroupEnd keeps the previous output. For example, with changed =
                // 2, (2 and 3) == 2 makes the second argument false and bit 0 is 0, while changed
                // = 3 makes it true.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    var onPositioned = composer.rememberedValue()
                    // The callback has no keys, so it is created on first composition, captures
                    // state once and is reused afterwards.
                    if (onPositioned === empty) {
                        onPositioned = `MainScreenKt$$ExternalSyntheticLambda18`(state, 6)
                        composer.updateRememberedValue(onPositioned)
                    }
                    val positionedModifier =
                        RulerKt.onGloballyPositioned(baseModifier, onPositioned as Function1<Any?, Unit>)
                    val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, true)
                    val keyHash = composer.compositeKeyHashCode
                    // Folds the 64-bit key hash into an Int by xoring the high half into the low
                    // half. For example, 0x1_00000002 xor 0x1 gives 0x1_00000003, and toInt keeps
                    // 3.
                    val compositeKeyHash = (keyHash xor (keyHash ushr 32)).toInt()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, positionedModifier)
                    val constructor = ComposeUiNode.Companion.Constructor_2
                    // The node must be started and then created when inserting or reused
                    // otherwise, because the set_impl calls that follow write into the current
                    // node.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy, composition locals, key hash and modifier are all
                    // applied to the node before any child content is composed into it.
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materialized, ComposeUiNode.Companion.SetModifier)
                    // content must be non-null. It composes as the node's children, and end(true)
                    // then closes the node group opened by startReusableNode.
                    content!!.invoke(composer, 0)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Drag handler for the cursor handle. Both refs persist across events, so state
            // carries over from one drag event to the next.
            4 -> {
                val accumulatedDrag = first as Ref.LongRef
                val state = second as TextFieldSelectionState?
                val dragStart = third as Ref.LongRef
                val change = p1 as PointerInputChange?
                val dragAmount = p2 as Offset

                // `dragAmount` is the change since the last event, so it is summed up here.
                val totalDrag = Offset.plus_MK_Hz9U(accumulatedDrag.element, dragAmount.packedValue)
                accumulatedDrag.element = totalDrag
                // The handle position is the drag start plus the running total. For example, a
                // start of (100, 50) and deltas of (5, 0) then (3, 2) give a total of (8, 2) and a
                // position of (108, 52).
                val dragPosition = Offset.plus_MK_Hz9U(dragStart.element, totalDrag)
                state!!.updateHandleDragging_Uv8p0NA(Handle.Cursor, dragPosition)
                // Move the cursor to the text offset nearest to the drag position.
                if (state.placeCursorAtNearestOffset_k_4lQ0M(state.getHandleDragPosition_F1C5BW0())) {
                    // change must be non-null here. The change is consumed and haptic feedback
                    // attempted only when placeCursorAtNearestOffset returns true. A non-null
                    // feedback object is cast to PlatformHapticFeedback, so any other type would
                    // throw.
                    change!!.consume()
                    val hapticFeedBack = state.hapticFeedBack
                    if (hapticFeedBack != null) {
                        (hapticFeedBack as PlatformHapticFeedback).performHapticFeedback_CdsT49E(9)
                    }
                }
            }

            5 -> {
                val snackbarHostState = first as SnackbarHostState?
                val modifier = third as Modifier?
                val snackbar = second as Function3<Any?, Any?, Any?, Unit>?
                val composer = p1 as Composer?
                p2 as Int
                // Calls SnackbarHost again with the host state, modifier and snackbar content.
                CardKt.SnackbarHost(
                    snackbarHostState,
                    modifier,
                    snackbar,
                    composer,
                    Updater.updateChangedFlags(7),
                )
            }

            6 -> {
                val lifecycleOwner = first as LifecycleOwner?
                val onPause = third as Function1<Any?, Unit>?
                val onResume = second as Function0<Unit>?
                val composer = p1 as Composer?
                p2 as Int
                // Calls ObserveState again with the lifecycle owner, the third slot as the
                // one-argument callback and the second slot as the no-argument callback.
                Icons.Filled.ObserveState(
                    lifecycleOwner,
                    onPause,
                    onResume,
                    composer,
                    Updater.updateChangedFlags(1),
                )
            }

            // Builds a dialog button row: an optional primary TextButton followed by an 8 dp
            // spacer, then a dismiss TextButton.
            7 -> {
                val primaryAction = first as DialogAction?
                val dismissAction = second as Function0<Unit>?
                val onDismissRequest = third as Function0<Unit>?
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // A Row measure policy with start arrangement and top alignment. It is built
                    // before the node starts so it can be set right after creation.
                    val measurePolicy = RowKt.rowMeasurePolicy(OffsetKt.Start, Alignment.Companion.Top, composer, 0)
                    val keyHash = composer.compositeKeyHashCode
                    val compositeKeyHash = (keyHash xor (keyHash ushr 32)).toInt()
                    val localMap = composer.currentCompositionLocalScope()
                    val baseModifier = Modifier.Companion
                    val materialized = AbsoluteAlignment.materializeModifier(composer, baseModifier)
                    val constructor = ComposeUiNode.Companion.Constructor_2
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materialized, ComposeUiNode.Companion.SetModifier)
                    if (primaryAction != null) {
                        // The two branches open replace groups under different keys, so switching
                        // between having and lacking a primary action replaces that part of the
                        // row rather than reusing it.
                        composer.startReplaceGroup(305755684)
                        CardKt.TextButton(
                            primaryAction.onClick, null, false, null, null, null,
                            Expect_jvmKt.rememberComposableLambda(
                                -995442943,
                                `SemaphoreAndMutexImpl$$ExternalSyntheticLambda0`(primaryAction, 6),
                                composer,
                            ),
                            composer, 805306368, 510,
                        )
                        // The spacer is emitted only with a primary button, so a lone dismiss
                        // button gets no leading gap.
                        OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(baseModifier, 8.0f))
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(305960377)
                        composer.end(false)
                    }
                    // Using `or` instead of `||` makes both changed calls run every time, so the
                    // composer records both callbacks even when the first one has already changed.
                    val argsChanged = composer.changed(dismissAction) or composer.changed(onDismissRequest)
                    var onClick = composer.rememberedValue()
                    // The dismiss click is rebuilt whenever either callback changes, which keeps
                    // the remembered lambda pointing at the current ones.
                    if (argsChanged || onClick === empty) {
                        onClick = `DebugDialogsKt$$ExternalSyntheticLambda42`(dismissAction, onDismissRequest, 1)
                        composer.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(
                        onClick as Function0<Unit>, null, false, null, null, null,
                        `ComposableSingletons$DebugDialogsKt`.`_lambda$_823795482`,
                        composer, 805306368, 510,
                    )
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            8 -> {
                val url = first as DebugDialogState.DiscoverUrl?
                val onDismiss = second as Function0<Unit>?
                val onConfirm = third as Function3<Any?, Any?, Any?, Unit>?
                val composer = p1 as Composer?
                p2 as Int
                // Calls DiscoverUrlDialog again with the URL state, dismiss callback and confirm
                // callback.
                DebugDialogsKt.DiscoverUrlDialog(url, onDismiss, onConfirm, composer, Updater.updateChangedFlags(1))
            }

            // Builds a single confirm TextButton whose remembered click captures onConfirm,
            // onDismiss and input.
            9 -> {
                val onConfirm = first as Function1<Any?, Unit>?
                val onDismiss = second as Function0<Unit>?
                val input = third as MutableState<*>?
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The click is rebuilt when onConfirm or onDismiss changes; both checks always
                    // run because of `or`.
                    val argsChanged = composer.changed(onConfirm) or composer.changed(onDismiss)
                    var onClick = composer.rememberedValue()
                    if (argsChanged || onClick === empty) {
                        onClick = `GapComposer$$ExternalSyntheticLambda0`(onConfirm, 7, onDismiss, input)
                        composer.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(
                        onClick as Function0<Unit>, null, false, null, null, null,
                        `ComposableSingletons$DebugDialogsKt`.`lambda$2118782643`,
                        composer, 805306368, 510,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            10 -> {
                val vapId = first as Int?
                val onDismiss = second as Function0<Unit>?
                val onSet = third as Function1<Any?, Unit>?
                val composer = p1 as Composer?
                p2 as Int
                // Calls VapIdDialog again with the id, dismiss callback and set callback.
                DebugDialogsKt.VapIdDialog(vapId, onDismiss, onSet, composer, Updater.updateChangedFlags(1))
            }

            11 -> {
                val deviceId = first as String?
                val onDismiss = second as Function0<Unit>?
                val onConfirm = third as Function0<Unit>?
                val composer = p1 as Composer?
                p2 as Int
                // Calls DeviceIdDialog again with the device id, dismiss callback and confirm
                // callback.
                DebugDialogsKt.DeviceIdDialog(deviceId, onDismiss, onConfirm, composer, Updater.updateChangedFlags(1))
            }

            12 -> {
                val dialogState = first as DebugDialogState?
                val onDismiss = second as Function0<Unit>?
                val onConfirm = third as Function2<Any?, Any?, Unit>?
                val composer = p1 as Composer?
                p2 as Int
                // Calls DebugDialogHost again with the dialog state and its two callbacks.
                DebugOptionsScreenKt.DebugDialogHost(
                    dialogState,
                    onDismiss,
                    onConfirm,
                    composer,
                    Updater.updateChangedFlags(1),
                )
            }

            13 -> {
                val state = first as DebugItemState?
                val onValueChange = second as Function1<Any?, Unit>?
                val onDialogRequest = third as Function2<Any?, Any?, Unit>?
                val composer = p1 as Composer?
                p2 as Int
                // Calls DebugPreferenceItem again with the item state, value callback and dialog
                // request callback.
                DebugPreferenceItemKt.DebugPreferenceItem(
                    state,
                    onValueChange,
                    onDialogRequest,
                    composer,
                    Updater.updateChangedFlags(1),
                )
            }

            // Wraps the compose-email content in MoyaTheme, using the activity's dark theme flag
            // and the font size. activity must be non-null, and the content lambda is remembered
            // under a fixed key and captures activity and prefill.
            14 -> {
                val activity = first as ComposeEmailActivity?
                val fontSize = second as ProfileFontSize?
                val prefill = third as EmailPrefill?
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    MoyaThemeKt.MoyaTheme(
                        activity!!.isDarkTheme(),
                        fontSize,
                        Expect_jvmKt.rememberComposableLambda(
                            -1476366280,
                            `SearchFragment$$ExternalSyntheticLambda2`(activity, 2, prefill),
                            composer,
                        ),
                        composer,
                        384,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Top bar for the two-step email flow. The title depends on the current step, and the
            // back action is remembered.
            15 -> {
                val onBack = second as Function0<Unit>?
                val step = first as ParcelableSnapshotMutableIntState?
                val actionsState = third as MutableState<*>?
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val groupKey: Int
                    val titleRes: Int
                    // step must be non-null. A value of 1 picks the recipients title with its
                    // group key, and any other value, such as 2, picks the subject step title with
                    // a different key.
                    if (step!!.intValue == 1) {
                        groupKey = 116302940
                        titleRes = R.string.email_select_recipients_title
                    } else {
                        groupKey = 116409921
                        titleRes = R.string.email_subject_step_title
                    }
                    val title = `Jid$_CC`.m(composer, groupKey, titleRes, composer, false)
                    val backChanged = composer.changed(onBack)
                    var onBackClick = composer.rememberedValue()
                    // The back click is rebuilt only when onBack changes; it also captures step.
                    if (backChanged || onBackClick === empty) {
                        onBackClick = `KycRequestPopupKt$$ExternalSyntheticLambda4`(onBack, 2, step)
                        composer.updateRememberedValue(onBackClick)
                    }
                    // The actions slot content is remembered under a fixed key and captures step
                    // and actionsState.
                    MoyaTopBarKt.MoyaBackTopBar(
                        title,
                        null,
                        onBackClick as Function0<Unit>,
                        Expect_jvmKt.rememberComposableLambda(
                            846563321,
                            `ComposeEmailActivityKt$$ExternalSyntheticLambda8`(step, actionsState),
                            composer,
                        ),
                        composer,
                        3072,
                        2,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            16 -> {
                val displayTitle = first as String?
                val name = second as String?
                val avatarSource = third as String?
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // A null displayTitle falls back to name, which may itself be null. The chip
                    // avatar uses the standard input chip avatar size.
                    ComposeEmailComponentsKt.ChipAvatar_TDGSqEk(
                        displayTitle ?: name,
                        avatarSource,
                        InputChipDefaults.AvatarSize,
                        composer,
                        0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            17 -> {
                val title = first as String?
                val description = second as String?
                val content = third as ComposableLambdaImpl?
                val composer = p1 as Composer?
                p2 as Int
                // Calls BackupCard again with the title, description and content.
                BackupScreenComponentsKt.BackupCard(
                    title,
                    description,
                    content,
                    composer,
                    Updater.updateChangedFlags(385),
                )
            }

            18 -> {
                val text = first as String?
                val icon = third as ImageVector?
                val onClick = second as Function0<Unit>?
                val composer = p1 as Composer?
                p2 as Int
                // Calls BackupActionButton again with the text, icon and click callback.
                BackupScreenComponentsKt.BackupActionButton(
                    text,
                    icon,
                    onClick,
                    composer,
                    Updater.updateChangedFlags(1),
                )
            }

            19 -> {
                val onDismiss = second as Function0<Unit>?
                val title = first as String?
                val text = third as String?
                val composer = p1 as Composer?
                p2 as Int
                // InfoAlertDialog takes the changed flags and composer first, then the title, text
                // and onDismiss.
                InfoDialogKt.InfoAlertDialog(Updater.updateChangedFlags(7), composer, title, text, onDismiss)
            }

            // Back top bar for contact details. callbacks must be non-null because onBack is read
            // from it. The actions content is remembered and captures uiState, callbacks and
            // actionsState.
            20 -> {
                val callbacks = first as ContactDetailsCallbacks?
                val uiState = second as ContactDetailsUiState?
                val actionsState = third as MutableState<*>?
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    MoyaTopBarKt.MoyaBackTopBar(
                        "",
                        null,
                        callbacks!!.onBack,
                        Expect_jvmKt.rememberComposableLambda(
                            394479827,
                            `EmailDetailActivityKt$$ExternalSyntheticLambda1`(uiState, 3, callbacks, actionsState),
                            composer,
                        ),
                        composer,
                        3078,
                        2,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            21 -> {
                val input = second as MutableState<*>?
                val errorState = third as MutableState<*>?
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // input and errorState must be non-null, and errorState must hold a non-null
                    // Boolean, or these casts throw.
                    val value = input!!.value as String?
                    val isError = errorState!!.value as Boolean
                    val options = KeyboardOptions(3, 0, 123)
                    var trailingIcon: ComposableLambdaImpl? = null
                    // The trailing icon is shown only while the error flag is true; otherwise null
                    // is passed.
                    if (errorState.value as Boolean) {
                        trailingIcon = `ComposableSingletons$EnterJidDialogKt`.`_lambda$_296980029`
                    }
                    // The value callback is rebuilt when either state object changes, and it
                    // captures both so it can update the text and the error flag.
                    val argsChanged = composer.changed(input) or composer.changed(errorState)
                    var onValueChange = composer.rememberedValue()
                    if (argsChanged || onValueChange === empty) {
                        onValueChange = `ProfileSubScreensKt$$ExternalSyntheticLambda27`(input, errorState, 1)
                        composer.updateRememberedValue(onValueChange)
                    }
                    CardKt.OutlinedTextField(
                        value, onValueChange as Function1<Any?, Unit>, null, false, false, null,
                        `ComposableSingletons$EnterJidDialogKt`.`lambda$663696568`,
                        `ComposableSingletons$EnterJidDialogKt`.`_lambda$_1376978537`, null, trailingIcon, isError,
                        null, options, null, true, 0, 0, null, null, composer, 14155776, 12779520, 8212268,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            22 -> {
                val state = first as ConferenceDetailsUiState?
                val onRosterMembersOnlyChanged = second as Function1<Any?, Unit>?
                val onOpenToAllContactsChanged = third as Function1<Any?, Unit>?
                val composer = p1 as Composer?
                p2 as Int
                ConferenceDetailsSectionsKt.AdminSwitchesSection(
                    state,
                    onRosterMembersOnlyChanged,
                    onOpenToAllContactsChanged,
                    composer,
                    Updater.updateChangedFlags(9),
                )
            }

            23 -> {
                val navState = first as ParcelableSnapshotMutableState<*>?
                val onTabSelected = second as `ConversationsActivity$$ExternalSyntheticLambda2`?
                val onScanQr = third as `ConversationsActivity$$ExternalSyntheticLambda3`?
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // navState must be non-null. Its current value is read during composition and
                    // passed on to the bar.
                    val value = navState!!.value as BottomNavState?
                    val tabChanged = composer.changedInstance(onTabSelected)
                    var onTab = composer.rememberedValue()
                    if (tabChanged || onTab === empty) {
                        onTab = `DiskLruCache$$ExternalSyntheticLambda0`(onTabSelected, 20)
                        composer.updateRememberedValue(onTab)
                    }
                    val onTabClick = onTab as Function1<Any?, Unit>
                    // The scan wrapper is remembered in its own slot, after the tab wrapper, and
                    // is checked the same way.
                    val scanChanged = composer.changedInstance(onScanQr)
                    var onScan = composer.rememberedValue()
                    if (scanChanged || onScan === empty) {
                        onScan = `GifDecoder$$ExternalSyntheticLambda0`(onScanQr, 13)
                        composer.updateRememberedValue(onScan)
                    }
                    MoyaBottomNavBarKt.MoyaBottomNavBar(value, onTabClick, onScan as Function0<Unit>, null, composer, 8)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            24 -> {
                val viewModel = first as MarketingPreferencesViewModel?
                val onNavigateBack = second as `MyProfileFragment$$ExternalSyntheticLambda1`?
                val modifier = third as Modifier?
                val composer = p1 as Composer?
                p2 as Int
                // Calls MarketingPreferencesRoute again with the view model, back callback and
                // modifier.
                MarketingPreferencesScreenKt.MarketingPreferencesRoute(
                    viewModel,
                    onNavigateBack,
                    modifier,
                    composer,
                    Updater.updateChangedFlags(9),
                )
            }

            25 -> {
                val state = first as RecordingUiState?
                val onStop = second as Function0<Unit>?
                val onCancel = third as Function0<Unit>?
                val composer = p1 as Composer?
                p2 as Int
                // Calls RecordingScreen again with the recording state and its stop and cancel
                // callbacks.
                RecordingScreenKt.RecordingScreen(state, onStop, onCancel, composer, Updater.updateChangedFlags(1))
            }

            26 -> {
                val user = first as ReportedUser?
                val onConfirm = second as Function0<Unit>?
                val onDismiss = third as Function0<Unit>?
                val composer = p1 as Composer?
                p2 as Int
                // Calls BanConfirmationDialog again with the user and its confirm and dismiss
                // callbacks.
                ReportedUsersScreenKt.BanConfirmationDialog(
                    user,
                    onConfirm,
                    onDismiss,
                    composer,
                    Updater.updateChangedFlags(393),
                )
            }

            27 -> {
                val screenState = first as ReportedUsersViewModel.ScreenState?
                val onBack = second as Function0<Unit>?
                val onUserAction = third as Function1<Any?, Unit>?
                val composer = p1 as Composer?
                p2 as Int
                // Calls ReportedUsersScreen again with the screen state, back callback and user
                // action callback.
                ReportedUsersScreenKt.ReportedUsersScreen(
                    screenState,
                    onBack,
                    onUserAction,
                    composer,
                    Updater.updateChangedFlags(1),
                )
            }

            else -> {
                // Default branch for any classId outside 0 to 27. It builds MaterialTheme from the
                // captured color scheme and a Typography scaled by the font size, around the
                // captured content.
                val scheme = first as ColorScheme?
                val size = second as ProfileFontSize?
                val content = third as ComposableLambdaImpl?
                val composer = p1 as GapComposer
                val changed = p2 as Int
                val chromeColors = MoyaThemeKt.LocalMoyaChromeColors
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Extra sp added to every text style for the chosen font size.
                    val sizeStep = when (size!!.ordinal) {
                        // size must be non-null. Ordinal 0 adds 0 sp, ordinal 1 adds 2 sp and
                        // ordinal 2 adds 4 sp to every style below.
                        0 -> 0
                        1 -> 2
                        2 -> 4
                        else -> {
                            // Any other ordinal calls this helper and returns null from invoke, so
                            // no theme or content is built.
                            `TransportImpl$$ExternalSyntheticLambda0`.m()
                            return null
                        }
                    }
                    val bold = FontWeight.Bold
                    // The base sizes are 24, 22, 17, 15, 14, 12 and 11 sp. For example, ordinal 1
                    // turns them into 26, 24, 19, 17, 16, 14 and 13 sp.
                    val boldLarge = TextStyle(0L, Ascii.getSp(sizeStep + 24), bold, 0L, 0, 0, 0L, 16777209)
                    val boldMedium = TextStyle(0L, Ascii.getSp(sizeStep + 22), bold, 0L, 0, 0, 0L, 16777209)
                    val semiBold =
                        TextStyle(0L, Ascii.getSp(sizeStep + 17), FontWeight.SemiBold, 0L, 0, 0, 0L, 16777209)
                    val normal = FontWeight.Normal
                    val normalLarge = TextStyle(0L, Ascii.getSp(sizeStep + 15), normal, 0L, 0, 0, 0L, 16777209)
                    val normalMedium = TextStyle(0L, Ascii.getSp(sizeStep + 14), normal, 0L, 0, 0, 0L, 16777209)
                    val medium = FontWeight.Medium
                    val mediumLarge = TextStyle(0L, Ascii.getSp(sizeStep + 12), medium, 0L, 0, 0, 0L, 16777209)
                    val mediumSmall = TextStyle(0L, Ascii.getSp(sizeStep + 11), medium, 0L, 0, 0, 0L, 16777209)
                    // The seven styles are passed in the order they were built, from the largest
                    // bold size to the smallest medium size, and content composes inside this
                    // theme.
                    MaterialThemeKt.MaterialTheme(
                        scheme,
                        null,
                        Typography(
                            boldLarge,
                            boldMedium,
                            semiBold,
                            normalLarge,
                            normalMedium,
                            mediumLarge,
                            mediumSmall,
                            18719,
                        ),
                        content,
                        composer,
                        0,
                        2,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // Every branch that finishes normally ends here with Unit.
        return Unit
    }
}
