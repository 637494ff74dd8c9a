/*
 * Packs many small composable bodies into one function object: four captured arguments and classId
 * are fixed at construction, and each invoke(composer, flags) casts them to the types that
 * classId's branch expects. Branches 0, 2–7, 10–12, 14 and 15 hand the arguments straight to a
 * screen-level composable. Branches 1, 8, 9, 13, 16, 17 and the fallback instead drive the
 * GapComposer themselves. They first decide whether to run or skip, then create or reuse layout
 * nodes, set node properties, emit children, and finally close every group they opened. Every
 * branch except 0 returns Unit; branch 0 returns whatever activityContent returns.
 */
package nu.bi.coreapp

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.GapComposerCallback
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.RulerKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt

import com.google.common.base.Ascii

import eu.pelnemex.conversations.binu.ui.DiscoverLauncherScreenKt
import eu.pelnemex.conversations.debug.ui.compose.DebugOptionsRouteKt
import eu.pelnemex.conversations.debug.viewmodel.DebugServiceProvider
import eu.pelnemex.conversations.entities.BackupFile
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.entities.QuickResponses
import eu.pelnemex.conversations.ui.MyProfileFragmentCallback
import eu.pelnemex.conversations.ui.adapter.DiscoverAdapterCallback
import eu.pelnemex.conversations.ui.avatar.PublishAvatarScreenKt
import eu.pelnemex.conversations.ui.contactpicker.AttachContactItem
import eu.pelnemex.conversations.ui.contactpicker.AttachContactRowsKt
import eu.pelnemex.conversations.ui.conversation.ConversationOverflowMenuKt
import eu.pelnemex.conversations.ui.conversation.messages.BatchDownloadContentKt
import eu.pelnemex.conversations.ui.conversation.messages.MessageListItemCallback
import eu.pelnemex.conversations.ui.conversation.messages.QuickResponsesRowKt
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialogState
import eu.pelnemex.conversations.ui.nav.BottomNavState
import eu.pelnemex.conversations.ui.nav.MoyaBottomNavBarKt
import eu.pelnemex.conversations.ui.profile.ProfileScreenKt
import eu.pelnemex.conversations.ui.profile.backup.`ComposableSingletons$ProfileBackupDialogsKt`
import eu.pelnemex.conversations.ui.profile.backup.ProfileBackupCallbacks
import eu.pelnemex.conversations.ui.profile.backup.ProfileBackupDialogsKt
import eu.pelnemex.conversations.ui.profile.backup.ProfileBackupScreenKt
import eu.pelnemex.conversations.ui.profile.backup.ProfileBackupUiState
import eu.pelnemex.conversations.ui.reactions.ReactionDetailsDialogKt
import eu.pelnemex.conversations.ui.reactions.ReactorInfo
import eu.pelnemex.conversations.ui.signup.`ComposableSingletons$AcceptTermsScreenKt`
import eu.pelnemex.conversations.utils.TimeFrameUtils

import nu.bi.coreapp.ui.components.ErrorViewKt
import nu.bi.coreapp.ui.screens.MainScreenMenuAction
import nu.bi.coreapp.ui.screens.MainScreenPositionListener
import nu.bi.coreapp.ui.viewmodels.BannerState
import nu.bi.coreapp.ui.viewmodels.MainViewModel
import nu.bi.moya.R

import okhttp3.internal.http2.Http2ConnectionCallback

/**
 * Composable callback shared by several screens; [classId] selects which body runs
 * with the four captured arguments.
 */
class ComposeLambda(
    @JvmField val arg0: Any?,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val arg3: Any?,
    @JvmField val classId: Int
) : (Any?, Any?) -> Any? {

    // The first int is ignored; only classId selects the body.
    constructor(arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, unused: Int, classId: Int) :
        this(arg0, arg1, arg2, arg3, classId)

    /**
     * Takes the composer and an Int of changed flags. Each branch casts arg0–arg3 to fixed types,
     * so a ComposeLambda built with arguments that don't match its classId throws
     * ClassCastException on first invoke. The branches that emit nodes also cast composerArg to
     * GapComposer, so they need that concrete composer.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, flagsArg: Any?): Any? {
        // The bare Modifier companion is the starting modifier for branches that add no modifier
        // of their own, and the base for the padding, size and width chains below.
        val companion = Modifier.Companion
        // Sentinel returned by rememberedValue when a slot has never been written; the remember
        // blocks compare against it by identity (===) to detect a first composition.
        val empty = Composer.Companion.Empty
        val unit = Unit
        // Any classId outside 0–17, including negative values, falls through to the else branch
        // and renders the two-button error row. For example, 18 and -1 both do.
        when (classId) {
            // Unlike the other delegating branches, this one forwards flagsArg unchanged instead
            // of a constant passed through updateChangedFlags.
            0 -> return BinuActivity.activityContent(
                arg0 as BinuActivity, arg1 as MainViewModel,
                arg2 as BinuAppAttributes, arg3 as State<*>, composerArg as Composer, flagsArg as Int
            )
            1 -> {
                val modifier = arg0 as Modifier
                val state = arg1 as MutableState<*>
                val content = arg2 as ComposableLambdaImpl
                val textContextMenuProvider = arg3 as BasicTextContextMenuProvider
                val composer = composerArg as Composer
                val flags = flagsArg as Int
                // Only the low two bits of flags decide this. For example, flags = 2 gives 2 and 3
                // = 2, so shouldRun is false. Flags = 3 or 0 give true.
                val shouldRun = (flags and 3) != 2
                val gapComposer = composer as GapComposer
                // When this returns false, the whole group is skipped with skipToGroupEnd and no
                // remember slot or node is touched. The skipped branch must not open a node,
                // because nothing would close it.
                if (gapComposer.shouldExecute(flags and 1, shouldRun)) {
                    // The remember has no keys, so the listener is built only on the first
                    // composition. Later recompositions reuse that first instance, together with
                    // the state it captured.
                    var onPositioned = gapComposer.rememberedValue()
                    if (onPositioned === empty) {
                        onPositioned = MainScreenPositionListener(state, 8)
                        gapComposer.updateRememberedValue(onPositioned)
                    }
                    // The remembered listener is attached through onGloballyPositioned, so it runs
                    // whenever the box's layout position is known or changes.
                    val positionedModifier = RulerKt.onGloballyPositioned(modifier, onPositioned as Function1<*, *>)
                    // The box aligns children to TopStart, and the true argument asks the cached
                    // policy to propagate the incoming minimum constraints to its children.
                    val boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, true)
                    // Worked example of the fold below: a key hash of 0x0000000100000002 XOR its
                    // upper half (0x1) gives 0x0000000100000003, and toInt keeps the low 32 bits,
                    // 3. Both halves therefore influence the result.
                    val keyHashCode = gapComposer.compositeKeyHashCode
                    // fold the 64-bit key hash into an int
                    val compositeKeyHash = (keyHashCode xor (keyHashCode ushr 32)).toInt()
                    // The current composition locals are captured so the node can resolve them.
                    // They are read before startReusableNode, in the same scope as the
                    // materialized modifier.
                    val localMap = gapComposer.currentCompositionLocalScope()
                    val materializedModifier = AbsoluteAlignment.materializeModifier(gapComposer, positionedModifier)
                    val nodeConstructor = ComposeUiNode.Companion.Constructor_2
                    // Opens a reusable node group. It stays open until end(true) after the
                    // children, and every node opened in the branches below is closed the same
                    // way.
                    gapComposer.startReusableNode()
                    // On first composition a new UI node is built from the constructor. On
                    // recomposition the existing node at this position is reused instead.
                    if (gapComposer.inserting) {
                        gapComposer.createNode(nodeConstructor)
                    } else {
                        gapComposer.useNode()
                    }
                    // These set_impl calls write the measure policy, composition locals, key hash
                    // and modifier onto the node just created or reused. reconcile_impl runs the
                    // deactivated-node assertion between them.
                    Updater.set_impl(gapComposer, boxMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(gapComposer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set_impl(gapComposer, compositeKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(gapComposer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(gapComposer, materializedModifier, ComposeUiNode.Companion.SetModifier)
                    // The caller's content is composed inside the box with zero flags, so it
                    // becomes the box's first child or children.
                    content.invoke(gapComposer, 0)
                    // A second keyless remember slot. The two rememberedValue reads must keep this
                    // order, because each one consumes the next slot in sequence.
                    var onDismiss = gapComposer.rememberedValue()
                    if (onDismiss === empty) {
                        onDismiss = MainScreenMenuAction(state, 8)
                        gapComposer.updateRememberedValue(onDismiss)
                    }
                    // The context menu is emitted after content inside the same box, so it is a
                    // later child of the box and is stacked after the content.
                    textContextMenuProvider.ContextMenu(onDismiss as () -> Unit, gapComposer, 6)
                    // Closes the box node opened by startReusableNode. Dropping or moving this
                    // call would leave the node group unbalanced.
                    gapComposer.end(true)
                } else {
                    gapComposer.skipToGroupEnd()
                }
                return unit
            }
            2 -> {
                val query = arg0 as String
                val onQueryChange = arg1 as (Any?) -> Unit
                val focusRequester = arg2 as FocusRequester
                val modifier = arg3 as Modifier
                val composer = composerArg as Composer
                // Delegating branch: the incoming flags are ignored and a constant changed mask,
                // adjusted by updateChangedFlags, is passed instead. Branches 3–7, 10–12, 14 and
                // 15 follow the same pattern with their own constants.
                DiscoverLauncherScreenKt.DiscoverSearchPill(
                    query, onQueryChange, focusRequester, modifier, composer,
                    Updater.updateChangedFlags(385)
                )
                return unit
            }
            3 -> {
                val debugServiceProvider = arg0 as DebugServiceProvider
                val profileCallback = arg1 as MyProfileFragmentCallback
                val onBack = arg2 as () -> Unit
                val modifier = arg3 as Modifier
                val composer = composerArg as Composer
                // Forwards the debug service provider, profile callback, back action and modifier
                // unchanged to the debug options route.
                DebugOptionsRouteKt.DebugOptionsRoute(
                    debugServiceProvider, profileCallback, onBack, modifier, composer,
                    Updater.updateChangedFlags(1)
                )
                return unit
            }
            4 -> {
                val bitmap = arg0 as Bitmap
                val s = arg1 as String
                val onFirstAction = arg2 as () -> Unit
                val onSecondAction = arg3 as () -> Unit
                val composer = composerArg as Composer
                // Forwards the bitmap, string and two actions to the avatar image. No modifier is
                // captured for this body.
                PublishAvatarScreenKt.AvatarImage(
                    bitmap, s, onFirstAction, onSecondAction, composer,
                    Updater.updateChangedFlags(1)
                )
                return unit
            }
            5 -> {
                val attachContactItem = arg0 as AttachContactItem
                val bitmap = arg1 as Bitmap
                val onRemove = arg2 as () -> Unit
                val modifier = arg3 as Modifier
                val composer = composerArg as Composer
                // Forwards the contact, its bitmap, the remove action and the modifier to the
                // selected-contact chip.
                AttachContactRowsKt.SelectedContactChip(
                    attachContactItem, bitmap, onRemove, modifier, composer,
                    Updater.updateChangedFlags(9)
                )
                return unit
            }
            6 -> {
                val firstAction = arg0 as () -> Unit
                val secondAction = arg1 as () -> Unit
                val thirdAction = arg2 as () -> Unit
                val fourthAction = arg3 as () -> Unit
                val composer = composerArg as Composer
                // All four captured arguments are actions, passed in order to the wallpaper
                // submenu.
                ConversationOverflowMenuKt.WallpaperSubMenu(
                    firstAction, secondAction, thirdAction, fourthAction, composer,
                    Updater.updateChangedFlags(1)
                )
                return unit
            }
            7 -> {
                val list = arg0 as List<*>
                val onFirstAction = arg1 as () -> Unit
                val onSecondAction = arg2 as () -> Unit
                val modifier = arg3 as Modifier
                val composer = composerArg as Composer
                // The list is passed through as an untyped List, so its element type is checked
                // only by BatchDownloadContent itself.
                BatchDownloadContentKt.BatchDownloadContent(
                    list, onFirstAction, onSecondAction, modifier, composer,
                    Updater.updateChangedFlags(1)
                )
                return unit
            }
            8 -> {
                val quickResponses = arg0 as QuickResponses
                val onDismiss = arg1 as () -> Unit
                val onSend = arg2 as Function2<*, *, *>
                val message = arg3 as Message
                val composer = composerArg as Composer
                val flags = flagsArg as Int
                val shouldRun = (flags and 3) != 2
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(flags and 1, shouldRun)) {
                    // The callback is rebuilt when onSend changes by equality or message changes
                    // by instance. Booleans are combined with or, which does not short-circuit, so
                    // both changed calls always run and each records its own slot.
                    val changed = gapComposer.changed(onSend) or gapComposer.changedInstance(message)
                    var onResponse = gapComposer.rememberedValue()
                    // Also covers the first composition, when the slot still holds the empty
                    // sentinel, even if changed is false.
                    if (changed || onResponse === empty) {
                        onResponse = MessageListItemCallback(onSend, message, 1)
                        gapComposer.updateRememberedValue(onResponse)
                    }
                    // The row gets no modifier (null), and QuickResponses.$stable is passed in the
                    // flags position.
                    QuickResponsesRowKt.QuickResponsesRow(
                        quickResponses, onDismiss, onResponse as (Any?) -> Unit, null, gapComposer,
                        QuickResponses.`$stable`
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
                return unit
            }
            9 -> {
                // Each entry is a duration in seconds, or -1 for the open-ended option. An empty
                // array emits a column with no rows.
                val durations = arg0 as IntArray
                val context = arg1 as Context
                val onSelect = arg2 as Function2<*, *, *>
                val visible = arg3 as MuteDurationDialogState.Visible
                val composer = composerArg as Composer
                val flags = flagsArg as Int
                val shouldRun = (flags and 3) != 2
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(flags and 1, shouldRun)) {
                    // Top arrangement with Start alignment. The column carries no modifier beyond
                    // the bare companion.
                    val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                        OffsetKt.Top, Alignment.Companion.Start, gapComposer, 0
                    )
                    val keyHashCode = gapComposer.compositeKeyHashCode
                    val compositeKeyHash = (keyHashCode xor (keyHashCode ushr 32)).toInt()
                    val localMap = gapComposer.currentCompositionLocalScope()
                    val materializedModifier = AbsoluteAlignment.materializeModifier(gapComposer, companion)
                    val nodeConstructor = ComposeUiNode.Companion.Constructor_2
                    gapComposer.startReusableNode()
                    if (gapComposer.inserting) {
                        gapComposer.createNode(nodeConstructor)
                    } else {
                        gapComposer.useNode()
                    }
                    Updater.set_impl(gapComposer, columnMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(gapComposer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set_impl(gapComposer, compositeKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(gapComposer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(gapComposer, materializedModifier, ComposeUiNode.Companion.SetModifier)
                    // Outer group around the loop. Its matching end(false) comes after the loop
                    // and before the column node's end(true).
                    gapComposer.startReplaceGroup(-392856130)
                    for (duration in durations) {
                        val label: String
                        // Each branch opens and closes its own replace group, so the two label
                        // sources occupy distinct groups and switching between them doesn't mix
                        // their slots.
                        if (duration == -1) {
                            gapComposer.startReplaceGroup(1344562774)
                            label = StringResources_androidKt.stringResource(
                                R.string.until_further_notice, gapComposer, 0
                            )
                            gapComposer.end(false)
                        } else {
                            // In this branch the group is empty and closed before the label is
                            // computed, because TimeFrameUtils.resolve is a plain call that uses
                            // no composer slots.
                            gapComposer.startReplaceGroup(1344666283)
                            gapComposer.end(false)
                            // The seconds value is widened to Long before multiplying, so large
                            // values don't overflow Int. For example, 3600 becomes 3,600,000 ms,
                            // and 3,000,000 s becomes 3,000,000,000 ms, which exceeds Int's
                            // maximum.
                            label = TimeFrameUtils.resolve(context, duration * 1000L)
                        }
                        // The typography is read from the composition local on each iteration, and
                        // only its bodyLarge style is used for the row text.
                        val bodyLarge = (gapComposer.consume(TypographyKt.LocalTypography) as Typography).bodyLarge
                        val rowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                        // The per-row click callback is keyed on onSelect, the visible dialog
                        // state instance, and this row's duration. All three changed calls run for
                        // each row so the slot sequence stays the same every pass.
                        val changed = gapComposer.changed(onSelect) or gapComposer.changedInstance(visible) or
                            gapComposer.changed(duration)
                        var onClick = gapComposer.rememberedValue()
                        if (changed || onClick === empty) {
                            // Captures onSelect, the visible state and this row's duration, so
                            // each row's click reports its own duration value.
                            onClick = Http2ConnectionCallback(onSelect, visible, duration, 2)
                            gapComposer.updateRememberedValue(onClick)
                        }
                        // Each row is full width, clickable over that whole width, padded 4
                        // horizontally and 12 vertically, and styled with bodyLarge. The remaining
                        // arguments are defaults.
                        TextKt.Text_Nvy7gAk(
                            label,
                            OffsetKt.padding_VpY3zN4(
                                ImageKt.`clickable_oSLSa3U$default`(rowModifier, false, null, onClick as () -> Unit, 15),
                                4.0f, 12.0f
                            ),
                            0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, bodyLarge, gapComposer, 0, 0, 131068
                        )
                    }
                    // Closes the loop's replace group first and then the column node. The order
                    // must match the opening order.
                    gapComposer.end(false)
                    gapComposer.end(true)
                } else {
                    gapComposer.skipToGroupEnd()
                }
                return unit
            }
            10 -> {
                val bottomNavState = arg0 as BottomNavState
                val onSelect = arg1 as (Any?) -> Unit
                val onAction = arg2 as () -> Unit
                val modifier = arg3 as Modifier
                val composer = composerArg as Composer
                // Forwards the nav state, the select and action callbacks, and the modifier to the
                // bottom bar.
                MoyaBottomNavBarKt.MoyaBottomNavBar(
                    bottomNavState, onSelect, onAction, modifier, composer,
                    Updater.updateChangedFlags(9)
                )
                return unit
            }
            11 -> {
                val s = arg0 as String
                val onClick = arg1 as () -> Unit
                val modifier = arg2 as Modifier
                val imageVector = arg3 as ImageVector
                val composer = composerArg as Composer
                // Note the argument order: the modifier is arg2 and the icon vector is arg3,
                // matching the destructive button's parameter order.
                ProfileScreenKt.ProfileDestructiveActionButton(
                    s, onClick, modifier, imageVector, composer,
                    Updater.updateChangedFlags(1)
                )
                return unit
            }
            12 -> {
                val backupFile = arg0 as BackupFile
                val onFirstAction = arg1 as () -> Unit
                val onSecondAction = arg2 as () -> Unit
                val onRestore = arg3 as (Any?, Any?) -> Unit
                val composer = composerArg as Composer
                // The restore callback takes two arguments and is forwarded with the backup file
                // and both actions.
                ProfileBackupDialogsKt.RestoreBackupDialog(
                    backupFile, onFirstAction, onSecondAction, onRestore, composer,
                    Updater.updateChangedFlags(9)
                )
                return unit
            }
            13 -> {
                val firstState = arg0 as MutableState<*>
                val secondState = arg1 as MutableState<*>
                val s = arg2 as String
                val onConfirm = arg3 as Function1<*, *>
                val composer = composerArg as Composer
                val flags = flagsArg as Int
                val shouldRun = (flags and 3) != 2
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(flags and 1, shouldRun)) {
                    // Keyed on both states, the string and onConfirm. All four changed calls
                    // always run because Boolean or does not short-circuit.
                    val changed = gapComposer.changed(firstState) or gapComposer.changed(secondState) or
                        gapComposer.changed(s) or gapComposer.changed(onConfirm)
                    var onClick = gapComposer.rememberedValue()
                    if (changed || onClick === empty) {
                        // The new callback is stored first and then assigned to onClick, so the
                        // stored value and the one passed to the button are the same instance.
                        val callback = DiscoverAdapterCallback(s, onConfirm, firstState, secondState, 8)
                        gapComposer.updateRememberedValue(callback)
                        onClick = callback
                    }
                    // The button's content is a fixed composable singleton from the backup
                    // dialogs. The remaining nulls and false are passed for optional parameters.
                    CardKt.TextButton(
                        onClick as () -> Unit, null, false, null, null, null,
                        `ComposableSingletons$ProfileBackupDialogsKt`.`_lambda$_641709654`, gapComposer, 805306368,
                        510
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
                return unit
            }
            14 -> {
                val profileBackupUiState = arg0 as ProfileBackupUiState
                val profileBackupCallbacks = arg1 as ProfileBackupCallbacks
                val profileCallback = arg2 as MyProfileFragmentCallback
                val modifier = arg3 as Modifier
                val composer = composerArg as Composer
                ProfileBackupScreenKt.ProfileBackupScreen(
                    profileBackupUiState, profileBackupCallbacks, profileCallback, modifier, composer,
                    Updater.updateChangedFlags(1)
                )
                return unit
            }
            15 -> {
                val reactorInfo = arg0 as ReactorInfo
                val colorScheme = arg1 as ColorScheme
                val onFirstAction = arg2 as () -> Unit
                val onSecondAction = arg3 as () -> Unit
                val composer = composerArg as Composer
                ReactionDetailsDialogKt.ReactorRow(
                    reactorInfo, colorScheme, onFirstAction, onSecondAction, composer,
                    Updater.updateChangedFlags(1)
                )
                return unit
            }
            16 -> {
                val firstState = arg0 as ParcelableSnapshotMutableIntState
                val secondState = arg1 as ParcelableSnapshotMutableIntState
                val thirdState = arg2 as ParcelableSnapshotMutableIntState
                val onAccept = arg3 as Function5<*, *, *, *, *, *>
                val composer = composerArg as Composer
                val flags = flagsArg as Int
                val shouldRun = (flags and 3) != 2
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(flags and 1, shouldRun)) {
                    // Same keyed-remember pattern as branch 13, here over three int states and the
                    // five-argument accept callback.
                    val changed = gapComposer.changed(firstState) or gapComposer.changed(secondState) or
                        gapComposer.changed(thirdState) or gapComposer.changed(onAccept)
                    var onClick = gapComposer.rememberedValue()
                    if (changed || onClick === empty) {
                        // The callback captures onAccept and the three int states. It is passed to
                        // a button whose label comes from the accept-terms singletons.
                        val callback = DiscoverAdapterCallback(onAccept, firstState, secondState, thirdState, 9)
                        gapComposer.updateRememberedValue(callback)
                        onClick = callback
                    }
                    CardKt.TextButton(
                        onClick as () -> Unit, null, false, null, null, null,
                        `ComposableSingletons$AcceptTermsScreenKt`.`lambda$987941556`, gapComposer, 805306368, 510
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
                return unit
            }
            17 -> {
                val bannerState = arg0 as BannerState
                val onClose = arg1 as () -> Unit
                val title = arg2 as String
                val subtitle = arg3 as String
                val composer = composerArg as Composer
                val flags = flagsArg as Int
                val shouldRun = (flags and 3) != 2
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(flags and 1, shouldRun)) {
                    // The row is padded 8 on every side, with Start arrangement and children
                    // centered vertically.
                    val rowModifier = OffsetKt.padding_3ABfNKs(companion, 8.0f)
                    val vertical = Alignment.Companion.CenterVertically
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(OffsetKt.Start, vertical, gapComposer, 48)
                    val keyHashCode = gapComposer.compositeKeyHashCode
                    val compositeKeyHash = (keyHashCode xor (keyHashCode ushr 32)).toInt()
                    val localMap = gapComposer.currentCompositionLocalScope()
                    val materializedModifier = AbsoluteAlignment.materializeModifier(gapComposer, rowModifier)
                    val nodeConstructor = ComposeUiNode.Companion.Constructor_2
                    // Opens the row node. A nested column node is opened later inside it, so this
                    // branch has two node groups to close.
                    gapComposer.startReusableNode()
                    if (gapComposer.inserting) {
                        gapComposer.createNode(nodeConstructor)
                    } else {
                        gapComposer.useNode()
                    }
                    // The setter references are kept in locals so that the nested column below
                    // applies the same five properties in the same order.
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    Updater.set_impl(gapComposer, rowMeasurePolicy, setMeasurePolicy)
                    val setCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(gapComposer, localMap, setCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    Updater.set_impl(gapComposer, compositeKeyHash, setCompositeKeyHash)
                    val deactivatedNodeAssertion = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(gapComposer, deactivatedNodeAssertion)
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(gapComposer, materializedModifier, setModifier)
                    // The banner icon depends on the enum ordinal: ordinals 0 and 2 use the
                    // free-data drawable, and 1 and 3 use the low-data drawable.
                    val painter: Painter = when (bannerState.ordinal) {
                        0, 2 -> {
                            gapComposer.startReplaceGroup(1694432249)
                            val freeDataPainter = Ascii.painterResource(R.drawable.banner_icon_freedata, gapComposer, 0)
                            gapComposer.end(false)
                            freeDataPainter
                        }
                        1, 3 -> {
                            gapComposer.startReplaceGroup(1694435384)
                            val lowDataPainter = Ascii.painterResource(R.drawable.banner_icon_lowdata, gapComposer, 0)
                            gapComposer.end(false)
                            lowDataPainter
                        }
                        else -> {
                            // Any other ordinal opens and closes an empty group and then throws,
                            // so a banner state with more than four constants fails at
                            // composition.
                            gapComposer.startReplaceGroup(1694430426)
                            gapComposer.end(false)
                            throw NoWhenBranchMatchedException()
                        }
                    }
                    // The icon is 30 wide and tall, has no content description, and is drawn with
                    // an unspecified tint.
                    IconKt.Icon_ww6aTOc(
                        painter, null, SizeKt.size_3ABfNKs(companion, 30.0f), Color.Unspecified,
                        gapComposer, 3512, 0
                    )
                    // A fixed 12-wide gap separates the icon from the text column.
                    OffsetKt.Spacer(gapComposer, SizeKt.width_3ABfNKs(companion, 12.0f))
                    // The weight of 1 with fill set to true lets the text column take all the row
                    // width that the icon, spacer and close button leave over.
                    val weightElement = LayoutWeightElement(1.0f, true)
                    val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                        OffsetKt.Top, Alignment.Companion.Start, gapComposer, 0
                    )
                    val columnKeyHashCode = gapComposer.compositeKeyHashCode
                    val columnCompositeKeyHash = (columnKeyHashCode xor (columnKeyHashCode ushr 32)).toInt()
                    val columnLocalMap = gapComposer.currentCompositionLocalScope()
                    val columnModifier = AbsoluteAlignment.materializeModifier(gapComposer, weightElement)
                    // The nested column reuses the row's node constructor and setters, but has its
                    // own key hash, locals and weighted modifier.
                    gapComposer.startReusableNode()
                    if (gapComposer.inserting) {
                        gapComposer.createNode(nodeConstructor)
                    } else {
                        gapComposer.useNode()
                    }
                    Updater.set_impl(gapComposer, columnMeasurePolicy, setMeasurePolicy)
                    Updater.set_impl(gapComposer, columnLocalMap, setCompositionLocals)
                    Updater.set_impl(gapComposer, columnCompositeKeyHash, setCompositeKeyHash)
                    Updater.reconcile_impl(gapComposer, deactivatedNodeAssertion)
                    Updater.set_impl(gapComposer, columnModifier, setModifier)
                    // Title and subtitle are both 12 sp. They differ only in color, black for the
                    // title and gray for the subtitle.
                    val titleSize = Ascii.getSp(12)
                    TextKt.Text_Nvy7gAk(
                        title, null, Color.Black, titleSize, null, null, null, 0L, null, null, 0L, 0, false, 0,
                        0, null, gapComposer, 24960, 0, 262122
                    )
                    val subtitleSize = Ascii.getSp(12)
                    TextKt.Text_Nvy7gAk(
                        subtitle, null, Color.Gray, subtitleSize, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, gapComposer, 24960, 0, 262122
                    )
                    // Closes the text column. The row stays open so the close button becomes the
                    // row's last child.
                    gapComposer.end(true)
                    // The close action is passed directly without remember, and the icon content
                    // comes from a fixed composable singleton.
                    CardKt.IconButton(
                        onClose, null, false, null, null, ErrorViewKt.`lambda$1045743585`, gapComposer,
                        1572864, 62
                    )
                    // Closes the row node opened at the start of the branch.
                    gapComposer.end(true)
                } else {
                    gapComposer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                // Fallback body: a row holding a text button, an 8-wide gap, and a retry text
                // button.
                val context = arg0 as Context
                val message = arg1 as String
                val details = arg2 as String
                val onRetry = arg3 as () -> Unit
                val composer = composerArg as Composer
                val flags = flagsArg as Int
                val shouldRun = (flags and 3) != 2
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(flags and 1, shouldRun)) {
                    // Start arrangement with Top alignment. The row has no modifier of its own.
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(
                        OffsetKt.Start, Alignment.Companion.Top, gapComposer, 0
                    )
                    val keyHashCode = gapComposer.compositeKeyHashCode
                    val compositeKeyHash = (keyHashCode xor (keyHashCode ushr 32)).toInt()
                    val localMap = gapComposer.currentCompositionLocalScope()
                    val materializedModifier = AbsoluteAlignment.materializeModifier(gapComposer, companion)
                    val nodeConstructor = ComposeUiNode.Companion.Constructor_2
                    gapComposer.startReusableNode()
                    if (gapComposer.inserting) {
                        gapComposer.createNode(nodeConstructor)
                    } else {
                        gapComposer.useNode()
                    }
                    Updater.set_impl(gapComposer, rowMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(gapComposer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set_impl(gapComposer, compositeKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(gapComposer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(gapComposer, materializedModifier, ComposeUiNode.Companion.SetModifier)
                    // The first button's callback is keyed on the context instance, message and
                    // details. All three changed calls run on each pass.
                    val changed = gapComposer.changedInstance(context) or gapComposer.changed(message) or
                        gapComposer.changed(details)
                    var onClick = gapComposer.rememberedValue()
                    if (changed || onClick === empty) {
                        // The callback captures context, message and details, along with the
                        // integer 16 passed as its second argument.
                        onClick = GapComposerCallback(context, 16, message, details)
                        gapComposer.updateRememberedValue(onClick)
                    }
                    // The first button uses the remembered callback, while the retry button below
                    // gets onRetry directly, without remember.
                    CardKt.TextButton(
                        onClick as () -> Unit, null, false, null, null, null, ErrorViewKt.`lambda$669197167`,
                        gapComposer, 805306368, 510
                    )
                    OffsetKt.Spacer(gapComposer, SizeKt.width_3ABfNKs(companion, 8.0f))
                    CardKt.TextButton(
                        onRetry, null, false, null, null, null, ErrorViewKt.`lambda$1777859622`,
                        gapComposer, 805306368, 510
                    )
                    // Closes the row node. Both buttons and the spacer are its children in
                    // emission order.
                    gapComposer.end(true)
                } else {
                    gapComposer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
