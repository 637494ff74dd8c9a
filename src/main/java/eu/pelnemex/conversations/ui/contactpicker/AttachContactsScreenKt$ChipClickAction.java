/*
 * Wraps a chip click as a no-argument action: invoking it passes the captured item to the captured
 * onChipClick function and always returns Unit.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

final class AttachContactsScreenKt$ChipClickAction implements Function0 {
  public final Function1 $onChipClick;
  public final AttachContactItem $item;

  public AttachContactsScreenKt$ChipClickAction(Function1 onChipClick, AttachContactItem item) {
    this.$onChipClick = onChipClick;
    this.$item = item;
  }

  @Override
  public final Object invoke() {
    $onChipClick.invoke($item);
    return Unit.INSTANCE;
  }
}
