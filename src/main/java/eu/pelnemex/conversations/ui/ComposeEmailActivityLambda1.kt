/*
 * Holds three composable lambda bodies in one Function3 class. classId picks the body, and the six
 * untyped slots hold its captured values, which invoke casts back to their real types. Case 0 lays
 * out the email compose screen. Through enteredRecipient it switches between
 * RecipientSelectionStep (value 1) and SubjectInputStep, and it caches callbacks in the composer's
 * remembered slots. Case 1 builds an exposed dropdown: a text field anchored to a menu whose
 * visibility follows expanded. Any other classId draws a ConversationContextMenu for the
 * conversation passed as item. Each constructor must fill the slots in the order that invoke's
 * casts expect.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import coil3.compose.`SubcomposeAsyncImageKt$$ExternalSyntheticLambda0`
import coil3.compose.internal.`UtilsKt$$ExternalSyntheticLambda1`
import eu.pelnemex.conversations.debug.model.DebugDialogState
import eu.pelnemex.conversations.debug.ui.compose.DebugDialogsLambda2
import eu.pelnemex.conversations.entities.AbstractEntity
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.EntryLambda0
import eu.pelnemex.conversations.ui.conversations.ConversationContextMenu
import eu.pelnemex.conversations.ui.conversations.ConversationMenuState
import nu.bi.coreapp.ui.screens.MainScreenLambda0
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3

// Several lambda bodies share this class; classId selects which one runs.
@Suppress("UNCHECKED_CAST")
class ComposeEmailActivityLambda1 : Function3<Any?, Any?, Any?, Any?> {
    val classId: Int
    /**
     * The meaning and type of first through sixth depend on classId, and invoke casts each one
     * without a check, so a mismatch fails there with ClassCastException.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?
    val sixth: Any?

    constructor(
        text: String,
        expanded: MutableState<*>,
        firstOption: String,
        secondOption: String,
        url: DebugDialogState.DiscoverUrl,
        menuState: MutableState<*>,
    ) {
        // The slots are filled out of parameter order (expanded goes to sixth), and case 1 of
        // invoke reads them back from exactly these slots.
        classId = 1
        first = text
        sixth = expanded
        second = firstOption
        third = secondOption
        fourth = url
        fifth = menuState
    }

    /**
     * Generic constructor used for case 0 and the context-menu case; fourth must be a function,
     * matching the sendEmail or secondAction cast in invoke.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Function<*>,
        fifth: Any?,
        sixth: Any?,
        classId: Int,
    ) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
        this.sixth = sixth
    }

    /**
     * item, composerArg and changedArg come from Compose as the row item or scope, the current
     * composer and the change-flag bits; the method always returns Unit.
     */
    override fun invoke(
        item: Any?,
        composerArg: Any?,
        changedArg: Any?,
    ): Any? {
        // Composer.Empty is the sentinel that rememberedValue returns when nothing has been stored
        // in the current slot yet.
        val empty = Composer.Empty
        when (classId) {
            0 -> {
                val recipients = first as List<*>
                val recipientState = second as RecipientState
                val prefill = third as EmailPrefill
                val sendEmail = fourth as Function2<*, *, *>
                val enteredRecipient = fifth as ParcelableSnapshotMutableIntState
                val sendState = sixth as MutableState<*>
                val innerPadding = item as PaddingValues
                val composer = composerArg as Composer
                var changed = changedArg as Int
                // When the padding's change bits are still unknown (bits 1 and 2 clear), the
                // composer is asked whether innerPadding changed; the answer records 4 for changed
                // or 2 for same.
                if (((changed and 6) ==
                        0)
                ) {
                    changed = changed or
                        (if ((composer as GapComposer).changed(innerPadding)) 4 else 2)
                }
                val gapComposer = composer as GapComposer
                // The body may be skipped only when the bits masked by 0x13 equal 18, meaning
                // padding reported same plus bit 16; for example changed=4 gives 4 and 0x13 = 4,
                // so the body runs, and bit 1 always forces it to run.
                if (gapComposer.shouldExecute(
                        (changed and 1),
                        (changed and 0x13) !=
                            18,
                    )
                ) {
                    // Value 1 shows recipient selection and any other value shows the subject
                    // step; the two replace groups use different keys so their remembered slots
                    // never mix.
                    if ((enteredRecipient.intValue ==
                            1)
                    ) {
                        gapComposer.startReplaceGroup(-358720305)

                        // Remembered once, because it captures only enteredRecipient; classId 2
                        // sets the value to 2, which moves the next composition to the subject
                        // step.
                        var onRecipientEntered =
                            gapComposer.rememberedValue()
                        if ((onRecipientEntered ===
                                empty)
                        ) {
                            onRecipientEntered = ComposeEmailActivityLambda5(
                                enteredRecipient,
                                2,
                            )
                            gapComposer.updateRememberedValue(
                                onRecipientEntered,
                            )
                        }
                        RecipientSelectionStep(
                            recipients,
                            recipientState,
                            onRecipientEntered as Function0<Unit>,
                            Modifier.padding(
                                innerPadding,
                            ),
                            gapComposer,
                            384,
                        )
                        gapComposer.end(false)
                    } else {
                        gapComposer.startReplaceGroup(-358413033)
                        val subject =
                            prefill.subject
                        // A null subject in the prefill becomes an empty string, so
                        // SubjectInputStep always receives a non-null text.
                        val currentSubject =
                            if ((subject ===
                                    null)
                            ) {
                                ""
                            } else {
                                subject
                            }
                        // The remembered callback captures recipientState, so a new state instance
                        // forces a new callback; remembered slots are read by position, so these
                        // three lookups must keep this order.
                        val changedInstance = gapComposer.changedInstance(recipientState)
                        var onSubjectChanged = gapComposer.rememberedValue()
                        if (changedInstance || onSubjectChanged === empty) {
                            onSubjectChanged = KycRequestPopupLambda3(recipientState, 1, enteredRecipient)
                            gapComposer.updateRememberedValue(onSubjectChanged)
                        }
                        var onBack = gapComposer.rememberedValue()
                        if (onBack === empty) {
                            // classId 1 sets the value back to 1, which returns to recipient
                            // selection; nothing it captures can change, so it is built only once.
                            onBack = ComposeEmailActivityLambda5(enteredRecipient, 1)
                            gapComposer.updateRememberedValue(onBack)
                        }
                        // `or` evaluates both changed calls every time, so the composer's slot
                        // positions stay aligned whichever result comes first.
                        val invalid = gapComposer.changedInstance(recipientState) or
                            gapComposer.changed(sendEmail)
                        var onSend = gapComposer.rememberedValue()
                        if (invalid || onSend === empty) {
                            onSend = `UtilsKt$$ExternalSyntheticLambda1`(recipientState, 19, sendEmail, sendState)
                            gapComposer.updateRememberedValue(onSend)
                        }
                        SubjectInputStep(
                            recipientState,
                            currentSubject,
                            onSubjectChanged as Function1<String, Unit>,
                            onBack as Function0<Unit>,
                            onSend as Function1<String, Unit>,
                            Modifier.padding(
                                innerPadding,
                            ),
                            gapComposer,
                            3072,
                        )
                        gapComposer.end(false)
                    }
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            // Dropdown case: values come from the six-argument constructor, which always sets
            // classId to 1.
            1 -> {
                val text = first as String
                val expanded = sixth as MutableState<*>
                val firstOption = second as String
                val secondOption = third as String
                val url = fourth as DebugDialogState.DiscoverUrl
                val menuState = fifth as MutableState<*>
                val dropdownScope = item as ExposedDropdownMenuBoxScope
                val composer = composerArg as Composer
                var changed = changedArg as Int
                // When bit 8 is clear the scope is compared with changed, and when it is set it is
                // compared by instance; either way 4 or 2 is recorded in the low bits.
                if ((changed and 6) == 0) {
                    changed = changed or
                        (
                            if (
                                if ((changed and 8) == 0) {
                                    (composer as GapComposer).changed(dropdownScope)
                                } else {
                                    (composer as GapComposer).changedInstance(dropdownScope)
                                }
                            ) {
                                4
                            } else {
                                2
                            }
                        )
                }
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute((changed and 1), (changed and 0x13) != 18)) {
                    // menuAnchor is a member of ExposedDropdownMenuBoxScope, so the modifier must
                    // be built inside that receiver.
                    val modifier = with(dropdownScope) {
                        Modifier.fillMaxWidth(1.0f).menuAnchor()
                    }
                    var onValueChange = gapComposer.rememberedValue()
                    if (onValueChange === empty) {
                        // Created once and reused, since it captures nothing from this
                        // composition.
                        onValueChange = EntryLambda0(22)
                        gapComposer.updateRememberedValue(onValueChange)
                    }
                    OutlinedTextField(
                        text,
                        onValueChange as Function1<String, Unit>,
                        modifier,
                        false,
                        true,
                        null,
                        null,
                        null,
                        rememberComposableLambda(
                            2043836272,
                            DebugDialogsLambda2(expanded, 0),
                            gapComposer,
                        ),
                        null,
                        false,
                        null,
                        null,
                        null,
                        false,
                        0,
                        0,
                        null,
                        null,
                        gapComposer,
                        805330992,
                        0,
                        8388072,
                    )
                    // Reading expanded.value during composition subscribes to it, so a change in
                    // expanded recomposes this block and opens or closes the menu.
                    val isExpanded = expanded.value as Boolean
                    var onDismissRequest = gapComposer.rememberedValue()
                    if (onDismissRequest === empty) {
                        onDismissRequest = MainScreenLambda0(expanded, 11)
                        gapComposer.updateRememberedValue(onDismissRequest)
                    }
                    // The scope's change bits are shifted from bits 1–3 into bits 4–6 of the
                    // callee's flags and combined with 6; for example changed=4 gives (4 shl 3)
                    // and 0x70 = 32, and 6 or 32 = 38.
                    dropdownScope.ExposedDropdownMenu_vNxi1II(
                        isExpanded,
                        onDismissRequest as Function0<Unit>,
                        null,
                        null,
                        false,
                        null,
                        0L,
                        0.0f,
                        rememberComposableLambda(
                            986495753,
                            `SubcomposeAsyncImageKt$$ExternalSyntheticLambda0`(
                                firstOption,
                                secondOption,
                                url,
                                menuState,
                                expanded,
                                1,
                            ),
                            gapComposer,
                        ),
                        gapComposer,
                        48,
                        6 or ((changed shl 3) and 0x70),
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            else -> {
                // Used for any classId other than 0 and 1; this branch does no change-bit check or
                // skip and passes its composer straight to the menu.
                val menuState = first as ConversationMenuState
                val dismiss = second as Function0<Unit>
                val firstAction = third as Function1<Conversation, Unit>
                val secondAction = fourth as Function1<Conversation, Unit>
                val thirdAction = fifth as Function1<Conversation, Unit>
                val fourthAction = sixth as Function1<Conversation, Unit>
                // The item is compared by uuid, not by identity, so a different Conversation
                // instance with the same uuid still shows the open menu.
                val entity: AbstractEntity = item as Conversation
                val composer = composerArg as Composer
                val visible = menuState as? ConversationMenuState.Visible
                val hidden = ConversationMenuState.Hidden
                // Only the menu opened for this conversation is shown here.
                ConversationContextMenu(
                    if (visible == null || visible.conversation.uuid != entity.uuid) hidden else visible,
                    dismiss,
                    firstAction,
                    secondAction,
                    thirdAction,
                    fourthAction,
                    composer,
                    0,
                )
            }
        }
        return Unit
    }
}
