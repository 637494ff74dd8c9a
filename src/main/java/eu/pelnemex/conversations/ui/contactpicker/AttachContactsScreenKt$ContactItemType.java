/*
 * Per-item type function that ignores its argument and always returns null.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import kotlin.jvm.functions.Function1;

public final class AttachContactsScreenKt$ContactItemType implements Function1 {
  @Override
  public final Object invoke(Object p0) {
    return null;
  }
}
