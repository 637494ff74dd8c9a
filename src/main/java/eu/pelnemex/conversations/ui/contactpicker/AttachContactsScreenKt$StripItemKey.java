/*
 * Turns a strip index into a key by looking up the item in the captured list and applying the
 * captured key function to it.
 */
package eu.pelnemex.conversations.ui.contactpicker;


import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class AttachContactsScreenKt$StripItemKey implements Function1 {
  public final Function1 $key;
  public final ArrayList $items;

  public AttachContactsScreenKt$StripItemKey(Function1 key, ArrayList list) {
    this.$key = key;
    this.$items = list;
  }

  @Override
  public final Object invoke(Object p0) {
    int index = ((Number) p0).intValue();
    return $key.invoke($items.get(index));
  }
}
