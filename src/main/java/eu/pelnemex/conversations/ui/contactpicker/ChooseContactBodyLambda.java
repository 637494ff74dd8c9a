/*
 * Supplies two composable pieces of the contact picker from one Function3, with the constructor
 * fixing classId and invoke switching on it. Branch 0 takes the scaffold's PaddingValues and emits
 * a padded full-size column made of the search field, the contact list weighted to take spare
 * height, and the invite-friends footer unless a multi-select already has a selection. Any other
 * classId draws the refresh button, which calls callbacks.onRefresh and is disabled while
 * state.refreshing is true.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.CardKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;

import eu.pelnemex.conversations.ui.common.SearchFieldKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt__StringsKt$$ExternalSyntheticLambda1;

/** Screen body (0) and top bar refresh action (1) of the contact picker screen. */
public final class ChooseContactBodyLambda implements Function3 {
  /**
   * Chooses the branch in invoke: 0 for the screen body, any other value for the refresh action.
   */
  public final int classId;
  public final ChooseContactCallbacks callbacks;
  public final ChooseContactState state;

  /**
   * State-first argument order selects the body branch, so swapping the arguments at a call site
   * silently switches to the refresh action.
   */
  public ChooseContactBodyLambda(
      final ChooseContactState state, final ChooseContactCallbacks callbacks) {
    this.classId = 0;
    this.state = state;
    this.callbacks = callbacks;
  }

  public ChooseContactBodyLambda(
      final ChooseContactCallbacks callbacks, final ChooseContactState state) {
    this.classId = 1;
    this.callbacks = callbacks;
    this.state = state;
  }

  @Override
  public final Object invoke(Object scopeArg, final Object composerArg, final Object changedArg) {
    final int classId = this.classId;
    final Unit instance = Unit.INSTANCE;
    final ChooseContactState state = this.state;
    final ChooseContactCallbacks callbacks = this.callbacks;
    switch (classId) {
      default: {
        final RowScope rowScope = (RowScope)scopeArg;
        final Composer composer = (Composer)composerArg;
        final int intValue = (Integer)changedArg;
        rowScope.getClass();
        // shouldRender is false only when the flags masked with 0x11 equal 0x10, e.g. flags 0x10
        // or 0x30; flags 0x11 or 0x0 give true.
        final boolean shouldRender = (intValue & 0x11) != 0x10;
        final int forceBit = intValue & 0x1;
        final GapComposer gapComposer = (GapComposer)composer;
        if (gapComposer.shouldExecute(forceBit, shouldRender)) {
          // The enabled argument is !state.refreshing, so the button cannot be pressed during a
          // refresh.
          CardKt.IconButton(callbacks.onRefresh, null, !state.refreshing, null, null, Expect_jvmKt.rememberComposableLambda(-1652817681, new StringsKt__StringsKt$$ExternalSyntheticLambda1(state, 3), gapComposer), gapComposer, 1572864, 58);
        }
        else {
          gapComposer.skipToGroupEnd();
        }
        return instance;
      }
      case 0: {
        final PaddingValues paddingValues = (PaddingValues)scopeArg;
        final Composer composer2 = (Composer)composerArg;
        int intValue2 = (Integer)changedArg;
        paddingValues.getClass();
        // If the caller left bits 0x6 at zero, paddingValues is compared here and the result is
        // ORed into the flags: 4 if it changed, 2 if not.
        if ((intValue2 & 0x6) == 0x0) {
          final GapComposer gapComposer2 = (GapComposer)composer2;
          int n;
          if (gapComposer2.changed(paddingValues)) {
            n = 4;
          }
          else {
            n = 2;
          }
          intValue2 |= n;
        }
        // Unchanged padding ORs in 0x2, so with caller bit 0x10 the flags are 0x12 and
        // shouldRender is false; changed padding ORs in 0x4, giving 0x14, which masks to 0x10 and
        // renders.
        final boolean shouldRender = (intValue2 & 0x13) != 0x12;
        final int forceBit = intValue2 & 0x1;
        final GapComposer gapComposer3 = (GapComposer)composer2;
        if (gapComposer3.shouldExecute(forceBit, shouldRender)) {
          final Modifier padding = OffsetKt.padding(SizeKt.FillWholeMaxSize, paddingValues);
          final ColumnMeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment$Companion.Start, gapComposer3, 0);
          final long compositeKeyHashCode = gapComposer3.compositeKeyHashCode;
          // Folds the 64-bit key hash into an int by XORing its high and low halves, e.g.
          // 0x0000000100000002 becomes 0x3.
          final int compositeKeyHash = (int)(compositeKeyHashCode ^ compositeKeyHashCode >>> 32);
          final PersistentCompositionLocalHashMap currentCompositionLocalScope = gapComposer3.currentCompositionLocalScope();
          final Modifier materializeModifier = AbsoluteAlignment.materializeModifier(gapComposer3, padding);
          ComposeUiNode.Companion_2.getClass();
          final LayoutNode$Companion$Constructor$1 constructor_2 = ComposeUiNode$Companion.Constructor_2;
          // A node is created only while inserting and is reused otherwise; the Updater calls
          // below then apply the measure policy, locals, key hash and modifier to it.
          gapComposer3.startReusableNode();
          if (gapComposer3.inserting) {
            gapComposer3.createNode(constructor_2);
          }
          else {
            gapComposer3.useNode();
          }
          Updater.set_impl(gapComposer3, columnMeasurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
          Updater.set_impl(gapComposer3, currentCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
          Updater.set_impl(gapComposer3, compositeKeyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
          Updater.reconcile_impl(gapComposer3, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
          Updater.set_impl(gapComposer3, materializeModifier, ComposeUiNode$Companion.SetModifier);
          SearchFieldKt.ContactSearchField(state.needle, callbacks.onNeedleChange, null, null, gapComposer3, 0, 12);
          // The weight element with fill set lets the list take all the height that the search
          // field and footer leave.
          ChooseContactScreenKt.ContactList(state.items, state.selectedJids, callbacks.avatarService, callbacks.onContactClick, new LayoutWeightElement(1.0f, true), gapComposer3, 0);
          // The footer is hidden under exactly the condition in which ChooseContactSlotLambda
          // shows the selection bar, so exactly one of the two appears.
          if (state.multiple && !state.selectedJids.isEmpty()) {
            gapComposer3.startReplaceGroup(-966613793);
            gapComposer3.end(false);
          }
          else {
            gapComposer3.startReplaceGroup(-966699322);
            InviteFriendsFooterKt.InviteFriendsFooter(callbacks.onInviteFriends, null, gapComposer3, 0);
            gapComposer3.end(false);
          }
          gapComposer3.end(true);
        }
        else {
          gapComposer3.skipToGroupEnd();
        }
        return instance;
      }
    }
  }
}
