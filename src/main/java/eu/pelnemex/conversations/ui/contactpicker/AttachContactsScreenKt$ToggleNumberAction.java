/*
 * Turns the two-argument number toggle given to the contact row into a three-argument call. The
 * number string and the checked flag arrive as invoke arguments and are forwarded with the
 * captured item to callbacks.onToggleNumber.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class AttachContactsScreenKt$ToggleNumberAction implements Function2 {
  public final AttachContactsCallbacks $callbacks;
  public final AttachContactItem $item;

  public AttachContactsScreenKt$ToggleNumberAction(AttachContactsCallbacks callbacks, AttachContactItem item) {
    this.$callbacks = callbacks;
    this.$item = item;
  }

  @Override
  public final Object invoke(Object p0, Object p1) {
    String number = (String) p0;
    Boolean checked = (Boolean) p1;
    $callbacks.onToggleNumber.invoke($item, number, checked);
    return Unit.INSTANCE;
  }
}
