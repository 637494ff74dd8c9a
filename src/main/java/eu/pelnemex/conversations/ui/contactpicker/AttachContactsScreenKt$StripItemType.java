/*
 * Per-item type function for the strip; it always returns null.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import kotlin.jvm.functions.Function1;

public final class AttachContactsScreenKt$StripItemType implements Function1 {
  @Override
  public final Object invoke(Object p0) {
    return null;
  }
}
