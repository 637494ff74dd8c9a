/*
 * Lists the five quick reaction emoji as strings, in this fixed order.
 */
package eu.pelnemex.conversations.ui.reactions;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EmojiConstants {
    public static final List<String> QUICK_REACTIONS = CollectionsKt.listOf(new String[]{"❤️", "👍", "😂", "😮", "😢"});
}
