package eu.pelnemex.conversations.ui.conversation;

import androidx.compose.runtime.StaticProvidableCompositionLocal;

import kotlinx.datetime.UtcOffsetJvmKt$$ExternalSyntheticLambda0;

/**
 * Static composition local for resolving message files. Being static, a change to the provided
 * value recomposes the whole subtree rather than only its readers.
 */
public final class LocalMessageFileResolverKt {
    public static final StaticProvidableCompositionLocal LocalMessageFileResolver =
            new StaticProvidableCompositionLocal(new UtcOffsetJvmKt$$ExternalSyntheticLambda0(7));
}
