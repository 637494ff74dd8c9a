/*
 * Interface for a source of a metrics Profile and a flushAttributes action.
 */
package eu.pelnemex.conversations.debug.viewmodel;

import eu.pelnemex.conversations.binu.model.Profile;

public interface DebugServiceProvider {

    Profile getMetricsToReport();

    void flushAttributes();

    final class DefaultImpls {
    }
}
