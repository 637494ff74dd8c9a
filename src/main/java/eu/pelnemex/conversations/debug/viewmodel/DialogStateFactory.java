package eu.pelnemex.conversations.debug.viewmodel;

import android.content.Context;

import eu.pelnemex.conversations.debug.ui.compose.DebugOptionsRouteKt$$ExternalSyntheticLambda2;
import eu.pelnemex.conversations.debug.ui.compose.DebugOptionsRouteKt$$ExternalSyntheticLambda5;

public final class DialogStateFactory {
    public final Context context;
    public final AdScheduleInfoBuilder adScheduleInfoBuilder;
    /**
     * The service provider is held as a lambda and is never resolved here.
     */
    public final DebugOptionsRouteKt$$ExternalSyntheticLambda5 serviceProvider;
    public final DebugOptionsRouteKt$$ExternalSyntheticLambda2 getStringPreference;

    /**
     * The discoverConfig argument is ignored; only context, the schedule builder and the two
     * lambdas are kept.
     */
    public DialogStateFactory(
            final Context context,
            DiscoverConfigHelper discoverConfig,
            AdScheduleInfoBuilder adScheduleInfoBuilder,
            final DebugOptionsRouteKt$$ExternalSyntheticLambda5 serviceProvider,
            final DebugOptionsRouteKt$$ExternalSyntheticLambda2 getStringPreference) {
        this.context = context;
        this.adScheduleInfoBuilder = adScheduleInfoBuilder;
        this.serviceProvider = serviceProvider;
        this.getStringPreference = getStringPreference;
    }

    public static final class Companion {
    }
}
