package eu.pelnemex.conversations.ui.conversations

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import eu.pelnemex.conversations.ui.conversations.data.OlympusConversationsListRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * State of the chat list: the lists, the context menu and the dialogs. The handlers that change it
 * are the fragment's ConversationsOverviewFragmentOnCreateViewClosure* classes.
 */
class ConversationsListViewModel(val repository: OlympusConversationsListRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(ConversationsListUiState())
    val uiState: StateFlow<ConversationsListUiState> = _uiState.asStateFlow()
    val _menuState = MutableStateFlow<ConversationMenuState>(ConversationMenuState.Hidden)
    val menuState: StateFlow<ConversationMenuState> = _menuState.asStateFlow()
    val _muteDialog = MutableStateFlow<MuteDurationDialogState>(MuteDurationDialogState.Hidden)
    val muteDialogState: StateFlow<MuteDurationDialogState> = _muteDialog.asStateFlow()
    val _clearHistoryDialog = MutableStateFlow<ClearHistoryDialogState>(ClearHistoryDialogState.Hidden)
    val clearHistoryDialogState: StateFlow<ClearHistoryDialogState> = _clearHistoryDialog.asStateFlow()
    val _destroyDialog = MutableStateFlow<DestroyDialogState>(DestroyDialogState.Hidden)
    val destroyDialogState: StateFlow<DestroyDialogState> = _destroyDialog.asStateFlow()

    fun onTabSelected(tab: ConversationsTab) {
        _uiState.value = _uiState.value.copy(selectedTab = tab)
    }

    /** Reloads the lists from the service. */
    fun refresh() {
        _uiState.value = repository.load(_uiState.value)
    }

    class Factory(private val repository: OlympusConversationsListRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ConversationsListViewModel(repository) as T
    }
}
