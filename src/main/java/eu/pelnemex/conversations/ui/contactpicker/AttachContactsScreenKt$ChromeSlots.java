/*
 * Supplies the two Compose slot bodies of the attach screen's Scaffold, with the variant fixed at
 * construction choosing which one. Both read from the shared AttachContactsCallbacks. Variant 0
 * draws a back top bar, titled from a string resource and wired to onBack. Any other variant draws
 * a 56-unit floating action button that calls onConfirm and is tinted with the theme's chrome
 * accent. Either body falls back to skipToGroupEnd when shouldExecute returns false.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.CardKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier$Companion;

import eu.pelnemex.conversations.ui.common.MoyaTopBarKt;
import eu.pelnemex.conversations.ui.theme.MoyaThemeValues;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;

import nu.bi.moya.R;

/** Scaffold slots of the attach screen: variant 0 is the top bar, any other the confirm FAB. */
public final class AttachContactsScreenKt$ChromeSlots implements Function2 {
  /**
   * 0 selects the top bar and any other value the confirm button; AttachContactsScreen builds one
   * of each, passing 0 and 1.
   */
  public final int $variant;
  public final AttachContactsCallbacks $callbacks;

  public AttachContactsScreenKt$ChromeSlots(AttachContactsCallbacks callbacks, int variant) {
    this.$variant = variant;
    this.$callbacks = callbacks;
  }

  @Override
  public final Object invoke(Object p0, Object p1) {
    GapComposer p;
    int $changed;
    switch (this.$variant) {
      case 0:
        p = (GapComposer) p0;
        $changed = (Integer) p1;
        // For $changed = 2, both arguments are false (2 & 1 is 0, and 2 & 3 equals 2), which is
        // the case that can lead to skipToGroupEnd instead of redrawing.
        if (p.shouldExecute($changed & 1, ($changed & 3) != 2)) {
          MoyaTopBarKt.MoyaBackTopBar(
              MathKt.stringResource(R.string.vcard_attach_contacts, p),
              null,
              $callbacks.onBack,
              null,
              p,
              0,
              10);
        } else {
          p.skipToGroupEnd();
        }
        break;
      default:
        p = (GapComposer) p0;
        $changed = (Integer) p1;
        if (p.shouldExecute($changed & 1, ($changed & 3) != 2)) {
          CardKt.FloatingActionButton_X_z6DiA(
              $callbacks.onConfirm,
              SizeKt.size_3ABfNKs(Modifier$Companion.$$INSTANCE,
                  56.0F),
              null,
              MoyaThemeValues.getChromeColors(p).accentTint,
              0L,
              null,
              ComposableSingletons$AttachContactsScreenKt.lambda$446023029,
              p,
              12582960,
              116);
        } else {
          p.skipToGroupEnd();
        }
        break;
    }
    return Unit.INSTANCE;
  }
}
