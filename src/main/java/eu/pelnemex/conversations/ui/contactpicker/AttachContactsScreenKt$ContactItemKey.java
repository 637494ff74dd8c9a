package eu.pelnemex.conversations.ui.contactpicker;

import eu.pelnemex.conversations.utils.MessageUtils$$ExternalSyntheticLambda0;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * Maps a lazy-list index to a stable key by applying the key function to the contact at that
 * index.
 */
public final class AttachContactsScreenKt$ContactItemKey implements Function1 {
  public final MessageUtils$$ExternalSyntheticLambda0 $key;
  public final ArrayList $items;

  public AttachContactsScreenKt$ContactItemKey(MessageUtils$$ExternalSyntheticLambda0 key, ArrayList list) {
    this.$key = key;
    this.$items = list;
  }

  @Override
  public final Object invoke(Object p0) {
    // An index outside the list throws IndexOutOfBoundsException from ArrayList.get.
    int index = ((Number) p0).intValue();
    return $key.invoke($items.get(index));
  }
}
