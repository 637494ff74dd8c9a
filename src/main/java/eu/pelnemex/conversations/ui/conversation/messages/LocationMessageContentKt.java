/*
 * Draws a location-share message as a tappable row: a clipped, padded surface holding a
 * primary-tinted map-pin icon, a 12 dp gap and a medium-weight label read from resources. The row
 * node is created or reused directly on the composer, and a restart block is stored at the end so
 * the call can be rerun on recomposition.
 */
package eu.pelnemex.conversations.ui.conversation.messages;

import androidx.annotation.NonNull;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.TextKt;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.BiasAlignment$Vertical;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;

import coil3.util.FileSystemsKt;

import eu.pelnemex.conversations.entities.Message;

import kotlin.jvm.functions.Function0;
import kotlin.math.MathKt;

import nu.bi.moya.R;

/**
 * Location-share message body: map-pin chip + "Show location" label, tap to open.
 */
public final class LocationMessageContentKt {

  /**
   * The message is not read while drawing; it is only passed on to the restart block.
   */
  public static void LocationMessageContent(
          @NonNull final Message message,
          @NonNull final Function0 onClick,
          @NonNull final Function0 onLongClick,
          final Modifier modifier,
          Composer composer,
          final int $changed) {

    final Modifier modifier2;
    GapComposer composer2 = (GapComposer) composer;
    composer2.startRestartGroup(-1316739844);
    // Bit 32 marks onClick as changed and 16 as unchanged.
    int $dirty = $changed | (composer2.changedInstance(onClick) ? 32 : 16);
    // onLongClick is compared only when the caller's flags carry no state for it in bits 128 and
    // 256.
    if ((384 & $changed) == 0) {
      $dirty |= composer2.changedInstance(onLongClick) ? 256 : 128;
    }
    // Both modifier bits are set unconditionally, so the modifier never forces a redraw.
    $dirty |= 3072;

    // With onClick at 16, onLongClick at 128 and modifier bit 1024, the masked value is 1168 and
    // the body can be skipped; it runs when a callback changed or bit 1 is set.
    if (composer2.shouldExecute($dirty & 1, ($dirty & 1169) != 1168)) {
      // Clipping comes first so the gesture modifier and everything after it sit inside the 12 dp
      // rounded shape.
      Modifier shaped =
              ClipKt.clip(
                      Modifier$Companion.$$INSTANCE,
                      RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f));
      Modifier clickable = MessageContentGesturesKt.messageContentClickable(shaped, onClick, onLongClick);
      // Padding is added after the gesture modifier, so the 12 dp horizontal and 8 dp vertical
      // margin is still part of the tap area.
      Modifier padded = OffsetKt.padding_VpY3zN4(clickable, 12.0f, 8.0f);

      BiasAlignment$Vertical vertical = Alignment$Companion.CenterVertically;
      RowMeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(OffsetKt.Start, vertical, composer2, 48);

      long compositeKeyHashCode = composer2.compositeKeyHashCode;
      // Folds the 64-bit key hash into an int by xoring its halves, e.g. 0x0000000500000003 gives
      // 6.
      int compositeKeyHash = (int) (compositeKeyHashCode ^ (compositeKeyHashCode >>> 32));

      PersistentCompositionLocalHashMap localMap = composer2.currentCompositionLocalScope();
      Modifier finalModifier = AbsoluteAlignment.materializeModifier(composer2, padded);

      ComposeUiNode.Companion_2.getClass();
      LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;

      // Creates the row node on first insertion and reuses the existing one on later passes;
      // end(true) below closes it.
      composer2.startReusableNode();
      if (composer2.inserting) {
        composer2.createNode(constructor);
      } else {
        composer2.useNode();
      }
      // Each property goes through Updater, which applies it on insertion or when the value
      // differs; the modifier is written last.
      Updater.set_impl(composer2, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
      Updater.set_impl(composer2, localMap, ComposeUiNode$Companion.SetResolvedCompositionLocals);
      Updater.set_impl(composer2, compositeKeyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
      Updater.reconcile_impl(
              composer2, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
      Updater.set_impl(composer2, finalModifier, ComposeUiNode$Companion.SetModifier);

      ImageVector mapPin = FileSystemsKt.getLocationOn();
      long primary = ((ColorScheme) composer2.consume(ColorSchemeKt.LocalColorScheme)).primary;
      IconKt.Icon_ww6aTOc_2(mapPin, null, SizeKt.size_3ABfNKs(Modifier$Companion.$$INSTANCE, 28.0f), primary, composer2, 432, 0);

      OffsetKt.Spacer(composer2, SizeKt.width_3ABfNKs(Modifier$Companion.$$INSTANCE, 12.0f));

      String label = MathKt.stringResource(R.string.show_location, composer2);
      TextStyle textStyle = ((Typography) composer2.consume(TypographyKt.LocalTypography)).bodyMedium;
      long onSurface = ((ColorScheme) composer2.consume(ColorSchemeKt.LocalColorScheme)).onSurface;
      // Colour is onSurface from the current scheme and the style is bodyMedium, with the weight
      // set to medium.
      TextKt.Text_Nvy7gAk(label, null, onSurface, 0L, null, FontWeight.Medium, null, 0L, null, null, 0L, 0, false, 0, 0, textStyle, composer2, 1572864, 0, 131002);

      composer2.end(true);
      // After a full run the restart block receives the empty Modifier; after a skip it receives
      // the caller's modifier.
      modifier2 = Modifier$Companion.$$INSTANCE;
    } else {
      composer2.skipToGroupEnd();
      modifier2 = modifier;
    }

    // A null scope means nothing will restart this call; otherwise a block built from the same
    // arguments and flags is stored.
    RecomposeScopeImpl endRestartGroup = composer2.endRestartGroup();
    if (endRestartGroup != null) {
      endRestartGroup.block =
              new EmailMessageContentKt$$ExternalSyntheticLambda1(message, onClick, onLongClick, modifier2, $changed, 1);
    }
  }
}
