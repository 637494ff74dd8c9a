/*
 * Keeps one composable lambda in a static final field, built when the class initializes so each
 * use reads the same object.
 */
package eu.pelnemex.conversations.ui.conversation;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.conversation.messages.VCardMessageContentLambda5;

public final class ComposableSingletons$ComposerChipsKt {
    public static final ComposableLambdaImpl lambda$1304180217;

    static {
        lambda$1304180217 = new ComposableLambdaImpl(new VCardMessageContentLambda5(8), 1304180217, false);
    }
}
