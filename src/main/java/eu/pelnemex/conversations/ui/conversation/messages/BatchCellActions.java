package eu.pelnemex.conversations.ui.conversation.messages;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Callbacks for the cells of a batch: tap, long press and retry.
 */
public final class BatchCellActions {

  /**
   * The three callbacks are stored as given; none is checked for null here.
   */
  public BatchCellActions(Function1 onClick, Function0 onLongPress, Function1 onRetry) {
    this.onClick = onClick;
    this.onLongPress = onLongPress;
    this.onRetry = onRetry;
  }

  /** Called when a cell is tapped. */
  public final Function1 onClick;

  /** Called on a long press. */
  public final Function0 onLongPress;

  /** Called to retry a cell. */
  public final Function1 onRetry;
}
