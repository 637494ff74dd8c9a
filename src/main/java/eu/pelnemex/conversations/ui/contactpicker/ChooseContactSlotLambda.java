/*
 * Provides the scaffold's two-argument slots and ChooseContactScreen's restart block from one
 * class, with classId picking the branch in invoke. Case 0 draws the back top bar with a localized
 * title, the onBack callback and the refresh action. Case 1 shows SelectionBar only in
 * multi-select mode with a non-empty selection, and any other classId composes the whole screen
 * again.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.Expect_jvmKt;

import eu.pelnemex.conversations.ui.common.MoyaTopBarKt;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;

/** Top bar (0), bottom selection bar (1) and restart (2) of the contact picker screen. */
public final class ChooseContactSlotLambda implements Function2 {
  public final int classId;
  public final ChooseContactState state;
  public final ChooseContactCallbacks callbacks;

  /**
   * Always yields classId 2, the restart branch.
   */
  public ChooseContactSlotLambda(
      final ChooseContactState state, final ChooseContactCallbacks callbacks, final int n) {
    this.classId = 2;
    this.state = state;
    this.callbacks = callbacks;
  }

  /**
   * classId comes straight from the caller; ChooseContactScreen passes 0 for the top bar and 1 for
   * the bottom bar.
   */
  public ChooseContactSlotLambda(
      final ChooseContactState state, final ChooseContactCallbacks callbacks, final int classId, final byte unused) {
    this.classId = classId;
    this.state = state;
    this.callbacks = callbacks;
  }

  @Override
  public final Object invoke(Object composerArg, final Object changedArg) {
    final int classId = this.classId;
    final Unit instance = Unit.INSTANCE;
    final ChooseContactCallbacks callbacks = this.callbacks;
    final ChooseContactState state = this.state;
    final Composer composer = (Composer)composerArg;
    final Integer flags = (Integer)changedArg;
    switch (classId) {
      default: {
        flags.getClass();
        // The value from updateChangedFlags(1) becomes ChooseContactScreen's i, which it ORs into
        // its changed flags.
        ChooseContactScreenKt.ChooseContactScreen(state, callbacks, composer, Updater.updateChangedFlags(1));
        return instance;
      }
      case 1: {
        final int intValue = flags;
        // The render argument is false only when flags & 0x3 equals 0x2; flags 0x0, 0x1 or 0x3
        // compose.
        final boolean shouldRender = (intValue & 0x3) != 0x2;
        final int forceBit = intValue & 0x1;
        final GapComposer gapComposer = (GapComposer)composer;
        if (gapComposer.shouldExecute(forceBit, shouldRender)) {
          final boolean multiple = state.multiple;
          final Collection selectedJids = state.selectedJids;
          // The group is closed before the early return, which keeps starts and ends balanced.
          if (!multiple || selectedJids.isEmpty()) {
            gapComposer.startReplaceGroup(1090028651);
            gapComposer.end(false);
            return instance;
          }
          gapComposer.startReplaceGroup(1089857593);
          // The count is the size of the same state.selectedJids set that the body's list uses to
          // mark rows as selected.
          ChooseContactScreenKt.SelectionBar(selectedJids.size(), callbacks.onConfirmSelection, gapComposer, 0);
          gapComposer.end(false);
        }
        else {
          gapComposer.skipToGroupEnd();
        }
        return instance;
      }
      case 0: {
        final int intValue = flags;
        final boolean shouldRender = (intValue & 0x3) != 0x2;
        final int forceBit = intValue & 0x1;
        final GapComposer gapComposer2 = (GapComposer)composer;
        if (gapComposer2.shouldExecute(forceBit, shouldRender)) {
          // The action slot receives a callbacks-first ChooseContactBodyLambda, which selects its
          // refresh-button branch.
          MoyaTopBarKt.MoyaBackTopBar(MathKt.stringResource(state.titleResId, gapComposer2), null, callbacks.onBack, Expect_jvmKt.rememberComposableLambda(1201810129, new ChooseContactBodyLambda(callbacks, state), gapComposer2), gapComposer2, 3072, 2);
        }
        else {
          gapComposer2.skipToGroupEnd();
        }
        return instance;
      }
    }
  }
}
