/*
 * Renders one entry of the contact lazy list. It takes the item at the given index, asks
 * callbacks.avatarFor for its bitmap, and checks state.expandedKeys for its displayName. Three row
 * actions are cached in remembered slots and rebuilt only when the callbacks or the contact
 * instance change. They are then passed with the contact to AttachContactRow, followed by a
 * divider inset 56 units. The list, callbacks and state are shared captures, so each composition
 * reads their current contents.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import android.graphics.Bitmap;

import androidx.compose.foundation.lazy.LazyItemScopeImpl;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;

import eu.pelnemex.conversations.ui.common.RowDividersKt;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class AttachContactsScreenKt$ContactItemContent implements Function4 {
  /**
   * The index passed to invoke refers to this list; an index outside it makes get throw
   * IndexOutOfBoundsException.
   */
  public final ArrayList $items;
  public final AttachContactsCallbacks $callbacks;
  public final AttachContactsState $state;

  public AttachContactsScreenKt$ContactItemContent(ArrayList list, AttachContactsCallbacks callbacks, AttachContactsState state) {
    this.$items = list;
    this.$callbacks = callbacks;
    this.$state = state;
  }

  @Override
  public final Object invoke(Object p0, Object p1, Object p2, Object p3) {
    LazyItemScopeImpl item = (LazyItemScopeImpl) p0;
    int index = ((Number) p1).intValue();
    GapComposer composer = (GapComposer) p2;
    int it = ((Number) p3).intValue();
    int $dirty;
    $dirty = it;
    // The item scope is compared only when the caller left these bits unset: changed gives 4,
    // unchanged gives 2.
    if ((($dirty & 6) == 0)) {
      $dirty |= (composer.changed(item) ? 4 : 2);
    }
    if ((($dirty & 48) == 0)) {
      $dirty |= (composer.changed(index) ? 32 : 16);
    }
    // Example: $dirty holding 2, 16 and 128 but not 1 gives $dirty & 147 = 146, so the second
    // argument is false and the row may be skipped.
    if (composer.shouldExecute($dirty & 1, ($dirty & 147) != 146)) {
      AttachContactItem contact = (AttachContactItem) $items.get(index);
      composer.startReplaceGroup(681054453);
      Bitmap avatar = (Bitmap) $callbacks.avatarFor.invoke(contact);
      // Expansion is looked up by displayName, so any contacts sharing a display name all read as
      // expanded whenever that name is in the set.
      boolean expanded = $state.expandedKeys.contains(contact.displayName);
      boolean toggleAllChanged = composer.changed($callbacks) | composer.changedInstance(contact);
      Object it2 = composer.rememberedValue();
      NeverEqualPolicy empty = Composer$Companion.Empty;
      // Each rememberedValue call reads the next slot, so the three actions sit in consecutive
      // slots in this fixed order; reordering the blocks would pair an action with another's
      // cached value.
      if (toggleAllChanged || it2 == empty) {
        it2 = new AttachContactsScreenKt$ToggleAllAction(
                $callbacks, contact);
        composer.updateRememberedValue(it2);
      }
      Function0 onToggleAll = (Function0) it2;
      boolean toggleExpandedChanged = composer.changed($callbacks) | composer.changedInstance(contact);
      Object it3 = composer.rememberedValue();
      if (toggleExpandedChanged || it3 == empty) {
        it3 = new AttachContactsScreenKt$ToggleExpandedAction(
                $callbacks, contact);
        composer.updateRememberedValue(it3);
      }
      Function0 onToggleExpanded = (Function0) it3;
      boolean toggleNumberChanged = composer.changed($callbacks) | composer.changedInstance(contact);
      Object it4 = composer.rememberedValue();
      if (toggleNumberChanged || it4 == empty) {
        it4 = new AttachContactsScreenKt$ToggleNumberAction(
                $callbacks, contact);
        composer.updateRememberedValue(it4);
      }
      AttachContactRowsKt.AttachContactRow(
          contact,
          avatar,
          expanded,
          onToggleAll,
          onToggleExpanded,
          (Function2) it4,
          null,
          composer,
          8);
      RowDividersKt.ContactRowDivider_rAjV9yQ(
          null,
          56.0F,
          composer,
          48,
          1);
      // Closes the replace group opened before the avatar lookup; it must pair with that
      // startReplaceGroup call.
      composer.end(false);
    } else {
      composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }
}
