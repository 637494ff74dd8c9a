/*
 * One invokable that runs one of several fragment actions or lookups, chosen by a classId fixed at
 * construction. The actions are: launch voice recording, force a scroll to the bottom, return the
 * service, host activity, conversation or repository, confirm clearing history, record voice at a
 * quality set by preferences, show a quality picker, or build a repository. Any id outside 0 to 8
 * returns the fragment's repository. Ids 2 and 3 are also passed as providers to the repository
 * built by id 7.
 */
package eu.pelnemex.conversations.ui

import androidx.preference.PreferenceManager.getDefaultSharedPreferences
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import eu.pelnemex.conversations.binu.ui.VerifyActivityLambda13
import eu.pelnemex.conversations.ui.conversation.AttachmentChoice
import eu.pelnemex.conversations.ui.conversation.conversationSupportsLowQualityVoice
import eu.pelnemex.conversations.ui.conversation.data.OlympusConversationRepository
import android.content.Context
import eu.pelnemex.conversations.services.XmppConnectionService
import kotlinx.coroutines.flow.update
import nu.bi.moya.R

class ConversationFragmentLambda4(
    private val fragment: ConversationFragment,
    private val classId: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (this.classId) {
            0 -> fragment.attachmentLaunchers.launch(AttachmentChoice.RecordVoice)
            1 -> {
                val viewModel = fragment.viewModel
                if (viewModel != null) {
                    // Incrementing the token gives the state a new value even when nothing else
                    // changed, so collectors react to every request. Without a view model nothing
                    // happens, yet Unit is still returned.
                    viewModel._uiState.update {
                        it.copy(
                            scrollToBottomToken = it.scrollToBottomToken + 1
                        )
                    }
                    viewModel.refresh()
                }
                Unit
            }
            2 -> fragment.hostActivity?.xmppConnectionService
            3 -> fragment.hostActivity
            4 -> fragment.confirmClearHistory(deleteChat = false)
            5 -> {
                // Without a host activity the high quality recording is used
                val useHighQuality = fragment.hostActivity?.let { activity ->
                    val sharedPreferences = getDefaultSharedPreferences(activity)

                    // Example: with the preference off and a conversation that supports low
                    // quality, this gives false and RecordVoice is chosen. Turning the preference
                    // on, or a conversation without low-quality support, picks RecordVoiceHq.
                    sharedPreferences.getBoolean("voice_note_high_quality", false)
                            || !conversationSupportsLowQualityVoice(fragment.conversation)
                } ?: true
                val attachmentChoice = if (useHighQuality) {
                    AttachmentChoice.RecordVoiceHq
                } else {
                    AttachmentChoice.RecordVoice
                }

                fragment.handleAttachChoiceWithWarning(attachmentChoice)
            }
            6 -> {
                val activity = fragment.hostActivity
                if (activity != null) {
                    val sharedPreferences = getDefaultSharedPreferences(activity)

                    val supportsLowQualityVoice = conversationSupportsLowQualityVoice(fragment.conversation)
                    // The HQ entry is always first, and the data-free entry is added only when
                    // supported, so the picker has one or two items.
                    val options = buildList {
                        this.add(Pair(R.string.attach_record_voice_hq, AttachmentChoice.RecordVoiceHq))
                        if (supportsLowQualityVoice) {
                            this.add(Pair(R.string.attach_record_voice_datafree, AttachmentChoice.RecordVoice))
                        }
                    }

                    val voiceQualityChoices = arrayOfNulls<CharSequence>(options.size)
                    // Labels are filled in the same order as options, so dialog index i stands for
                    // options[i].
                    for (i in voiceQualityChoices.indices) {
                        voiceQualityChoices[i] = activity.getString(options[i].first)
                    }

                    // Show the dialog to choose the quality
                    val builder = MaterialAlertDialogBuilder(activity)
                    builder.setTitle(R.string.voice_note_quality_picker_title)
                    builder.setItems(
                        voiceQualityChoices,
                        VerifyActivityLambda13(options, 2, sharedPreferences, fragment)
                    )
                    builder.show()
                }
                Unit
            }
            // Each provider wraps this fragment, so the repository reads the service and context
            // when it calls them and gets null while there is no host activity.
            7 -> OlympusConversationRepository(
                ConversationFragmentLambda4(fragment, 2) as () -> XmppConnectionService?,
                ConversationFragmentLambda4(fragment, 3) as () -> Context?
            )
            8 -> fragment.conversation
            else -> fragment.repository
        }
    }
}
