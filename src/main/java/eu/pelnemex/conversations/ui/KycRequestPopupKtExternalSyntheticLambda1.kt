/*
 * Bundles four Compose content bodies behind one two-argument function and picks the body from
 * classId. Branch 0 draws a popup built around the incoming_kyc_request string, branch 1 forwards
 * to SubjectInputStep, branch 2 forwards to CallHeader, and every other value draws the
 * participant sheet content. Up to six captured values sit in untyped fields, and each branch
 * casts them back to the types it expects, so the slot a constructor fills and the slot its branch
 * reads must agree. Branch 0 and the default branch emit layout nodes and remember callbacks in
 * composer slots, so those calls must come in the same order on every recomposition.
 */
package eu.pelnemex.conversations.ui

import android.graphics.Bitmap
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import eu.pelnemex.conversations.ui.call.components.CallHeaderKt
import eu.pelnemex.conversations.ui.participant.ParticipantSheetData
import eu.pelnemex.conversations.ui.participant.ParticipantSheetDialogFragment
import eu.pelnemex.conversations.ui.participant.ParticipantSheetDialogFragmentExternalSyntheticLambda2
import eu.pelnemex.conversations.ui.participant.ParticipantSheetKt
import eu.pelnemex.conversations.xmpp.jingle.ContentAddition
import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState
import kotlin.math.MathKt
import kotlin.text.isBlank
import nu.bi.moya.R
import rocks.xmpp.addr.Jid

/**
 * Holds one branch selector and six opaque slots. Nothing is checked on construction, so a value
 * of the wrong type in a slot only fails at the cast when invoke runs the matching branch.
 */
class KycRequestPopupKtExternalSyntheticLambda1 : Function2<Any?, Any?, Any?> {
    /**
     * Selects the branch in invoke. The values 0, 1 and 2 have their own bodies, and any other
     * value falls to the participant-sheet branch.
     */
    val classId: Int
    val captured5: Any?
    val captured4: Any?
    val captured3: Any?
    val captured2: Any?
    val captured1: Any?
    val captured0: Any?

    constructor(captured0: Any?, captured1: Any?, captured2: Any?, captured3: Any?, captured4: Any?, captured5: Any?, classId: Int) {
        // With this constructor the caller decides which slot holds what, and it must match the
        // casts of the branch that classId selects. For example, classId 0 expects a String? title
        // in captured0 and a SnapshotStateMap in captured3.
        this.classId = classId
        this.captured0 = captured0
        this.captured1 = captured1
        this.captured2 = captured2
        this.captured3 = captured3
        this.captured4 = captured4
        this.captured5 = captured5
    }

    /**
     * Fixes classId to 1 and places the arguments in the slots that branch 1 reads back. For
     * example, subject lands in captured0, state in captured1 and the modifier in captured3.
     */
    constructor(state: RecipientState, subject: String, onSubjectChange: Function1<*, *>, onNext: Function0<*>, onStateChange: Function1<*, *>, modifier: Modifier, flags: Int) {
        classId = 1
        captured1 = state
        captured0 = subject
        captured5 = onSubjectChange
        captured4 = onNext
        captured2 = onStateChange
        captured3 = modifier
    }

    /**
     * Fixes classId to 2. The title and subtitle go to captured0 and captured1, and the modifier
     * goes to captured5, matching the casts in branch 2.
     */
    constructor(state: RtpEndUserState, media: Set<*>, contentAddition: ContentAddition, title: String, subtitle: String, modifier: Modifier, flags: Int) {
        classId = 2
        captured2 = state
        captured3 = media
        captured4 = contentAddition
        captured0 = title
        captured1 = subtitle
        captured5 = modifier
    }

    /**
     * p1 must be the Composer. p2 is read as the changed flags only by branch 0 and the default
     * branch; branches 1 and 2 ignore it and pass fixed flags instead. Every branch returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (this.classId) {
            0 -> {
                val title = captured0 as String?
                val subtitle = captured1 as String?
                val messages = captured2 as List<*>
                val collapsed = captured3 as SnapshotStateMap<*, *>
                val onDecline = captured4 as Function0<Unit>
                val onAccept = captured5 as Function1<*, *>
                val composer = p1 as Composer
                val changedFlags = p2 as Int
                // needsUpdate is false only when the low two bits equal 2. For example, flags 6
                // gives 6 and 3 = 2, so it is false, while flags 7 gives 3 and makes it true.
                // shouldExecute combines this with bit 0 to decide whether the body runs.
                val needsUpdate = (changedFlags and 3) != 2
                val forceFlag = changedFlags and 1
                val composerImpl : GapComposer = composer as GapComposer
                if (!composerImpl.shouldExecute(forceFlag, needsUpdate)) {
                    // Skipping leaves the previously emitted column and its remembered slots as
                    // they were instead of rebuilding them.
                    composerImpl.skipToGroupEnd()
                    return Unit
                }
                val companion : Modifier.Companion = Modifier.Companion
                val paddingModifier: Modifier = OffsetKt.padding_VpY3zN4(companion, 24.0f, 16.0f)
                // The column stacks its children from the top and aligns them to the start edge.
                val measurePolicy: ColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Companion.Start, composerImpl, 0)
                val compositeKeyHashCode: Long = composerImpl.compositeKeyHashCode
                // Fold the 64-bit key hash into an int
                val currentCompositeKeyHash: Int = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
                val currentCompositionLocalScope: PersistentCompositionLocalHashMap = composerImpl.currentCompositionLocalScope()
                val materializeModifier: Modifier = AbsoluteAlignment.materializeModifier(composerImpl, paddingModifier)
                val nodeFactory : Function0<ComposeUiNode?> = ComposeUiNode.Companion.Constructor
                // Opens the column's node. A fresh node is created while the composer is
                // inserting, and otherwise the existing node is reused and updated by the setters
                // below. The node stays open until the final end(true), so everything emitted in
                // between becomes its child.
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeFactory)
                } else {
                    composerImpl.useNode()
                }
                // The measure policy, composition locals and key hash are applied before the
                // modifier. The reconcile step between them runs the deactivated-node assertion.
                Updater.set_impl(composerImpl, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                Updater.set_impl(composerImpl, currentCompositionLocalScope, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                Updater.set_impl(composerImpl, currentCompositeKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                Updater.reconcile_impl(composerImpl, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                Updater.set_impl(composerImpl, materializeModifier, ComposeUiNode.Companion.SetModifier)
                // The title is passed as the format argument of the incoming_kyc_request string,
                // even when it is null.
                val stringResource: String = MathKt.stringResource(R.string.incoming_kyc_request, arrayOf<Any?>(title), composerImpl)
                val titleMedium: TextStyle = (composerImpl.consume(TypographyKt.LocalTypography) as Typography).titleMedium
                val bold: FontWeight = FontWeight.Bold
                val onSurface = (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurface
                // The header text uses titleMedium with bold weight and the onSurface colour from
                // the current theme.
                TextKt.Text_Nvy7gAk(stringResource, null, onSurface, 0L, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, titleMedium, composerImpl, 1572864, 0, 131002)
                // The subtitle appears only when it is non-null and has a non-whitespace
                // character, so "   " counts as absent. Each branch opens a replace group with its
                // own key, which lets the composer tell which branch ran last time.
                if (subtitle != null && !subtitle.isBlank()) {
                    composerImpl.startReplaceGroup(-1913077584)
                    OffsetKt.Spacer(composerImpl, SizeKt.height_3ABfNKs(companion, 4.0f))
                    val bodySmall: TextStyle = (composerImpl.consume(TypographyKt.LocalTypography) as Typography).bodySmall
                    val onSurfaceVariant = (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                    TextKt.Text_Nvy7gAk(subtitle, null, onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composerImpl, 0, 0, 131066)
                    composerImpl.end(false)
                } else {
                    // This empty group keeps the slot structure consistent when no subtitle is
                    // shown.
                    composerImpl.startReplaceGroup(-1912805621)
                    composerImpl.end(false)
                }
                OffsetKt.Spacer(composerImpl, SizeKt.height_3ABfNKs(companion, 12.0f))
                val outlineVariant = (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).outlineVariant
                CardKt.HorizontalDivider_9IZ8Weo(null, 0.0f, outlineVariant, composerImpl, 0, 3)
                // A weight of 1 with fill true lets the list take the height left after the header
                // and the bottom row. This keeps the buttons visible however many messages there
                // are.
                val listModifier: Modifier = SizeKt.fillMaxWidth(LayoutWeightElement(1.0f, true), 1.0f)
                // The list content lambda is rebuilt only when the messages instance changes.
                // collapsed is captured with it but is not part of the key.
                val changed = composerImpl.changedInstance(messages)
                var listContent: Any? = composerImpl.rememberedValue()
                // Empty marks a slot that has never been written, which is the case on first
                // composition.
                if (changed || listContent === Composer.Companion.Empty) {
                    val listContentLambda = KycRequestPopupKtExternalSyntheticLambda3(messages, 0, collapsed)
                    composerImpl.updateRememberedValue(listContentLambda)
                    listContent = listContentLambda
                }
                MathKt.LazyColumn(listModifier, null, null, false, null, null, null, false, null, listContent as Function1<Any?, Unit>, composerImpl, 0, 510)
                val outlineVariant2 = (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).outlineVariant
                CardKt.HorizontalDivider_9IZ8Weo(null, 0.0f, outlineVariant2, composerImpl, 0, 3)
                OffsetKt.Spacer(composerImpl, SizeKt.height_3ABfNKs(companion, 8.0f))
                val modifierFillMaxWidth: Modifier = SizeKt.fillMaxWidth(companion, 1.0f)
                // The row places its children toward the end edge, so decline comes first and
                // accept last.
                val rowMeasurePolicy: RowMeasurePolicy = RowKt.rowMeasurePolicy(OffsetKt.End, Alignment.Companion.Top, composerImpl, 6)
                val compositeKeyHashCode2: Long = composerImpl.compositeKeyHashCode
                // Worked fold: a hash of 0x0000000100000002 gives 2 xor 1 = 3.
                val currentCompositeKeyHash2: Int = (compositeKeyHashCode2 xor (compositeKeyHashCode2 ushr 32)).toInt()
                val currentCompositionLocalScope2: PersistentCompositionLocalHashMap = composerImpl.currentCompositionLocalScope()
                val materializeModifier2: Modifier = AbsoluteAlignment.materializeModifier(composerImpl, modifierFillMaxWidth)
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeFactory)
                } else {
                    composerImpl.useNode()
                }
                Updater.set_impl(composerImpl, rowMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                Updater.set_impl(composerImpl, currentCompositionLocalScope2, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                Updater.set_impl(composerImpl, currentCompositeKeyHash2, ComposeUiNode.Companion.SetCompositeKeyHash)
                Updater.reconcile_impl(composerImpl, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                Updater.set_impl(composerImpl, materializeModifier2, ComposeUiNode.Companion.SetModifier)
                // Decline calls onDecline directly, and its label comes from a shared composable
                // constant.
                CardKt.TextButton(onDecline, null, false, null, null, null, ComposableSingletonsKycRequestPopupKt.`lambda$715678232`, composerImpl, 805306368, 510)
                // The accept wrapper is recreated only when onAccept compares unequal to its
                // previous value. It also captures collapsed.
                val acceptChanged = composerImpl.changed(onAccept)
                var acceptAction: Any? = composerImpl.rememberedValue()
                if (acceptChanged || acceptAction === Composer.Companion.Empty) {
                    val acceptLambda = KycRequestPopupKtExternalSyntheticLambda4(onAccept, 0, collapsed)
                    composerImpl.updateRememberedValue(acceptLambda)
                    acceptAction = acceptLambda
                }
                CardKt.TextButton(acceptAction as Function0<Unit>, null, false, null, null, null, ComposableSingletonsKycRequestPopupKt.`lambda$1961542799`, composerImpl, 805306368, 510)
                // The first end closes the row node and the second closes the column node opened
                // at the top, in that nesting order.
                composerImpl.end(true)
                composerImpl.end(true)
                return Unit
            }
            1 -> {
                val state = captured1 as RecipientState
                val subject = captured0 as String
                val onSubjectChange = captured5 as Function1<Any?, Unit>
                val onNext = captured4 as Function0<Unit>
                val onStateChange = captured2 as Function1<Any?, Unit>
                val modifier = captured3 as Modifier
                val composer = p1 as Composer
                // This branch only forwards its captured values. p2 is ignored, and a fixed flags
                // value goes through updateChangedFlags.
                ComposeEmailActivityKt.SubjectInputStep(state, subject, onSubjectChange, onNext, onStateChange, modifier, composer, Updater.updateChangedFlags(3073))
                return Unit
            }
            2 -> {
                val state = captured2 as RtpEndUserState
                val media = captured3 as Set<*>
                val contentAddition = captured4 as ContentAddition
                val title = captured0 as String
                val subtitle = captured1 as String
                val modifier = captured5 as Modifier
                val composer = p1 as Composer
                // This branch forwards in the same way to the call header, with its own fixed
                // flags value.
                CallHeaderKt.CallHeader(state, media, contentAddition, title, subtitle, modifier, composer, Updater.updateChangedFlags(513))
                return Unit
            }
            else -> {
                // This default branch is taken for every classId other than 0, 1 or 2.
                val callData = captured0 as ParticipantSheetData
                // avatar may be null and is handed to ParticipantSheetContent unchanged.
                val avatar = captured1 as Bitmap?
                val fragment = captured2 as ParticipantSheetDialogFragment
                val activity = captured3 as XmppActivity
                val accountJid = captured4 as Jid
                val recipientJid = captured5 as Jid
                val composer = p1 as Composer
                val changedFlags = p2 as Int
                val needsUpdate = (changedFlags and 3) != 2
                val forceFlag = changedFlags and 1
                val composerImpl = composer as GapComposer
                if (!composerImpl.shouldExecute(forceFlag, needsUpdate)) {
                    composerImpl.skipToGroupEnd()
                    return Unit
                }
                // Each of the three callbacks is rebuilt when the instance of fragment, activity,
                // accountJid or recipientJid changes. callData and avatar are not part of the key.
                val changed = composerImpl.changedInstance(fragment) or composerImpl.changedInstance(activity) or composerImpl.changedInstance(accountJid) or composerImpl.changedInstance(recipientJid)
                // Each rememberedValue call reads the next slot in order, so the three blocks must
                // keep their order and count on every run.
                var firstRemembered: Any? = composerImpl.rememberedValue()
                if (changed || firstRemembered === Composer.Companion.Empty) {
                    // The three callbacks are built from the same four captures and differ only in
                    // the final integer, 0, 1 or 2.
                    val firstLambda = ParticipantSheetDialogFragmentExternalSyntheticLambda2(fragment, activity, accountJid, recipientJid, 0)
                    composerImpl.updateRememberedValue(firstLambda)
                    firstRemembered = firstLambda
                }
                val firstCallback = firstRemembered as Function0<Unit>
                val secondChanged = composerImpl.changedInstance(fragment) or composerImpl.changedInstance(activity) or composerImpl.changedInstance(accountJid) or composerImpl.changedInstance(recipientJid)
                var secondRemembered: Any? = composerImpl.rememberedValue()
                if (secondChanged || secondRemembered === Composer.Companion.Empty) {
                    val secondLambda = ParticipantSheetDialogFragmentExternalSyntheticLambda2(fragment, activity, accountJid, recipientJid, 1)
                    composerImpl.updateRememberedValue(secondLambda)
                    secondRemembered = secondLambda
                }
                val secondCallback = secondRemembered as Function0<Unit>
                val thirdChanged = composerImpl.changedInstance(fragment) or composerImpl.changedInstance(activity) or composerImpl.changedInstance(accountJid) or composerImpl.changedInstance(recipientJid)
                var thirdRemembered: Any? = composerImpl.rememberedValue()
                if (thirdChanged || thirdRemembered === Composer.Companion.Empty) {
                    val thirdLambda = ParticipantSheetDialogFragmentExternalSyntheticLambda2(
                        fragment,
                        activity,
                        accountJid,
                        recipientJid,
                        2
                    )
                    composerImpl.updateRememberedValue(thirdLambda)
                    thirdRemembered = thirdLambda
                }
                val thirdCallback = thirdRemembered as Function0<Unit>
                // The callbacks are passed in index order 0, 1, 2, along with callData and the
                // possibly null avatar.
                ParticipantSheetKt.ParticipantSheetContent(callData, avatar, firstCallback, secondCallback, thirdCallback, composerImpl, 0)
                return Unit
            }
        }
    }
}
