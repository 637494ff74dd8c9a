/*
 * Stateless singleton predicate that returns whatever isDecodableImage says for a given File.
 */
package eu.pelnemex.conversations.ui.conversation.data

import eu.pelnemex.conversations.ui.common.isDecodableImage

import java.io.File

import kotlin.jvm.functions.Function1

internal object OlympusConversationRepositoryClosure2 : Function1<File, Boolean> {
    override fun invoke(file: File): Boolean {
        return isDecodableImage(file)
    }
}
