/*
 * Per-row expand toggle: invoking it forwards the captured item to callbacks.onToggleExpanded,
 * drops that call's result and always returns Unit.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class AttachContactsScreenKt$ToggleExpandedAction implements Function0 {
  public final AttachContactsCallbacks $callbacks;
  public final AttachContactItem $item;

  public AttachContactsScreenKt$ToggleExpandedAction(AttachContactsCallbacks callbacks, AttachContactItem item) {
    this.$callbacks = callbacks;
    this.$item = item;
  }

  @Override
  public final Object invoke() {
    $callbacks.onToggleExpanded.invoke($item);
    return Unit.INSTANCE;
  }
}
