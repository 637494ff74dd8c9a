/*
 * Maps a debug settings row key to the DebugDialogState that row opens, gathering the dialog's
 * content only when asked. The sources are the installation id, a metrics Profile, the ad
 * playlist, stored JSON preferences, the ad schedule report from AdScheduleInfoBuilder, and the
 * stored accounts. Any key it does not know gives the Hidden state.
 */
package eu.pelnemex.conversations.debug.viewmodel;

import android.content.Context;

import com.google.gson.GsonBuilder;

import eu.pelnemex.conversations.binu.model.Profile;
import eu.pelnemex.conversations.debug.model.DebugDialogState;
import eu.pelnemex.conversations.debug.model.DiscoverConfig;
import eu.pelnemex.conversations.debug.model.VapIdConfig;
import eu.pelnemex.conversations.debug.settings.DiscoverDebugConfig;
import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.persistance.DatabaseBackend;
import eu.pelnemex.conversations.binu.services.QuickConversationsService;

import com.bralerel.videoadlib.controller.VideoAdHelper;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DialogStateFactory {
    public final Context context;
    public final AdScheduleInfoBuilder adScheduleInfoBuilder;
    /**
     * Invoked anew each time metrics are requested, and it may return null.
     */
    public final Function0<DebugServiceProvider> serviceProvider;
    public final Function2<String, String, String> getStringPreference;

    public DialogStateFactory(
            final Context context,
            DiscoverConfigHelper discoverConfig,
            AdScheduleInfoBuilder adScheduleInfoBuilder,
            final Function0<DebugServiceProvider> serviceProvider,
            final Function2<String, String, String> getStringPreference) {
        this.context = context;
        this.adScheduleInfoBuilder = adScheduleInfoBuilder;
        this.serviceProvider = serviceProvider;
        this.getStringPreference = getStringPreference;
    }

    /** The dialog a row opens (its preference key); a key without a dialog opens none. */
    public final DebugDialogState createDialogState(String key) {
        // A switch on a String throws NullPointerException when key is null, so callers must pass
        // a key.
        switch (key) {
            case "deviceid_opts":
                return new DebugDialogState.DeviceId(QuickConversationsService.Companion.getInstallationId(context));
            case "debug_live_metrics": {
                DebugServiceProvider provider = serviceProvider.invoke();
                // With no provider, metrics stays null, and Gson serialises it as the text "null"
                // rather than failing.
                Profile metrics = provider == null ? null : provider.getMetricsToReport();
                return new DebugDialogState.Metrics(new GsonBuilder().setPrettyPrinting().create().toJson(metrics));
            }
            case "recent_ads":
                // The whole playlist is pretty-printed as JSON, so the dialog shows every field
                // Gson finds on each Advertisement.
                return new DebugDialogState.RecentAds(new GsonBuilder().setPrettyPrinting().create().toJson(VideoAdHelper.INSTANCE.getAdsList(context)));
            case "vap_id_opts":
                // Reads the JSON stored under this row's own key, parses it as a VapIdConfig and
                // shows only its VAP id.
                return new DebugDialogState.VapId(VapIdConfig.Companion.fromJson(getStringPreference.invoke("vap_id_opts", "")).getVapId());
            case "ad_schedule":
                return new DebugDialogState.AdSchedule(adScheduleInfoBuilder.build());
            case "xmpp_connections": {
                StringBuilder info = new StringBuilder();
                // Writes one "jid: status" line per stored account, so with no accounts the dialog
                // text is empty.
                for (Account account : DatabaseBackend.getInstance(context).getAccounts()) {
                    info.append(account.getJid()).append(": ").append(account.getStatus()).append('\n');
                }
                return new DebugDialogState.XmppConnections(info.toString());
            }
            case "discover_url_choose": {
                // Reads the saved choice from the JSON stored under this row's key.
                DiscoverConfig config = DiscoverConfig.Companion.fromJson(getStringPreference.invoke("discover_url_choose", ""));
                // The variant names offered are the keys of the variant URL map.
                ArrayList<String> variants = new ArrayList<>(DiscoverDebugConfig.getVariantUrls().keySet());
                // An unset variant shows as "production". The province list holds just the stored
                // province, or is empty when none is stored.
                return new DebugDialogState.DiscoverUrl(config.getVariant() == null ? "production" : config.getVariant(),
                        config.getProvince(), config.getUrl(), variants, config.getProvince() == null ? new ArrayList<String>() : Arrays.asList(config.getProvince()),
                        DiscoverDebugConfig.getVariantUrls(), false);
            }
            default:
                return DebugDialogState.Hidden.INSTANCE;
        }
    }

    public static final class Companion {
    }
}
