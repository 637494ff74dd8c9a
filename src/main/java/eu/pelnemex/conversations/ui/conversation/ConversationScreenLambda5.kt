package eu.pelnemex.conversations.ui.conversation

// Shared by several lambdas; classId selects which one this instance stands for.
internal class ConversationScreenLambda5(
  private val classId: Int,
  private val onWarningModeChange: () -> Unit,
) : Function0<Unit> {
  /**
   * Every classId branch, including unknown ids, calls the same onWarningModeChange, so the id
   * never changes behaviour here.
   */
  override fun invoke() {
    when (classId) {
      0 -> {
        onWarningModeChange()
        return
      }
      1 -> {
        onWarningModeChange()
        return
      }
      else -> {
        onWarningModeChange()
        return
      }
    }
  }
}
