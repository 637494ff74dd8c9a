/*
 * Turns each dialog's confirm into a call on the debug screen. Dispatch is by argument count: none
 * for a confirmation, one for the VAP id, three for the Discover choice. The VAP id and Discover
 * forms pass a config object and a no-op to onConfirm and leave closing to the dialog. Only the
 * confirmation form closes the dialog itself.
 */
package eu.pelnemex.conversations.debug.ui.compose;

import eu.pelnemex.conversations.debug.model.DebugDialogState;
import eu.pelnemex.conversations.debug.model.DiscoverConfig;
import eu.pelnemex.conversations.debug.model.VapIdConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * The dialogs' confirm buttons: variant 0 hands the chosen Discover variant, province and URL to
 * the screen's confirm as a DiscoverConfig, 1 the chosen VAP id as a VapIdConfig, 2 runs a
 * confirmation dialog's action and closes it.
 */
public final class DebugOptionsScreenKt$DialogConfirm implements Function0, Function1, Function3 {
  public final int $variant;
  /**
   * Receives the config and a Function0; this class always passes a do-nothing one.
   */
  public final Function2 $onConfirm;
  public final DebugDialogState $dialogState;
  public final Function0 $onDismiss;

  public DebugOptionsScreenKt$DialogConfirm(int variant, Function2 onConfirm, DebugDialogState dialogState, Function0 onDismiss) {
    this.$variant = variant;
    this.$onConfirm = onConfirm;
    this.$dialogState = dialogState;
    this.$onDismiss = onDismiss;
  }

  /** Confirmation dialog: its action, then close. */
  @Override
  public final Object invoke() {
    ((DebugDialogState.Confirmation) $dialogState).getOnConfirm().invoke();
    // Closes only after the action has run; a dialog state that is not a Confirmation throws
    // before either call.
    $onDismiss.invoke();
    return Unit.INSTANCE;
  }

  /** VAP id dialog: the id to force, or null for none. */
  @Override
  public final Object invoke(Object vapId) {
    // A null id is passed on as is, meaning no ad is forced.
    $onConfirm.invoke(new VapIdConfig((Integer) vapId), (Function0) () -> Unit.INSTANCE);
    return Unit.INSTANCE;
  }

  /** Discover URL dialog: variant, province (or null) and a custom URL (or null). */
  @Override
  public final Object invoke(Object variant, Object province, Object url) {
    // The three arguments keep DiscoverUrlDialog's order: variant (null for a custom URL),
    // province (null for none), URL (null unless custom).
    $onConfirm.invoke(new DiscoverConfig((String) variant, (String) province, (String) url), (Function0) () -> Unit.INSTANCE);
    return Unit.INSTANCE;
  }
}
