package eu.pelnemex.conversations.ui.call.data;

/**
 * Repository for call-related data.
 *
 * <p>Currently satisfied by {@link OlympusCallRepository}. Declares no methods.
 */
public interface CallRepository {
}
