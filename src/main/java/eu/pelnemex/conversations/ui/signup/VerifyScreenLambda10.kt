package eu.pelnemex.conversations.ui.signup

import androidx.compose.ui.focus.FocusState

// classId 0 reacts to focus changes, the other ids to keyboard actions.
class VerifyScreenLambda10(
  private val classId: Int,
  private val action: () -> Unit
) : (Any) -> Unit {
  override fun invoke(value: Any) {
    when (this.classId) {
      // The cast assumes id 0 is only ever given FocusState; any other argument throws here.
      0 -> if ((value as FocusState).isFocused) this.action.invoke()
      1 -> this.action.invoke()
      else -> this.action.invoke()
    }
  }
}
