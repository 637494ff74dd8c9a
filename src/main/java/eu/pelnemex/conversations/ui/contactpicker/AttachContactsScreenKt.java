/*
 * Builds the attach-contacts screen from three composables that share one AttachContactsState and
 * one AttachContactsCallbacks. AttachContactsScreen hosts a Scaffold that takes its top bar and
 * floating button from ChromeSlots and its body from a lambda built from state and callbacks.
 * ContactList fills the space with a LazyColumn. SelectedStrip animates a chip row in and out.
 * Each one opens a restart group, may skip when its inputs are unchanged, and installs a restart
 * block so the runtime can re-run it alone.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import androidx.compose.animation.AnimatedVisibilityKt;
import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.CardKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Recomposer$$ExternalSyntheticLambda4;
import androidx.compose.runtime.internal.Expect_jvmKt;

import coil3.compose.SubcomposeAsyncImageKt$$ExternalSyntheticLambda2;

import eu.pelnemex.conversations.ui.EmailDetailActivityKt$$ExternalSyntheticLambda1;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;

/**
 * Attach-contacts screen: scaffold with a back top bar, a confirm FAB and the contact list body.
 */
public final class AttachContactsScreenKt {

  public static final void AttachContactsScreen(
      final AttachContactsState state, final AttachContactsCallbacks callbacks, Composer $composer, final int $changed) {
    GapComposer $composer2 = (GapComposer) $composer;
    $composer2.startRestartGroup(1073944862);
    // Adds 4 or 2 for state and 32 or 16 for callbacks; with $changed = 0 and both unchanged,
    // $dirty = 18, so $dirty & 19 equals 18 and the scaffold may be skipped.
    int $dirty = ($composer2.changed(state) ? 4 : 2) | $changed | ($composer2.changed(callbacks) ? 32 : 16);
    if ($composer2.shouldExecute($dirty & 1, ($dirty & 19) != 18)) {
      // Each slot goes through rememberComposableLambda with its own key so the runtime can keep
      // and update the same lambda across recompositions of this group.
      CardKt.Scaffold_TvnljyQ(
          null,
          Expect_jvmKt.rememberComposableLambda(
              -1745066790, new AttachContactsScreenKt$ChromeSlots(callbacks, 0), $composer2),
          null,
          null,
          Expect_jvmKt.rememberComposableLambda(
              -889659081, new AttachContactsScreenKt$ChromeSlots(callbacks, 1), $composer2),
          0,
          ((ColorScheme) $composer2.consume(ColorSchemeKt.LocalColorScheme)).surface,
          0L,
          null,
          Expect_jvmKt.rememberComposableLambda(
              1517786479,
              new SubcomposeAsyncImageKt$$ExternalSyntheticLambda2(state, 11, callbacks),
              $composer2),
          $composer2,
          805330992,
          429);
    } else {
      $composer2.skipToGroupEnd();
    }
    // A restart block is installed only when endRestartGroup returns a scope; it calls this method
    // again with the same arguments.
    RecomposeScopeImpl endRestartGroup$runtime_release = $composer2.endRestartGroup();
    if (endRestartGroup$runtime_release != null) {
      final int $changed2 = $changed;
      endRestartGroup$runtime_release.block = new AttachContactsScreenKt$Restart(state, callbacks, $changed2, 0);
    }
  }

  /**
   * Fills the whole space with a scrolling list whose items come from a content lambda built from
   * state and callbacks.
   */
  public static final void ContactList(final AttachContactsState state, final AttachContactsCallbacks callbacks, Composer $composer, final int $changed) {
    GapComposer $composer2 = (GapComposer) $composer;
    $composer2.startRestartGroup(-169720548);
    int $dirty = ($composer2.changed(state) ? 4 : 2) | $changed | ($composer2.changed(callbacks) ? 32 : 16);
    if ($composer2.shouldExecute($dirty & 1, ($dirty & 19) != 18)) {
      FillElement modifier = SizeKt.FillWholeMaxSize;
      // The list content is rebuilt only when state or callbacks changed
      boolean invalid = (($dirty & 14) == 4) | (($dirty & 112) == 32);
      // Example: a changed state with unchanged callbacks sets bits 4 and 16, so ($dirty & 14) ==
      // 4 holds and a new lambda replaces the remembered one.
      Object content = $composer2.rememberedValue();
      if (invalid || content == Composer$Companion.Empty) {
        content = new Recomposer$$ExternalSyntheticLambda4(state, 23, callbacks);
        $composer2.updateRememberedValue(content);
      }
      MathKt.LazyColumn(modifier, null, null, false, null, null, null, false, null, (Function1) content, $composer2, 6, 510);
    } else {
      $composer2.skipToGroupEnd();
    }
    RecomposeScopeImpl endRestartGroup$runtime_release = $composer2.endRestartGroup();
    if (endRestartGroup$runtime_release != null) {
      final int $changed2 = $changed;
      // Variant 1 makes the restart block call ContactList rather than AttachContactsScreen.
      endRestartGroup$runtime_release.block = new AttachContactsScreenKt$Restart(state, callbacks, $changed2, 1);
    }
  }

    /**
     * Shows the chips for the selection; the list and both chip callbacks are handed unchanged to
     * the visibility content lambda.
     */
    public static final void SelectedStrip(
        final ArrayList selected,
        final Function1 onChipClick,
        final Function1 onChipRemove,
        Composer $composer,
        int $changed) {
      GapComposer $composer2 = (GapComposer) $composer;
      $composer2.startRestartGroup(-892722206);
      // The callbacks are compared with changedInstance and the list with changed; three unchanged
      // arguments give 2 + 16 + 128 = 146, which with bit 1 clear fails the ($dirty & 147) != 146
      // test.
      int $dirty = ($composer2.changed(selected) ? 4 : 2) | $changed
          | ($composer2.changedInstance(onChipClick) ? 32 : 16)
          | ($composer2.changedInstance(onChipRemove) ? 256 : 128);
      if ($composer2.shouldExecute($dirty & 1, ($dirty & 147) != 146)) {
        // The strip is shown only while something is selected
        AnimatedVisibilityKt.AnimatedVisibility(!selected.isEmpty(), null, null,
                null, null,
                Expect_jvmKt.rememberComposableLambda(
                        -377508854,
                        new EmailDetailActivityKt$$ExternalSyntheticLambda1(selected, onChipClick, onChipRemove),
                        $composer2),
                $composer2, 196608, 30);
      } else {
        $composer2.skipToGroupEnd();
      }
      RecomposeScopeImpl endRestartGroup$runtime_release = $composer2.endRestartGroup();
      if (endRestartGroup$runtime_release != null) {
        final int $changed2 = $changed;
        // The four-argument constructor selects variant 0, so this block calls SelectedStrip again
        // with the same list and callbacks.
        endRestartGroup$runtime_release.block = new AttachContactsScreenKt$StripContent(selected, onChipClick, onChipRemove, $changed2);
      }
    }
  }
