/*
 * Downloads ad files for a set of candidate ads and decides whether a downloaded ad is launched
 * full screen. enqueueAdDownload filters and orders the ads, then runs downloadAds on a worker
 * thread. downloadAds returns an ad whose file is already present, or requests the server,
 * classifies the reply with resolveDownloadCandidate, writes the body with writeDownloadedFile and
 * records the result. The stored ads list and downloaded-ads list are shared state: every
 * read-modify-write of either list here holds adsLock and saves the list back as Gson JSON.
 * maybePopupAd starts AdvActivity when the playback position and couldShowAdvertisement both allow
 * it.
 */
package com.bralerel.videoadlib.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import android.util.Log.d
import com.bralerel.videoadlib.AdvActivity
import com.bralerel.videoadlib.controller.VideoAdHelper.adsLock
import com.bralerel.videoadlib.controller.VideoAdHelper.couldDownloadAdvertisement
import com.bralerel.videoadlib.controller.VideoAdHelper.couldShowAdvertisement
import com.bralerel.videoadlib.controller.VideoAdHelper.getAdsList
import com.bralerel.videoadlib.controller.VideoAdHelper.getDownloadedAdsListUnfiltered
import com.bralerel.videoadlib.controller.VideoAdHelper.gson
import com.bralerel.videoadlib.controller.VideoAdHelper.removeAdFromList
import com.bralerel.videoadlib.models.AdType
import com.bralerel.videoadlib.models.Advertisement
import com.bralerel.videoadlib.models.StatsParam
import com.bralerel.videoadlib.utility.Util.Companion.adBasePath
import com.bralerel.videoadlib.utility.Util.Companion.generateFileName
import com.bralerel.videoadlib.utility.Util.Companion.getAdvertisement
import com.bralerel.videoadlib.utility.Util.Companion.getCurrentDateTimeUnix
import com.bralerel.videoadlib.utility.Util.Companion.isFileExists
import com.bralerel.videoadlib.utility.getAdsDebug
import com.bralerel.videoadlib.utility.getConnectionParameters
import com.bralerel.videoadlib.utility.getPreferences
import com.bralerel.videoadlib.utility.getTypeOfNetwork
import com.bralerel.videoadlib.utility.setAdsList
import com.bralerel.videoadlib.utility.setDownloadedAdsList
import com.bralerel.videoadlib.moyaFunctions
import io.sentry.Sentry
import io.sentry.SentryLevel
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import kotlin.concurrent.thread
import nu.bi.moya.R

/**
 * All behaviour sits in the companion object, so callers use these functions without an instance.
 */
abstract class AdsLibraryBase {
    /**
     * Settings shared by one download-and-show cycle. moyaKey is passed to downloadAds as "" when
     * null, playAfterThreshold is compared with the video position in maybePopupAd, and
     * bypassGlobalLimits is forwarded to couldDownloadAdvertisement.
     */
    data class DownloadOptions(
        val vasAppId: Int,
        val moyaKey: String?,
        val playAfterThreshold: Float,
        val bypassGlobalLimits: Boolean
    )

    companion object {
        /**
         * Requests every candidate in one call. For ads with vapIds 7 and 12 the query starts
         * "vap_ids=7,12", followed by the connection parameters, each prefixed with "&".
         */
        fun buildDownloadRequest(
            context: Context,
            advertisements: List<Advertisement>
        ): DownloadRequest {
            val vapIds = advertisements.joinToString(",") { it.vapId.toString() }
            val baseUrl = context.getPreferences().getString("AD_BASE_URL", null)
            val url = URL("$baseUrl/ad/first?vap_ids=$vapIds${context.getConnectionParameters("&")}")
            return DownloadRequest(url = url, vapIds = vapIds)
        }

        /**
         * Turns the server reply into Ready or Skip. A 403 or 410 drops all requested ads, a 429
         * records a retry time on them, and every other code, including other error codes, is
         * resolved through the x-vap-id header.
         */
        fun resolveDownloadCandidate(
            context: Context,
            advertisements: List<Advertisement>,
            uc: HttpURLConnection,
            request: DownloadRequest,
            responseCode: Int
        ): DownloadCandidate =
            when {
                responseCode != 403 && responseCode != 410 -> {
                    if (responseCode == 429) {
                        // Without a Retry-After header nothing is recorded, but the result is
                        // still Skip. A non-numeric value, such as an HTTP date, parses to null
                        // and is only logged.
                        uc.getHeaderField("Retry-After")?.let { rawRetryAfter ->
                            val retryAfterTime =
                                rawRetryAfter.toLongOrNull()?.let {
                                    // Values below the current time are treated as a delay from now
                                    val now = getCurrentDateTimeUnix()
                                    // With now at 1000, a header of 60 gives 1060, while a header
                                    // of 2000 is kept as an absolute time.
                                    if (it < now) it + now else it
                                }
                            if (retryAfterTime != null) {
                                advertisements.forEach { advertisement ->
                                    synchronized(adsLock) {
                                        // The stored list is reloaded for each ad and copied into
                                        // an ArrayList so it can be changed. The match found in
                                        // that copy gets the retry time, and the whole list is
                                        // saved back. Ads missing from the stored list are left
                                        // alone.
                                        getAdsList(context)
                                            ?.let(::ArrayList)
                                            ?.also { adsList ->
                                                getAdvertisement(advertisement.vapId, adsList)?.let { match ->
                                                    match.retryAfterTime = retryAfterTime
                                                    context.setAdsList(gson.toJson(adsList))
                                                }
                                            }
                                    }
                                }
                            } else {
                                d("AdsLibraryBase", "Invalid Retry-After header: $rawRetryAfter")
                            }
                        }
                        DownloadCandidate.Skip
                    } else {
                        // A header that is present but not numeric yields null and therefore Skip.
                        // It does not fall back to the first ad.
                        val rawVapId = uc.getHeaderField("x-vap-id")
                        val vapId =
                            if (rawVapId != null) {
                                rawVapId.toIntOrNull().also { parsedVapId ->
                                    if (parsedVapId == null) {
                                        d("AdsLibraryBase", "Invalid vapId header: $rawVapId")
                                    }
                                }
                            } else {
                                // Without the header, only "download any ad" requests fall back to the first ad
                                advertisements.firstOrNull()?.vapId
                                    ?.takeIf { request.url.toString().contains("download_any_ad") }
                                    ?: run {
                                        // Reports go to Sentry only when moyaFunctions is set.
                                        // Otherwise the failure is silent.
                                        if (moyaFunctions != null) {
                                            Sentry.captureMessage(
                                                "vapId header missing in ad download response",
                                                SentryLevel.ERROR
                                            )
                                        }
                                        null
                                    }
                            }
                        // The header id must belong to one of the requested ads. An id from
                        // outside the request becomes Skip and is reported.
                        val matchedAdvertisement =
                            vapId?.let { id ->
                                getAdvertisement(id, advertisements).also { match ->
                                    if (match == null && moyaFunctions != null) {
                                        Sentry.captureMessage(
                                            "Advertisement not found for vapId $id",
                                            SentryLevel.ERROR
                                        )
                                    }
                                }
                            }
                        // Ready carries the caller's Advertisement object, which downloadAds later
                        // changes and stores.
                        matchedAdvertisement?.let(DownloadCandidate::Ready) ?: DownloadCandidate.Skip
                    }
                }

                else -> {
                    // A 403 or 410 removes every ad that was in the request, not just one of them.
                    advertisements.forEach { advertisement ->
                        removeAdFromList(context, advertisement)
                    }
                    DownloadCandidate.Skip
                }
            }

        /**
         * Copies the response body into the ad's file with a 4096-byte buffer. Because the
         * IOException is rethrown, downloadAds logs it and returns null.
         */
        fun writeDownloadedFile(
            context: Context,
            uc: HttpURLConnection,
            matchedAdvertisement: Advertisement
        ) {
            // The target path depends only on adBasePath and generateFileName, so isFileExists in
            // downloadAds can find the same file later.
            val file = File(adBasePath(context), generateFileName(matchedAdvertisement))
            d("AdsLibraryBase", "Downloading file ${file.absolutePath}")
            // Both streams are closed even if the copy fails. A failure deletes the partial file,
            // so later isFileExists checks do not treat it as present.
            try {
                uc.inputStream.use { input ->
                    file.outputStream().use { output -> input.copyTo(output, 4096) }
                }
            } catch (ex: IOException) {
                file.delete()
                throw ex
            }
            d("AdsLibraryBase", "Downloading file done ${file.absolutePath}")
        }

        /**
         * Returns the first ad whose file already exists, without a network call, stats or list
         * update. Otherwise it returns the downloaded ad, or null on Skip or IOException.
         */
        fun downloadAds(
            vasAppId: Int,
            context: Context,
            moyaKey: String,
            ads: List<Advertisement>
        ): Advertisement? {
            val existingAdvertisement =
                ads.firstOrNull { advertisement -> isFileExists(context, advertisement) }
            if (existingAdvertisement != null) {
                return existingAdvertisement
            }

            d("AdsLibraryBase", "File does not exist downloading")
            val downloadedAdvertisement = try {
                val request = buildDownloadRequest(context, ads)
                // The list is copied so the shared base list stays unchanged. Each insert goes to
                // index 0, so on API 34+ the Accept order starts "image/avif, image/heic,
                // image/webp". On API 28–33 heic comes first.
                val acceptedMimeTypes = baseAcceptedMimeTypes.toMutableList()
                if (Build.VERSION.SDK_INT >= 28) {
                    acceptedMimeTypes.add(0, "image/heic")
                }
                if (Build.VERSION.SDK_INT >= 34) {
                    acceptedMimeTypes.add(0, "image/avif")
                }

                // The request URL is expected to open an HttpURLConnection, since the status code
                // and headers below come from it.
                val uc = connectionFactory(request.url, "GET", context, acceptedMimeTypes) as HttpURLConnection
                try {
                    uc.connect()
                    val responseCode = uc.responseCode

                    // The debug toast covers codes of 300 and above. It shows only when ads debug
                    // is on and the context is an Activity, and it is posted to the UI thread
                    // because this runs on a worker thread.
                    if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE && context.getAdsDebug()) {
                        val errorMessage = context.getString(
                            R.string.debug_ads_download_failed,
                            request.vapIds,
                            responseCode
                        )
                        (context as? Activity)?.runOnUiThread {
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
                        }
                    }

                    // The body is read in writeDownloadedFile, so the classification and the write
                    // must both finish before the disconnect in finally.
                    when (val candidate = resolveDownloadCandidate(
                        context,
                        ads,
                        uc,
                        request,
                        responseCode
                    )) {
                        is DownloadCandidate.Ready -> {
                            writeDownloadedFile(context, uc, candidate.advertisement)
                            candidate.advertisement
                        }

                        DownloadCandidate.Skip -> null
                    }
                } finally {
                    // Runs after success, Skip and exceptions alike.
                    uc.disconnect()
                }
            } catch (ex: IOException) {
                d("AdsLibraryBase", ex.message)
                null
            }

            // Bookkeeping happens only after a new file has been written. An ad found already on
            // disk returns earlier and is not recorded again.
            downloadedAdvertisement?.let { advertisement ->
                val statsParam = StatsParam()
                VideoAdHelper.populateStatData(statsParam, advertisement, context, vasAppId, moyaKey)
                statsParam.eventType = "VIDEO_DOWNLOADED"
                statsParam.description = "VIDEO_DOWNLOADED"
                VideoAdHelper.saveStats(context, statsParam)
                advertisement.typeOfNetworkWhenDownload = context.getTypeOfNetwork()
                advertisement.downloadedAtTime = getCurrentDateTimeUnix()
                // Read-modify-write under adsLock. The entry getAdvertisement returns for this
                // vapId is replaced by the new object, which moves to the end: with stored ids [5,
                // 9], downloading 5 gives [9, 5].
                synchronized(adsLock) {
                    val downloadedAdvertisements =
                        getDownloadedAdsListUnfiltered(context)?.let(::ArrayList) ?: ArrayList()
                    val existingMatch =
                        getAdvertisement(advertisement.vapId, downloadedAdvertisements)
                    if (existingMatch != null) {
                        downloadedAdvertisements.remove(existingMatch)
                    }
                    downloadedAdvertisements.add(advertisement)
                    context.setDownloadedAdsList(gson.toJson(downloadedAdvertisements))
                }
            }
            return downloadedAdvertisement
        }

        /**
         * Returns false when the list is empty, moyaFunctions is null or no ad passes
         * couldDownloadAdvertisement. True only means a worker thread was started, not that a file
         * arrived.
         */
        fun enqueueAdDownload(
            context: Context,
            advertisements: ArrayList<Advertisement>,
            options: DownloadOptions
        ): Boolean {
            val vasAppId = options.vasAppId
            val bypassGlobalLimits = options.bypassGlobalLimits
            // Works on a copy, so the caller's list is not reordered.
            val snapshotAdvertisements =
                advertisements.takeIf { it.isNotEmpty() }?.let(::ArrayList)?.also { availableAdvertisements ->
                    availableAdvertisements.shuffle()
                    // Images are ordered first; the shuffled order is otherwise kept.
                    availableAdvertisements.sortBy { if (it.type == AdType.IMAGE) 0 else 1 }
                }?.let { availableAdvertisements ->
                    val adsDebug = context.getAdsDebug()
                    moyaFunctions?.let { functions ->
                        availableAdvertisements.filter { advertisement ->
                            couldDownloadAdvertisement(
                                context,
                                advertisement,
                                vasAppId,
                                adsDebug,
                                functions.vapId,
                                bypassGlobalLimits
                            )
                        }
                    } ?: emptyList<Advertisement>()
                }

            if (snapshotAdvertisements.isNullOrEmpty()) {
                return false
            }

            // The value downloadAds returns is dropped here, so the caller sees only the recorded
            // lists.
            executorRunner.invoke {
                downloadAds(vasAppId, context, options.moyaKey ?: "", snapshotAdvertisements)
            }
            return true
        }

        /**
         * Shows an ad only if one is given, the position is below playAfterThreshold, and
         * couldShowAdvertisement agrees. The vapId it passes is null when moyaFunctions is unset.
         */
        fun maybePopupAd(
            context: Context,
            advertisement: Advertisement?,
            options: DownloadOptions,
            videoCurrentTime: Float
        ) {
            val vapId = moyaFunctions?.vapId
            val vasAppId = options.vasAppId
            if (advertisement != null &&
                videoCurrentTime < options.playAfterThreshold &&
                couldShowAdvertisement(context, advertisement, vasAppId, vapId)
            ) {
                // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK, which is
                // set below. The intent carries only the ids, not the Advertisement.
                val newContext = context.applicationContext
                val showIntent = Intent(newContext, AdvActivity::class.java)
                showIntent.putExtra("VID", vasAppId)
                showIntent.putExtra("MOYA_KEY", options.moyaKey)
                showIntent.flags =
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NEW_TASK
                newContext.startActivity(showIntent)
            }
        }

        /**
         * This order is the preference order sent in the Accept header, after any image types
         * added for the API level.
         */
        val baseAcceptedMimeTypes = listOf(
            "image/webp",
            "image/png",
            "video/mp4",
            "video/webm",
            "video/*"
        )

        val selectAndDownloadLock = Object()
        /**
         * Each task runs on a newly started thread, and no pool limits how many run at once.
         */
        val executorRunner: (() -> Unit) -> Unit = { task -> thread { task() } }
        /**
         * The Context argument is ignored. Accept is set only for a non-empty list, and the method
         * and redirect settings apply only to HTTP connections, where HttpURLConnection still does
         * not follow redirects that switch protocol.
         */
        val connectionFactory: (URL, String, Context?, List<String>) -> URLConnection =
            { url, httpMethod, _, acceptedMimeTypes ->
                url.openConnection().apply {
                    if (acceptedMimeTypes.isNotEmpty()) {
                        setRequestProperty("Accept", acceptedMimeTypes.joinToString(", "))
                    }
                    (this as? HttpURLConnection)?.apply {
                        requestMethod = httpMethod
                        instanceFollowRedirects = true
                    }
                }
            }
    }

    /**
     * vapIds keeps the same comma-separated text used in the URL, so the debug message names
     * exactly the requested ads.
     */
    data class DownloadRequest(
        val url: URL,
        val vapIds: String
    )

    /**
     * Ready means a response body should be written for the given ad. Skip means nothing is
     * written and downloadAds returns null.
     */
    sealed interface DownloadCandidate {
        data class Ready(val advertisement: Advertisement) : DownloadCandidate
        data object Skip : DownloadCandidate
    }

    data class DownloadedAdsSnapshot(
        val downloadedIds: HashSet<Int>,
        val adsDownloadedToday: Int
    )
}
