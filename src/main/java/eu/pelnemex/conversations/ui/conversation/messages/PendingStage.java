package eu.pelnemex.conversations.ui.conversation.messages;

/**
 * Stage of a pending outbound message.
 */
enum PendingStage {
  /**
   * Constant names are used as written; renaming changes name() output.
   */
  None,
  Fresh,
  Queued,
  Stuck;
}
