package eu.pelnemex.conversations.ui.contactpicker;

import kotlin.jvm.functions.Function1;

/** Default content type of a contact list item: none. */
public final class ChooseContactScreenKt$ContactList$lambda$0$0$$inlined$items$default$1 implements Function1 {
  /**
   * Every item has a null content type, so all rows share one type.
   */
  @Override
  public final Object invoke(Object obj) {
    return null;
  }
}
