/*
 * Wraps the page body as a three-argument function. It draws DebugOptionsContent from the captured
 * state and callbacks; the column scope and changed flags it receives are not used.
 */
package eu.pelnemex.conversations.debug.ui.compose;

import androidx.compose.runtime.Composer;

import eu.pelnemex.conversations.debug.model.DebugScreenState;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/** DebugOptionsScreen's page body (ProfilePage's content): the rows of DebugOptionsContent. */
public final class DebugOptionsScreenKt$Content implements Function3 {
  /**
   * Captured when the function is made; a new state means a new instance.
   */
  public final DebugScreenState $state;
  public final DebugScreenCallbacks $callbacks;

  public DebugOptionsScreenKt$Content(DebugScreenState state, DebugScreenCallbacks callbacks) {
    this.$state = state;
    this.$callbacks = callbacks;
  }

  @Override
  public final Object invoke(Object columnScope, Object composer, Object changed) {
    // Passing 0 as changed flags makes DebugOptionsContent compare its parameters itself instead
    // of trusting the caller.
    DebugOptionsContentKt.DebugOptionsContent($state, $callbacks, (Composer) composer, 0);
    return Unit.INSTANCE;
  }
}
