/*
 * Holds one mutable, untyped list that callers fill and read; the class adds no logic of its own.
 */
package eu.pelnemex.conversations.ui.conversation;

import java.util.ArrayList;

public final class PastedUriCollector {
    public final ArrayList collected = new ArrayList();
}
