/*
 * Wraps the per-row select-all toggle as a no-argument action that forwards the captured item to
 * callbacks.onToggleAll; ContactItemContent remembers one for each contact.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class AttachContactsScreenKt$ToggleAllAction implements Function0 {
  public final AttachContactsCallbacks $callbacks;
  public final AttachContactItem $item;

  public AttachContactsScreenKt$ToggleAllAction(AttachContactsCallbacks callbacks, AttachContactItem item) {
    this.$callbacks = callbacks;
    this.$item = item;
  }

  @Override
  public final Object invoke() {
    $callbacks.onToggleAll.invoke($item);
    return Unit.INSTANCE;
  }
}
