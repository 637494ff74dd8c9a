/*
 * Loads a list of reported users once and lets the screen ban them, publishing results as a state
 * flow and one-off toast messages as a separate event stream. start moves the state from Loading
 * to Content, Empty or Error. ban asks the repository to ban one user and, on success, removes
 * that user from the shown list.
 */
package eu.pelnemex.conversations.ui.reported

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import nu.bi.moya.R

class ReportedUsersViewModel(private val repository: OlympusReportedUsersRepository) : ViewModel() {
    private val mutableState = MutableStateFlow<ScreenState>(ScreenState.Loading)

    val state: StateFlow<ScreenState> = mutableState.asStateFlow()

    /**
     * The buffered channel keeps events sent before the UI starts collecting. With receiveAsFlow,
     * each event reaches only one collector.
     */
    private val eventChannel = Channel<Event>(Channel.BUFFERED)

    val events = eventChannel.receiveAsFlow()
    /**
     * Makes repeated start calls do nothing, so the fetch runs once per view model.
     */
    private var started = false

    sealed interface ScreenState {
        data object Loading : ScreenState

        data object Error : ScreenState

        data object Empty : ScreenState

        data class Content(val users: List<ReportedUser>) : ScreenState
    }

    sealed interface Event {
        data class ShowToast(@param:StringRes val messageResId: Int) : Event
    }

    /**
     * Only ReportedUsersViewModel, or a type it can be assigned to, can be created; any other
     * class throws.
     */
    class Factory(private val repository: OlympusReportedUsersRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ReportedUsersViewModel::class.java)) {
                return ReportedUsersViewModel(repository) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
    }

    fun start() {
        if (started) return
        started = true
        viewModelScope.launch {
            mutableState.value = ScreenState.Loading
            try {
                val users = repository.fetch()
                mutableState.value =
                    if (users.isEmpty()) ScreenState.Empty else ScreenState.Content(users)
            } catch (_: ReportedUsersHttpException) {
                eventChannel.send(Event.ShowToast(R.string.unable_to_fetch_reported_users))
                mutableState.value = ScreenState.Error
            } catch (_: Exception) {
                eventChannel.send(Event.ShowToast(R.string.unable_to_fetch_reported_users))
                mutableState.value = ScreenState.Empty
            }
        }
    }

    fun ban(user: ReportedUser) {
        viewModelScope.launch {
            val jid = user.jid
            val result = repository.ban(jid)
            when (result) {
                BanResult.SUCCESS -> {
                    // If the state is not Content, for example still Loading, a successful ban
                    // leaves the state unchanged.
                    val content = mutableState.value as? ScreenState.Content ?: return@launch
                    // Drops every entry with that jid; with three users and one match, two remain,
                    // and removing the last one gives Empty.
                    val updatedUsers = content.users.filter { it.jid != jid }
                    mutableState.value =
                        if (updatedUsers.isEmpty()) ScreenState.Empty else ScreenState.Content(updatedUsers)
                }

                BanResult.FAILED ->
                    eventChannel.send(Event.ShowToast(R.string.unable_to_ban_user))

                // This result changes no state and shows no toast.
                BanResult.CONVERSATION_LOST -> Unit
            }
        }
    }
}
