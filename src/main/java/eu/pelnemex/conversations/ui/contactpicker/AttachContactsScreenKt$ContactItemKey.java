/*
 * Turns a list index into an item key by fetching that item from the captured list and passing it
 * to the captured key function.
 */
package eu.pelnemex.conversations.ui.contactpicker;


import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class AttachContactsScreenKt$ContactItemKey implements Function1 {
  public final Function1 $key;
  public final ArrayList $items;

  public AttachContactsScreenKt$ContactItemKey(Function1 key, ArrayList list) {
    this.$key = key;
    this.$items = list;
  }

  @Override
  public final Object invoke(Object p0) {
    int index = ((Number) p0).intValue();
    return $key.invoke($items.get(index));
  }
}
