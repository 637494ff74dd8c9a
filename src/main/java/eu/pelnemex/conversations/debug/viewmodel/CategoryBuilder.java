package eu.pelnemex.conversations.debug.viewmodel;

import android.content.Context;

import eu.pelnemex.conversations.debug.ui.compose.DebugOptionsRouteKt$$ExternalSyntheticLambda2;
import eu.pelnemex.conversations.debug.ui.compose.DebugOptionsRouteKt$$ExternalSyntheticLambda5;

public final class CategoryBuilder {
    public final Context context;
    /**
     * Both preference lookups share one lambda type, so swapping them still compiles; keep the
     * argument order.
     */
    public final DebugOptionsRouteKt$$ExternalSyntheticLambda2 getStringPreference;
    public final DebugOptionsRouteKt$$ExternalSyntheticLambda2 getBooleanPreference;
    public final DebugOptionsRouteKt$$ExternalSyntheticLambda5 isDebugEnabled;

    /**
     * The discoverConfig argument is accepted but never stored or read, so passing null here has
     * no effect.
     */
    public CategoryBuilder(
            final Context context,
            DiscoverConfigHelper discoverConfig,
            final DebugOptionsRouteKt$$ExternalSyntheticLambda2 getStringPreference,
            final DebugOptionsRouteKt$$ExternalSyntheticLambda2 getBooleanPreference,
            final DebugOptionsRouteKt$$ExternalSyntheticLambda5 isDebugEnabled) {
        this.context = context;
        this.getStringPreference = getStringPreference;
        this.getBooleanPreference = getBooleanPreference;
        this.isDebugEnabled = isDebugEnabled;
    }
}
