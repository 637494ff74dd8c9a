/*
 * Context extensions over the ad library's stored state and the device's network. Every read goes
 * through the application context's private SharedPreferences of the given name, so any Context
 * sees the same values. Getters return zero for a missing key, and setters store JSON text. The
 * network type and the query parameters are computed again on each call.
 */
package com.bralerel.videoadlib.utility

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.edit
import eu.pelnemex.conversations.binu.services.QuickConversationsService
import eu.pelnemex.conversations.debug.settings.AdsDebugSetting
import nu.bi.binuproxy.BinuProxy

// The ad library's stored state: "ADS_CLIENT_INFO" (playlist, downloads, stats, last play),
// "ADS_CLIENT_SETTINGS" (the server's settings); the ad servers' addresses are app settings.

fun Context.getPreferences(name: String): SharedPreferences =
    applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)

/** The app settings ("globalAppConfig"): VAC_BASE_URL (playlist and stats), AD_BASE_URL (media). */
fun Context.getPreferences(): SharedPreferences = getPreferences("globalAppConfig")

/**
 * Each of these getters returns 0 when its key was never written.
 */
fun Context.getInitialisationTime(): Long = getPreferences("ADS_CLIENT_SETTINGS").getLong("INITIALISATION_TIME", 0)

fun Context.getAdFreeTime(): Int = getPreferences("ADS_CLIENT_SETTINGS").getInt("AD_FREE_TIME", 0)

fun Context.getIntervalBetweenAds(): Int = getPreferences("ADS_CLIENT_SETTINGS").getInt("INTERVAL_BETWEEN_ADS", 0)

fun Context.getLastPlayedTime(): Long = getPreferences("ADS_CLIENT_INFO").getLong("ADS_LAST_PLAY_TIME", 0)

/**
 * The KTX edit block applies the change asynchronously instead of committing it.
 */
fun Context.setAdsList(json: String) = getPreferences("ADS_CLIENT_INFO").edit { putString("ADS_DATA_ALL", json) }

fun Context.setDownloadedAdsList(json: String) =
    getPreferences("ADS_CLIENT_INFO").edit { putString("ADS_DATA_DOWNLOADED", json) }

/** The debug options' ads switch. */
fun Context.getAdsDebug(): Boolean = AdsDebugSetting.isAdsDebugging(this)

fun Context.getMoyaDid(): String? = QuickConversationsService.getInstallationId(this)

/**
 * The network ads are targeted by: O offline, W Wi-Fi, Z zero-rated (the proxy reports data as
 * free), P paid.
 */
fun Context.getTypeOfNetwork(): String {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // "O" is returned both when there is no active network and when its capabilities are
    // unavailable.
    val caps = cm.activeNetwork?.let { cm.getNetworkCapabilities(it) } ?: return "O"
    return when {
        // Wi-Fi is checked before the proxy's free status, so a free connection over Wi-Fi still
        // reports "W".
        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "W"
        BinuProxy.FREE_STATUS == BinuProxy.FreeStatus.FREE -> "Z"
        else -> "P"
    }
}

/** The device's query parameters for the ad servers, after [separator]. */
fun Context.getConnectionParameters(separator: String): String =
    "${separator}device_id=${getMoyaDid()}&sdk_version_number=62"
