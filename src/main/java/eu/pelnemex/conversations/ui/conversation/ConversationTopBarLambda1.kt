package eu.pelnemex.conversations.ui.conversation

import androidx.compose.runtime.MutableState

// Shared by several lambdas; classId selects which value is written to the state.
internal class ConversationTopBarLambda1(
  private val state: MutableState<Boolean>,
  private val classId: Int,
) : Function0<Unit> {
  /**
   * Ids 0, 1 and 4 set the state to true; 2, 3 and every other id set it to false. Adding an id
   * without a branch silently yields false.
   */
  override fun invoke() {
    when (classId) {
      0 -> state.value = true
      1 -> state.value = true
      2 -> state.value = false
      3 -> state.value = false
      4 -> state.value = true
      else -> state.value = false
    }
  }
}
