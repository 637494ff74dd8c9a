/*
 * Resolves the Discover feed address chosen in debug options. A JSON object stored under
 * "discover_url_choose" is parsed into an ordered string map, and its "_url" wins. Otherwise its
 * lowercased "_variant" is looked up in a built-in table, which is parsed once from a JSON literal
 * on first use. A non-empty "province" is then appended as a query parameter.
 */
package eu.pelnemex.conversations.debug.settings;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import eu.pelnemex.conversations.debug.DebugOptions;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class DiscoverDebugConfig
{
    /**
     * Kotlin's default lazy is synchronized, so the literal is parsed once even with concurrent
     * first calls, and later calls get the same map.
     */
    public static final Lazy variantUrls$delegate =
            LazyKt.lazy(() -> parseConfig("{\"production\": \"https://discover.example/discover/apps-and-v7.json\", \"pre-production\": \"https://discover.example/discover/apps-and-preproduction-v7.json\", \"ios-production\": \"https://discover.example/discover/apps-ios-v1.json\", \"ios-pre-production\": \"https://discover.example/discover/apps-ios-preproduction-v1.json\"}"));

    /** The built-in Discover feeds by variant name. */
    public static Map<String, String> getVariantUrls()
    {
        return (Map<String, String>) variantUrls$delegate.getValue();
    }

    /**
     * Parses a JSON object into a LinkedHashMap<String, String> that keeps the input's key order.
     * Malformed JSON surfaces as Gson's exception to the caller.
     */
    public static LinkedHashMap parseConfig(String s)
    {
        GsonBuilder builder = new GsonBuilder();
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES);
        return (LinkedHashMap) builder.create().fromJson(s, new DiscoverDebugConfigTypeToken().getType());
    }

    /**
     * The Discover feed the debug options choose ("discover_url_choose": its "_url", else its
     * "_variant"'s feed, with "?province=" when one is set); null while debug options are off or
     * nothing is chosen.
     */
    public static String getDiscoverUrl(Context context)
    {
        if (!DebugOptions.INSTANCE.isEnabled(context)) {
            return null;
        }
        // A missing entry yields the empty default, which makes the next check return null.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("discover_url_choose", "");
        if (json == null || json.isEmpty()) {
            return null;
        }
        LinkedHashMap config = parseConfig(json);
        String url = config == null ? null : (String) config.get("_url");
        if (url == null && config != null && config.get("_variant") != null) {
            // The stored name is lowercased before lookup, so "Pre-Production" finds
            // "pre-production". An unknown name leaves url null, which returns null below.
            url = getVariantUrls().get(((String) config.get("_variant")).toLowerCase());
        }
        if (url == null || url.isEmpty()) {
            return null;
        }
        // config is non-null here because a non-null url could only come from it. For example, url
        // U with province "ab" gives U + "?province=ab".
        String province = (String) config.get("province");
        return province == null || province.isEmpty() ? url : url + "?province=" + province;
    }
}
