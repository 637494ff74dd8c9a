/*
 * Suspend function that rebuilds the whole debug options screen state, reading preferences through
 * the model's category builder at each call. Stored JSON for the discover URL and the VAP id is
 * turned into display strings. It then assembles three categories of DebugItemState rows:
 * discover, system and ads. One final update swaps the categories into the model's UI state, sets
 * the debug-enabled flag and clears any pending toast. JSON syntax errors are caught, and the
 * affected summary becomes an empty string.
 */
package eu.pelnemex.conversations.debug.viewmodel

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import eu.pelnemex.conversations.debug.model.DebugCategoryState
import eu.pelnemex.conversations.debug.model.DebugItemState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import nu.bi.moya.R

internal class DebugOptionsViewModelLoadDebugOptionsClosure(
    private val model: DebugOptionsViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val categoryBuilder = model.categoryBuilder
        val getBoolean = categoryBuilder.getBooleanPreference
        val getString = categoryBuilder.getStringPreference

        // The empty default means no stored selection, and a blank value skips parsing so the
        // summary stays empty.
        val discoverUrlJson = getString("discover_url_choose", "")
        val ctx = categoryBuilder.context

        val discoverTitle = ctx.getString(R.string.debug_discover_options)
        val discoverUrlItemTitle = ctx.getString(R.string.debug_pref_discover_url_choose_variant_title)
        val discoverUrlItemSummary = ctx.getString(R.string.debug_pref_discover_url_choose_variant_summary)

        // Parse URL from JSON, falling back to the variant's URL from the built-in config
        val discoverUrlSummary: String = if (discoverUrlJson.isNotBlank()) {
            try {
                // A JSON literal null yields a null result, which is why every field is read with
                // a safe call.
                val json = Gson().fromJson<DiscoverConfigHelper.DiscoverUrlData?>(
                    discoverUrlJson,
                    object : TypeToken<DiscoverConfigHelper.DiscoverUrlData>() {}.type
                )
                var url = json?.url
                val variant = json?.variant
                val province = json?.province

                // An explicit url wins, and the variant lookup runs only when url is absent.
                // Example: {"_variant":"Production"} has no _url, so "production" is looked up in
                // the built-in map of variant names to URLs.
                if (url == null && variant != null) {
                    val config = DiscoverConfigHelper.parseConfig(
                        """{"production": "https://discover.example/discover/apps-and-v7.json", "pre-production": "https://discover.example/discover/apps-and-preproduction-v7.json", "ios-production": "https://discover.example/discover/apps-ios-v1.json", "ios-pre-production": "https://discover.example/discover/apps-ios-preproduction-v1.json"}"""
                    )
                    // An unknown variant, or a null map from a failed parse, leaves url null,
                    // which becomes an empty summary below.
                    url = config?.get(variant.lowercase())
                }
                // Example: url U with province "wc" gives "U?province=wc". The province is
                // appended as a new query string, without encoding.
                if (url.isNullOrEmpty()) "" else if (!province.isNullOrEmpty()) "$url?province=$province" else url
            } catch (e: JsonSyntaxException) {
                ""
            }
        } else ""

        // The first argument of each item is its preference key. Flag items read their value under
        // that same key, defaulting to false.
        val discoverItems = listOf(
            DebugItemState(
                "discover_url_choose",
                discoverUrlItemTitle,
                discoverUrlItemSummary,
                discoverUrlSummary,
                showCurrentValue = true
            ),
            DebugItemState(
                "under_18_override",
                ctx.getString(R.string.debug_pref_under_18_title),
                ctx.getString(R.string.debug_pref_under_18_summary),
                isFlag = true, flagValue = getBoolean("under_18_override", false)
            )
        )
        val categories = mutableListOf(
            DebugCategoryState(discoverTitle, discoverItems)
        )

        // System Options Category
        val systemTitle = ctx.getString(R.string.debug_system_options)
        val systemItems = listOf(
            DebugItemState(
                "deviceid_opts",
                ctx.getString(R.string.debug_pref_deviceid_title),
                ctx.getString(R.string.debug_pref_deviceid_summary)
            ),
            DebugItemState(
                "debug_live_metrics",
                ctx.getString(R.string.debug_pref_live_metrics_title),
                ctx.getString(R.string.debug_pref_live_metrics_summary)
            ),
            DebugItemState(
                "toggle_crash_dialog",
                ctx.getString(R.string.debug_pref_show_crash_logs_title),
                ctx.getString(R.string.debug_pref_show_crash_logs_summary),
                isFlag = true, flagValue = getBoolean("toggle_crash_dialog", false)
            ),
            DebugItemState(
                "clear_app_cache",
                ctx.getString(R.string.debug_pref_app_cache_title),
                ctx.getString(R.string.debug_pref_app_cache_summary)
            )
        )
        categories.add(DebugCategoryState(systemTitle, systemItems))

        // Ad Options Category
        val adsEnabled = if (categoryBuilder.isDebugEnabled()) {
            getBoolean("ads_opts", false)
        } else false

        val vapIdJson = getString("vap_id_opts", "")

        val adOptionsTitle = ctx.getString(R.string.debug_ad_options)
        val adsSwitchTitle = ctx.getString(R.string.debug_pref_app_ads_title)
        val adsSwitchSummary = ""

        // Parse VAP ID from JSON
        val vapIdSummary: String = if (vapIdJson.isNotBlank()) {
            try {
                val json = Gson().fromJson<DiscoverConfigHelper.VapIdData?>(
                    vapIdJson,
                    object : TypeToken<DiscoverConfigHelper.VapIdData>() {}.type
                )
                // A missing or null vapId gives an empty summary rather than the text "null".
                json?.vapId?.toString() ?: ""
            } catch (e: JsonSyntaxException) {
                ""
            }
        } else ""

        // The VAP id row is enabled only while the ads switch is on, since it reuses adsEnabled.
        val adOptionItems = listOf(
            DebugItemState(
                "ads_opts",
                adsSwitchTitle,
                adsSwitchSummary,
                isFlag = true, flagValue = adsEnabled
            ),
            DebugItemState(
                "vap_id_opts",
                ctx.getString(R.string.debug_pref_vap_id_title),
                ctx.getString(R.string.debug_pref_vap_id_summary),
                vapIdSummary,
                isEnabled = adsEnabled,
                showCurrentValue = true
            ),
            DebugItemState(
                "recent_ads",
                ctx.getString(R.string.debug_pref_show_ads_title),
                ctx.getString(R.string.debug_pref_show_ads_summary)
            ),
            DebugItemState(
                "ad_schedule",
                ctx.getString(R.string.debug_pref_show_ad_schedule_title),
                ctx.getString(R.string.debug_pref_show_ad_schedule_summary)
            ),
            DebugItemState(
                "flush_attributes",
                ctx.getString(R.string.debug_pref_flush_attributes_title),
                ctx.getString(R.string.debug_pref_flush_attributes_summary)
            ),
            DebugItemState(
                "xmpp_connections",
                ctx.getString(R.string.debug_pref_show_xmpp_connection_title),
                ctx.getString(R.string.debug_pref_show_xmpp_connections_summary)
            )
        )
        categories.add(DebugCategoryState(adOptionsTitle, adOptionItems))

        // This flag comes from the model's own preferences, not the builder's. Its default tests
        // whether the literal "releaseSigned" is in the list, which is false, so a missing key
        // reads as false.
        val isDebugEnabled = model.preferences.getBoolean("debugPageEnabled", "releaseSigned" in listOf("systest", "debug"))
        // One update replaces the categories and the flag together and clears toastMessage, so
        // each reload drops any toast still in the state.
        model._uiState.update {
            it.copy(
                categories = categories,
                isDebugEnabled = isDebugEnabled,
                toastMessage = null
            )
        }
    }
}
