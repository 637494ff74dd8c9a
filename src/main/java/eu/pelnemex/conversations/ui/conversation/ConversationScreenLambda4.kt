/*
 * Stores every argument of one ConversationScreen call and repeats that call each time invoke is
 * given a Composer, so the conversation screen can be composed again from the same inputs. The
 * captured values fall into three groups. The first is state objects: uiState, the paged
 * messagesFlow, muteDurationDialogState, selectionAvailability and modifier. The second is event
 * callbacks that take nothing, a Message, a String or a pair of values. The third is per-message
 * getItem lookups that map a Message to a Compose State or null. Nothing is reassigned after
 * construction; invoke only forwards what was captured.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialogState
import kotlinx.coroutines.flow.StateFlow

/**
 * All fields are read-only vals. messagesFlow is kept and passed on as the StateFlow itself rather
 * than its current value. The getItem lookups may return null, as their types allow, while
 * getItemIsDark alone returns a plain Boolean. The changed constructor argument is not kept as a
 * field.
 */
internal class ConversationScreenLambda4(
    private val uiState: ConversationUiState,
    private val messagesFlow: StateFlow<androidx.paging.PagingData<MessageItem>>,
    private val getItemStartedDownloads: (Message) -> androidx.compose.runtime.State<Float>?,
    private val getItemSelectedMessages: (Message) -> androidx.compose.runtime.State<Boolean?>?,
    private val onOpenIntegrity: () -> Unit,
    private val onCopyMessage: () -> Unit,
    private val onOpenForward: (Message) -> Unit,
    private val onEnterSelectionMode: () -> Unit,
    private val onDeleteMessages: () -> Unit,
    private val onAcceptCall: () -> Unit,
    private val onRejectCall: () -> Unit,
    private val onCancelCall: () -> Unit,
    private val onSendEmoji: () -> Unit,
    private val onOpenAttachChooser: () -> Unit,
    private val onAttachImages: () -> Unit,
    private val onAttachCamera: () -> Unit,
    private val onAttachLocation: () -> Unit,
    private val onAttachFiles: () -> Unit,
    private val onCloseSearch: () -> Unit,
    private val onCycleHints: () -> Unit,
    private val onShowMute: () -> Unit,
    private val muteDurationDialogState: MuteDurationDialogState,
    private val onDismissMute: () -> Unit,
    private val onSubmitMute: (Long, Boolean) -> Unit,
    private val onOnPttStartRecording: () -> Unit,
    private val onInputImagePaste: () -> Unit,
    private val onDismissTimeDialog: () -> Unit,
    private val onBeginTimeEdit: () -> Unit,
    private val onInputSubmit: (String) -> Unit,
    private val onRecordAudio: () -> Unit,
    private val onJumpToMessage: () -> Unit,
    private val onJumpToQuote: (String) -> Unit,
    private val onDismissFingerprintWarning: () -> Unit,
    private val onTrustAndResend: () -> Unit,
    private val onDismissFingerprintReview: () -> Unit,
    private val onTrustAllFingerprints: () -> Unit,
    private val onQuoteText: (String) -> Unit,
    private val onTrustAndResendFromReview: () -> Unit,
    private val onWarningModeChange: () -> Unit,
    private val onCallBombAcceptCall: () -> Unit,
    private val onCallBombRejectCall: () -> Unit,
    private val onCallbackCallBombCall: () -> Unit,
    private val getItemWarningsMap: (Message) -> androidx.compose.runtime.State<MessageWarnings?>?,
    private val getItemCallbombDismissed: (Message) -> androidx.compose.runtime.State<Boolean?>?,
    private val onMessageClick: (Message) -> Unit,
    private val onMessageLongClick: (Message) -> Unit,
    private val onReplyToMessage: (Message) -> Unit,
    private val onAddReaction: (Message, String) -> Unit,
    private val onRetryFile: (Message) -> Unit,
    private val onOpenFile: (Message) -> Unit,
    private val onOpenLink: (String) -> Unit,
    private val onOpenContact: (Message) -> Unit,
    private val onEditMessage: (Message, String) -> Unit,
    private val onDeleteFileError: () -> Unit,
    private val onRetractMessage: (Message) -> Unit,
    private val onExitSelectionMode: () -> Unit,
    private val selectionAvailability: SelectionAvailability,
    private val onSelectAll: () -> Unit,
    private val getItemRecalledMessages: (Message) -> androidx.compose.runtime.State<Boolean?>?,
    private val onShareNext: () -> Unit,
    private val onTogglePushEnabled: () -> Unit,
    private val onBeginTranscriptionSelection: () -> Unit,
    private val onJumpToMessageByUuid: () -> Unit,
    private val onStartTranscription: () -> Unit,
    private val onDismissSelectionSheet: () -> Unit,
    private val onDismissSelection: () -> Unit,
    private val onTranscribeSingle: () -> Unit,
    private val onTranscribeAll: () -> Unit,
    private val onAttachFile: () -> Unit,
    private val modifier: Modifier,
    private val getItemResolveDebugState: (Message) -> androidx.compose.runtime.State<eu.pelnemex.conversations.ui.QuoteReplyResolveDebugState?>?,
    private val getItemDebugRevision: (Message) -> androidx.compose.runtime.State<kotlin.Int>?,
    private val getItemIntegrityState: (Message) -> androidx.compose.runtime.State<eu.pelnemex.conversations.ui.MessageIntegrityState?>?,
    private val onUnwatchMessage: () -> Unit,
    private val getItemIsDark: (Message) -> kotlin.Boolean,
    changed: Int,
) : Function2<Composer, Int, Unit> {
  // Only the Composer p1 is forwarded. It goes after all captured arguments and before the mask,
  // matching the trailing parameters of ConversationScreen.
  override fun invoke(p1: Composer, p2: Int) {
    // The mask comes from updateChangedFlags applied to the constant 9, not to a constructor
    // value, so every invoke passes ConversationScreen the same mask.
    val `$changed`: Int = updateChangedFlags(9)
    // Arguments follow ConversationScreen's parameter order one for one. Many adjacent parameters
    // share the type () -> Unit, for example onAcceptCall, onRejectCall and onCancelCall.
    // Reordering them would still compile yet send a tap to the wrong handler, so change this list
    // only together with the screen's signature.
    ConversationScreen(uiState, messagesFlow, getItemStartedDownloads, getItemSelectedMessages,
        onOpenIntegrity, onCopyMessage, onOpenForward, onEnterSelectionMode, onDeleteMessages,
        onAcceptCall, onRejectCall, onCancelCall, onSendEmoji, onOpenAttachChooser, onAttachImages,
        onAttachCamera, onAttachLocation, onAttachFiles, onCloseSearch, onCycleHints, onShowMute,
        muteDurationDialogState, onDismissMute, onSubmitMute, onOnPttStartRecording, onInputImagePaste,
        onDismissTimeDialog, onBeginTimeEdit, onInputSubmit, onRecordAudio, onJumpToMessage,
        onJumpToQuote, onDismissFingerprintWarning, onTrustAndResend, onDismissFingerprintReview,
        onTrustAllFingerprints, onQuoteText, onTrustAndResendFromReview, onWarningModeChange,
        onCallBombAcceptCall, onCallBombRejectCall, onCallbackCallBombCall, getItemWarningsMap,
        getItemCallbombDismissed, onMessageClick, onMessageLongClick, onReplyToMessage, onAddReaction,
        onRetryFile, onOpenFile, onOpenLink, onOpenContact, onEditMessage, onDeleteFileError,
        onRetractMessage, onExitSelectionMode, selectionAvailability, onSelectAll,
        getItemRecalledMessages, onShareNext, onTogglePushEnabled, onBeginTranscriptionSelection,
        onJumpToMessageByUuid, onStartTranscription, onDismissSelectionSheet, onDismissSelection,
        onTranscribeSingle, onTranscribeAll, onAttachFile, modifier, getItemResolveDebugState,
        getItemDebugRevision, getItemIntegrityState, onUnwatchMessage, getItemIsDark,
        p1, `$changed`)
  }
}
