/*
 * Composes one contact row for a lazy list index: it fetches the ListItem there, checks whether
 * its JID string is in the selected set, and draws the row followed by a divider. The click
 * handler is remembered and rebuilt only when the click callback or the item instance changes, so
 * the row gets the same lambda across recompositions.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import androidx.compose.foundation.lazy.LazyItemScopeImpl;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;

import eu.pelnemex.conversations.entities.ListItem;
import eu.pelnemex.conversations.ui.common.RowDividersKt;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import rocks.xmpp.addr.Jid;

public final class ChooseContactScreenKt$ContactList$lambda$0$0$$inlined$items$default$4 implements Function4 {
  public final List $items;
  public final Set $selectedJids;
  public final Function0 $avatarService;
  public final Function1 $onContactClick;

  public ChooseContactScreenKt$ContactList$lambda$0$0$$inlined$items$default$4(
      final List items,
      final Set selectedJids,
      final Function0 avatarService,
      final Function1 onContactClick) {
    this.$items = items;
    this.$selectedJids = selectedJids;
    this.$avatarService = avatarService;
    this.$onContactClick = onContactClick;
  }

  @Override
  public final Object invoke(Object scopeArg, final Object indexArg, final Object composerArg, final Object changedArg) {
    final LazyItemScopeImpl lazyItemScopeImpl = (LazyItemScopeImpl)scopeArg;
    final int intValue = ((Number)indexArg).intValue();
    final Composer composer = (Composer)composerArg;
    final int intValue2 = ((Number)changedArg).intValue();
    int flags = intValue2;
    // Scope bits 0x6 and index bits 0x30 are filled in only when the caller left them zero: 4 or
    // 32 when changed, 2 or 16 when not.
    if ((intValue2 & 0x6) == 0x0) {
      final GapComposer gapComposer = (GapComposer)composer;
      int n;
      if (gapComposer.changed(lazyItemScopeImpl)) {
        n = 4;
      }
      else {
        n = 2;
      }
      flags |= n;
    }
    if ((intValue2 & 0x30) == 0x0) {
      flags |= ((GapComposer)composer).changed(intValue) ? 32 : 16;
    }
    // The render test fails only when flags & 0x93 == 0x92: scope unchanged (0x2), index unchanged
    // (0x10), caller bit 0x80 set and bit 0x1 clear.
    if (((GapComposer)composer).shouldExecute(flags & 0x1, (flags & 0x93) != 0x92)) {
      final ListItem listItem = (ListItem)this.$items.get(intValue);
      final GapComposer gapComposer2 = (GapComposer)composer;
      gapComposer2.startReplaceGroup(-1970452094);
      final Jid jid = listItem.getJid();
      String s;
      // An item without a JID yields a null string and is never shown as selected.
      if (jid != null) {
        s = jid.toString();
      }
      else {
        s = null;
      }
      // Membership is tested with Jid.toString(), so selectedJids must hold JIDs in that string
      // form.
      final boolean selected = s != null && this.$selectedJids.contains(s);
      final Function1 function1 = this.$onContactClick;
      final boolean changed = gapComposer2.changed(function1);
      final boolean changedInstance = gapComposer2.changedInstance(listItem);
      Object o5 = gapComposer2.rememberedValue();
      // The bitwise | makes both change checks run every time, so each keeps its stored comparison
      // value current.
      if ((changed | changedInstance) || o5 == Composer$Companion.Empty) {
        o5 = new ChooseContactScreenKt$ContactListItemClickLambda(function1, listItem);
        gapComposer2.updateRememberedValue(o5);
      }
      final Function0 onClick = (Function0)o5;
      ContactRowKt.ContactRow(listItem, this.$avatarService, onClick, null, selected, null, gapComposer2, 384, 208);
      RowDividersKt.ContactRowDivider_rAjV9yQ(null, 0.0f, gapComposer2, 0, 3);
      gapComposer2.end(false);
    }
    else {
      ((GapComposer)composer).skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }
}
