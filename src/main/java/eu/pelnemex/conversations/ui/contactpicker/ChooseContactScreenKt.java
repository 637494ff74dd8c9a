/*
 * Builds the contact picker from three restartable composables. ChooseContactScreen assembles a
 * scaffold on the colour scheme's surface colour, and its top bar, bottom bar and content are slot
 * lambdas sharing one state and callbacks pair. ContactList shows a full-size lazy column driven
 * by items, the selected JIDs, an avatar service and a click callback. SelectionBar shows a
 * full-width surface whose content gets the selection count and the confirm action. Each one
 * gathers change bits per parameter, runs its body only when shouldExecute allows and otherwise
 * skips to the group end, then registers a restart block built from its own arguments.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.CardKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;

import eu.pelnemex.conversations.ui.KycRequestPopupKt$$ExternalSyntheticLambda2;
import eu.pelnemex.conversations.ui.search.SearchScreenKt$$ExternalSyntheticLambda9;
import eu.pelnemex.conversations.ui.signup.SignUpComponentsKt$$ExternalSyntheticLambda6;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;

/** Composables of the contact picker screen. */
public final class ChooseContactScreenKt {
  public static final void ChooseContactScreen(
      final ChooseContactState state, final ChooseContactCallbacks callbacks, Composer composer, int i) {
    GapComposer gapComposer = (GapComposer) composer;
    gapComposer.startRestartGroup(1444175868);
    // State takes bits 0x6 (4 changed, 2 not) and callbacks takes bits 0x30 (32 or 16), and the
    // caller's i is ORed in; both unchanged with i = 0 give 0x12, which masks with 19 to 18, so
    // the render argument is false.
    int changed = gapComposer.changed(state) ? 4 : 2;
    int changed2 = (gapComposer.changed(callbacks) ? 32 : 16) | changed | i;
    if (gapComposer.shouldExecute(changed2 & 1, (changed2 & 19) != 18)) {
      // The byte argument only picks the four-argument constructor; classId 0 and 1 select the top
      // bar and bottom bar branches.
      ChooseContactSlotLambda topBar =
          new ChooseContactSlotLambda(state, callbacks, 0, (byte) 0);
      ChooseContactSlotLambda bottomBar =
          new ChooseContactSlotLambda(state, callbacks, 1, (byte) 0);
      long j = ((ColorScheme) gapComposer.consume(ColorSchemeKt.LocalColorScheme)).surface;
      CardKt.Scaffold_TvnljyQ(
          null,
          Expect_jvmKt.rememberComposableLambda(2132863416, topBar, gapComposer),
          Expect_jvmKt.rememberComposableLambda(-1112234665, bottomBar, gapComposer),
          null,
          null,
          0,
          j,
          0L,
          null,
          Expect_jvmKt.rememberComposableLambda(445492429, new ChooseContactBodyLambda(state, callbacks), gapComposer),
          gapComposer,
          805306800,
          441);
    } else {
      gapComposer.skipToGroupEnd();
    }
    // A non-null scope gets a classId 2 ChooseContactSlotLambda, whose invoke calls
    // ChooseContactScreen again with the same state and callbacks.
    RecomposeScopeImpl endRestartGroup = gapComposer.endRestartGroup();
    if (endRestartGroup != null) {
      endRestartGroup.block = new ChooseContactSlotLambda(state, callbacks, i);
    }
  }

  public static final void ContactList(
      final List items,
      final Set selectedJids,
      final Function0 avatarService,
      final Function1 onContactClick,
      Modifier modifier,
      Composer composer,
      int i) {
    GapComposer gapComposer = (GapComposer) composer;
    gapComposer.startRestartGroup(-749726842);
    // Slots are items 0x6, selectedJids 0x30, avatarService 0x180, onContactClick 0xC00 and
    // modifier 0x6000, with the higher bit of each meaning changed. 9362 is 2|16|128|1024|8192, so
    // the render test fails only when every slot's low bit is set and bit 0x1 is clear.
    int changed =
        i
            | (gapComposer.changed(items) ? 4 : 2)
            | (gapComposer.changed(selectedJids) ? 32 : 16)
            | (gapComposer.changedInstance(avatarService)
                ? 256
                : 128)
            | (gapComposer.changedInstance(onContactClick)
                ? 2048
                : 1024)
            | (gapComposer.changed(modifier) ? 16384 : 8192);
    if (gapComposer.shouldExecute(changed & 1, (changed & 9363) != 9362)) {
      Modifier then = modifier.then(SizeKt.FillWholeMaxSize);
      // The remembered content is rebuilt when any of the first four slots is marked changed; the
      // modifier is left out of this test. Example: a new selectedJids sets 0x20, so (changed &
      // 112) == 32 and a fresh lambda is built.
      int changedInstance =
          ((changed & 14) != 4 ? 0 : 1)
              | ((changed & 112) != 32 ? 0 : 1)
              | ((changed & 896) == 256 ? 1 : 0)
              | ((changed & 7168) == 2048 ? 1 : 0);
      Object rememberedValue = gapComposer.rememberedValue();
      // Empty means nothing is remembered yet, as on the first composition.
      if (changedInstance != 0 || rememberedValue == Composer$Companion.Empty) {
        rememberedValue =
            new SearchScreenKt$$ExternalSyntheticLambda9(items, selectedJids, avatarService, onContactClick);
        gapComposer.updateRememberedValue(rememberedValue);
      }
      MathKt.LazyColumn(then, null, null, false, null, null, null, false, null, (Function1) rememberedValue, gapComposer, 0, 510);
    } else {
      gapComposer.skipToGroupEnd();
    }
    RecomposeScopeImpl endRestartGroup = gapComposer.endRestartGroup();
    if (endRestartGroup != null) {
      endRestartGroup.block =
          new KycRequestPopupKt$$ExternalSyntheticLambda2(items, selectedJids, avatarService, onContactClick, modifier, i);
    }
  }

  public static final void SelectionBar(
      final int count, final Function0 onConfirm, Composer composer, int i) {
    GapComposer gapComposer = (GapComposer) composer;
    gapComposer.startRestartGroup(-835227876);
    int changed = (gapComposer.changed(count) ? 4 : 2) | i | (gapComposer.changedInstance(onConfirm) ? 32 : 16);
    if (gapComposer.shouldExecute(changed & 1, (changed & 19) != 18)) {
      // Uses the same scheme surface colour that ChooseContactScreen gives the scaffold.
      SurfaceKt.Surface_T9BRK9s(
          SizeKt.fillMaxWidth(Modifier$Companion.$$INSTANCE, 1.0f),
          null,
          ((ColorScheme) gapComposer.consume(ColorSchemeKt.LocalColorScheme)).surface,
          0L,
          3.0f,
          4.0f,
          Expect_jvmKt.rememberComposableLambda(155666295, new SignUpComponentsKt$$ExternalSyntheticLambda6(count, onConfirm), gapComposer),
          gapComposer,
          12804102,
          74);
    } else {
      gapComposer.skipToGroupEnd();
    }
    RecomposeScopeImpl endRestartGroup = gapComposer.endRestartGroup();
    if (endRestartGroup != null) {
      endRestartGroup.block = new SignUpComponentsKt$$ExternalSyntheticLambda6(count, onConfirm, i, 3);
    }
  }
}
