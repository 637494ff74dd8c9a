/*
 * Callback for UI results: success, error with code, optional user input.
 */
package eu.pelnemex.conversations.ui;

public interface UiCallback<T> {
    void error(int i, T object);

    void success(T t);

    default void userInputRequired(android.app.PendingIntent pi, T object) {
    }
}
