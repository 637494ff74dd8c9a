/*
 * Lets Compose re-run one of two composables when its scope must recompose: the debug screen for
 * variant 0, and the dialog host for any other variant. It keeps the arguments of both and reads
 * only those of the chosen one.
 */
package eu.pelnemex.conversations.debug.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import eu.pelnemex.conversations.debug.model.DebugDialogState;
import eu.pelnemex.conversations.debug.model.DebugScreenState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Restarts DebugOptionsScreen (variant 0) or DebugDialogHost (any other variant). */
public final class DebugOptionsScreenKt$Restart implements Function2 {
  /**
   * state and callbacks serve variant 0; dialogState, onDismiss and onConfirm serve the dialog
   * host.
   */
  public final DebugScreenState $state;
  public final DebugScreenCallbacks $callbacks;
  public final DebugDialogState $dialogState;
  public final Function0 $onDismiss;
  public final Function2 $onConfirm;
  public final int $variant;

  public DebugOptionsScreenKt$Restart(DebugScreenState state, DebugScreenCallbacks callbacks,
      DebugDialogState dialogState, Function0 onDismiss, Function2 onConfirm, int variant) {
    this.$state = state;
    this.$callbacks = callbacks;
    this.$dialogState = dialogState;
    this.$onDismiss = onDismiss;
    this.$onConfirm = onConfirm;
    this.$variant = variant;
  }

  /**
   * p0 is the Composer; p1, the incoming flags, is not read.
   */
  @Override
  public final Object invoke(Object p0, Object p1) {
    // updateChangedFlags(1) sets only the force bit, so the restarted call re-evaluates every
    // parameter itself.
    if (this.$variant == 0) {
      DebugOptionsScreenKt.DebugOptionsScreen($state, $callbacks, (Composer) p0, RecomposeScopeImplKt.updateChangedFlags(1));
    } else {
      // Any variant other than 0 lands here.
      DebugOptionsScreenKt.DebugDialogHost($dialogState, $onDismiss, $onConfirm, (Composer) p0, RecomposeScopeImplKt.updateChangedFlags(1));
    }
    return Unit.INSTANCE;
  }
}
