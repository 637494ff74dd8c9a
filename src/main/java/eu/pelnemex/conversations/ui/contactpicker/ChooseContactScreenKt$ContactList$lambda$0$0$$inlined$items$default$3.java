/*
 * Returns null for every index, but still reads the element with List.get first, so an index
 * outside items throws instead of yielding null.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ChooseContactScreenKt$ContactList$lambda$0$0$$inlined$items$default$3 implements Function1 {
  public final List $items;

  public ChooseContactScreenKt$ContactList$lambda$0$0$$inlined$items$default$3(List items) {
    this.$items = items;
  }

  @Override
  public final Object invoke(Object index) {
    int intValue = ((Number) index).intValue();
    $items.get(intValue);
    return null;
  }
}
