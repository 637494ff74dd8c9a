/*
 * Turns a list index into a key by fetching that element from items and returning whatever the key
 * function gives for it.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import eu.pelnemex.conversations.utils.MessageUtils$$ExternalSyntheticLambda0;

import java.util.List;

import kotlin.jvm.functions.Function1;

/** Maps a list index to the key of the item at that index. */
public final class ChooseContactScreenKt$ContactList$lambda$0$0$$inlined$items$default$2 implements Function1 {
  public final MessageUtils$$ExternalSyntheticLambda0 $key;
  public final List $items;

  public ChooseContactScreenKt$ContactList$lambda$0$0$$inlined$items$default$2(MessageUtils$$ExternalSyntheticLambda0 key, List items) {
    this.$key = key;
    this.$items = items;
  }

  @Override
  public final Object invoke(Object index) {
    // A non-Number index fails the cast, and an index outside the list makes get throw.
    int intValue = ((Number) index).intValue();
    Object item = $items.get(intValue);
    return $key.invoke(item);
  }
}
