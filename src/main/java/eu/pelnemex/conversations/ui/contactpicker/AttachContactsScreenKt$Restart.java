/*
 * Re-runs one screen composable with the captured state and callbacks when its recompose scope is
 * invalidated. The variant fixed at construction picks AttachContactsScreen for 0 and ContactList
 * otherwise. The second invoke argument is ignored, and every call passes
 * Updater.updateChangedFlags(1) as the flags.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Restarts AttachContactsScreen (variant 0) or ContactList (any other variant). */
public final class AttachContactsScreenKt$Restart implements Function2 {
  /**
   * Set by the method that installs this block: AttachContactsScreen passes 0 and ContactList
   * passes 1.
   */
  public final int $variant;
  public final AttachContactsState $state;
  public final AttachContactsCallbacks $callbacks;

  public AttachContactsScreenKt$Restart(AttachContactsState state, AttachContactsCallbacks callbacks, int changed, int variant) {
    this.$variant = variant;
    this.$state = state;
    this.$callbacks = callbacks;
  }

  @Override
  public final Object invoke(Object p0, Object p1) {
    Composer $composer;
    switch (this.$variant) {
      case 0:
        $composer = (Composer) p0;
        AttachContactsScreenKt.AttachContactsScreen(
            $state, $callbacks, $composer, Updater.updateChangedFlags(1));
        break;
      default:
        $composer = (Composer) p0;
        AttachContactsScreenKt.ContactList(
            $state, $callbacks, $composer, Updater.updateChangedFlags(1));
        break;
    }
    return Unit.INSTANCE;
  }
}
