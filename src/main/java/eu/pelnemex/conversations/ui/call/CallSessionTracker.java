package eu.pelnemex.conversations.ui.call;

import eu.pelnemex.conversations.MoyaApplication;
import eu.pelnemex.conversations.ui.call.data.OlympusCallRepository;
import eu.pelnemex.conversations.xmpp.jingle.Media;

/**
 * Tracks call-session metrics through the application's discover metrics.
 */
public final class CallSessionTracker {

    /**
     * Supplies the application object through its applicationProvider.
     */
    public final OlympusCallRepository repository;
    public Media lastTrackedMedia;

    public CallSessionTracker(OlympusCallRepository repository) {
        this.repository = repository;
    }

    /**
     * Starts tracking the call for the given media when {@code isAccepted} is true, stops it
     * otherwise. Does nothing when the application is not a {@link MoyaApplication}.
     */
    public final void track(Media media, boolean isAccepted) {
        MoyaApplication moyaApplication = application();
        if (moyaApplication == null) {
            return;
        }
        // Video calls and voice calls are tracked under separate metric names.
        String trackName = media == Media.VIDEO ? "moya.call.video" : "moya.call.voice";
        if (isAccepted) {
            // The arguments 3 and true are passed through as given to startTracking.
            moyaApplication.getDiscoverMetrics().startTracking(trackName, 3, true);
        } else {
            moyaApplication.getDiscoverMetrics().stopTracking(trackName);
        }
    }

    private MoyaApplication application() {
        Object app = repository.applicationProvider.invoke();
        // Returns null for any other application type, which turns tracking into a no-op.
        return app instanceof MoyaApplication ? (MoyaApplication) app : null;
    }
}
