/*
 * Holds two composable lambdas created once when the class is loaded, so every user shares the
 * same instances. Each wraps a ProfileScreenKt$$ExternalSyntheticLambda38 built with argument 4 or
 * 5, under a key equal to the number in its field name.
 */
package eu.pelnemex.conversations.ui.conversation.messages;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.profile.ProfileScreenKt$$ExternalSyntheticLambda38;

/**
 * Shared composable lambda instances of the audio message content.
 */
public final class ComposableSingletons$AudioMessageContentKt {
  public static final ComposableLambdaImpl lambda$1094331432 = new ComposableLambdaImpl(new ProfileScreenKt$$ExternalSyntheticLambda38(4), 1094331432, false);

  public static final ComposableLambdaImpl _lambda$_1385148375 = new ComposableLambdaImpl(new ProfileScreenKt$$ExternalSyntheticLambda38(5), -1385148375, false);
}
