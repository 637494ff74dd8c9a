package eu.pelnemex.conversations.ui;

/**
 * Subtype of UiCallback that adds no methods of its own.
 */
public interface UiInformableCallback<T> extends UiCallback<T> {
}
