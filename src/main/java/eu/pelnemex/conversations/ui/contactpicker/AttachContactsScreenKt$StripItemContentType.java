/*
 * Content-type lookup for strip entries: it fetches the item at the index, throwing when the index
 * is out of range, and always returns null.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class AttachContactsScreenKt$StripItemContentType implements Function1 {
  public final ArrayList $items;

  public AttachContactsScreenKt$StripItemContentType(ArrayList list) {
    this.$items = list;
  }

  @Override
  public final Object invoke(Object p0) {
    int index = ((Number) p0).intValue();
    $items.get(index);
    return null;
  }
}
