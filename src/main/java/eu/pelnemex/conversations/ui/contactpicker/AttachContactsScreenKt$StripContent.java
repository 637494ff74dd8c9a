/*
 * Serves two roles for the selected-contacts strip, chosen by the constructor used. The
 * four-argument form (variant 0) is installed as SelectedStrip's restart block and calls it again
 * with the same list and chip callbacks. The three-argument form (variant 1) draws a full-width
 * LazyRow. Its content lambda captures the selected list and both chip callbacks, is remembered
 * across recompositions, and is rebuilt only when one of those three changes.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;

import coil3.compose.internal.UtilsKt$$ExternalSyntheticLambda1;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;

/** Variant 0 restarts SelectedStrip; any other variant draws the strip's chip row. */
public final class AttachContactsScreenKt$StripContent implements Function2 {
  /**
   * 0 for the restart role and 1 for the chip-row role; only the two constructors set it.
   */
  public final int $variant;
  public final ArrayList $selected;
  public final Function1 $onChipClick;
  public final Function1 $onChipRemove;

  public AttachContactsScreenKt$StripContent(ArrayList selected, Function1 onChipClick, Function1 onChipRemove) {
    this.$variant = 1;
    this.$selected = selected;
    this.$onChipClick = onChipClick;
    this.$onChipRemove = onChipRemove;
  }

  @Override
  public final Object invoke(Object p0, Object p1) {
    GapComposer $composer;
    int $changed;
    switch (this.$variant) {
      case 0:
        $composer = (GapComposer) p0;
        AttachContactsScreenKt.SelectedStrip(
            $selected,
            $onChipClick,
            $onChipRemove,
            $composer,
            Updater.updateChangedFlags(1));
        break;
      default:
        $composer = (GapComposer) p0;
        $changed = (Integer) p1;
        if ($composer.shouldExecute($changed & 1, ($changed & 3) != 2)) {
          Modifier modifier = SizeKt.fillMaxWidth(Modifier$Companion.$$INSTANCE, 1.0F);
          // changedInstance on the list compares by identity, so changing the same ArrayList in
          // place does not rebuild the content lambda.
          boolean invalid = $composer.changedInstance($selected) | $composer.changed($onChipClick) | $composer.changed($onChipRemove);
          Object content = $composer.rememberedValue();
          // Composer$Companion.Empty marks a slot that has never been written, so the first
          // composition always builds the lambda.
          if (invalid || content == Composer$Companion.Empty) {
            content = new UtilsKt$$ExternalSyntheticLambda1(
                    $selected,
                    23,
                    $onChipClick,
                    $onChipRemove);
            $composer.updateRememberedValue(content);
          }
          MathKt.LazyRow(modifier, null, null, null, null, null, false, null, (Function1) content, $composer, 6, 510);
        } else {
          $composer.skipToGroupEnd();
        }
        break;
    }
    return Unit.INSTANCE;
  }

  public AttachContactsScreenKt$StripContent(ArrayList selected, Function1 onChipClick, Function1 onChipRemove,
      int changed) {
    this.$variant = 0;
    this.$selected = selected;
    this.$onChipClick = onChipClick;
    this.$onChipRemove = onChipRemove;
  }
}
