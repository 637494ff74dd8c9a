/*
 * Binds one list item to a one-argument click callback, giving a no-argument function that passes
 * the item to the callback on each call and returns Unit.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import eu.pelnemex.conversations.entities.ListItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Passes the clicked contact list item to the click callback. */
final class ChooseContactScreenKt$ContactListItemClickLambda implements Function0 {
  public final Function1 $onContactClick;
  public final ListItem $item;

  public ChooseContactScreenKt$ContactListItemClickLambda(Function1 onContactClick, ListItem item) {
    this.$onContactClick = onContactClick;
    this.$item = item;
  }

  @Override
  public final Object invoke() {
    $onContactClick.invoke($item);
    return Unit.INSTANCE;
  }
}
