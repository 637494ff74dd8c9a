/*
 * Provides a static composition local mapping a Message to a File. Its default, used where no
 * provider is set higher in the tree, returns null for every message, so readers must handle null.
 */
package eu.pelnemex.conversations.ui.conversation;

import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.StaticProvidableCompositionLocal;

import eu.pelnemex.conversations.entities.Message;
import java.io.File;
import kotlin.jvm.functions.Function1;

public final class LocalMessageFileResolverKt {
    public static final ProvidableCompositionLocal<Function1<Message, File>> LocalMessageFileResolver =
            new StaticProvidableCompositionLocal<>(() -> message -> null);
}
