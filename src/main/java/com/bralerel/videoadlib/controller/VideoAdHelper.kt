/*
 * Decides whether a stored ad may be downloaded or shown, keeps the ad playlists and play
 * statistics as Gson JSON in shared preferences, and trades the statistics for a fresh playlist
 * with the server. Stats are added by saveStats and taken by collectStats under statsLock.
 * flushAdStats gzips them into a POST and, on a 200 reply, hands the returned Ads to
 * setUpSettingsAndPlaylist; on other failures it writes them back. That method rewrites both ad
 * lists under adsLock and stores timing settings, which the could* checks and
 * nextPossibleAdShowTime read back. selectAndDownloadAd hands the ads not yet downloaded to
 * AdsLibraryBase.enqueueAdDownload.
 */
package com.bralerel.videoadlib.controller

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.content.edit
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.bralerel.videoadlib.AdvActivity
import com.bralerel.videoadlib.models.Ads
import com.bralerel.videoadlib.models.Advertisement
import com.bralerel.videoadlib.models.StatsParam
import com.bralerel.videoadlib.utility.Util
import com.bralerel.videoadlib.utility.getAdFreeTime
import com.bralerel.videoadlib.utility.getAdsDebug
import com.bralerel.videoadlib.utility.getConnectionParameters
import com.bralerel.videoadlib.utility.getInitialisationTime
import com.bralerel.videoadlib.utility.getIntervalBetweenAds
import com.bralerel.videoadlib.utility.getLastPlayedTime
import com.bralerel.videoadlib.utility.getPreferences
import com.bralerel.videoadlib.utility.getTypeOfNetwork
import com.bralerel.videoadlib.utility.setAdsList
import com.bralerel.videoadlib.utility.setDownloadedAdsList
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.GZIPOutputStream

object VideoAdHelper {
    private const val TAG = "com.bralerel.videoadlib.controller.VideoAdHelper"

    /** The description of a play the user ended with the back key. */
    const val CopyRightClickDesc = "BACK_PRESSED"

    /**
     * One shared Gson instance, used both for the stored lists and for the request and response
     * bodies.
     */
    internal val gson = Gson()

    /**
     * Held by removeAdFromList and setUpSettingsAndPlaylist so their edits to the stored ad lists
     * do not interleave; it is internal, so other classes in the module can take the same lock.
     */
    internal val adsLock = Object()
    /**
     * Makes each load, modify and store of ADS_STATS atomic, so a stat saved while collectStats
     * runs is neither lost nor sent twice.
     */
    private val statsLock = Object()

    /**
     * One worker thread, so background flushes run one at a time in the order they were submitted.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    // Created once, reused on every parseJson() call.
    private val statsListType: Type = object : TypeToken<ArrayList<StatsParam>>() {}.type
    private val advertisementListType: Type = object : TypeToken<ArrayList<Advertisement>>() {}.type

    /**
     * Only opens the connection and sets the method; nothing is sent yet, so headers and the body
     * can still be set by the caller.
     */
    private val connectionFactory: (URL, String, Context, Advertisement?) -> HttpURLConnection =
        { url, method, context, ad ->
            (url.openConnection() as HttpURLConnection).apply { requestMethod = method }
        }

    /**
     * Hands every stored stat to the caller and removes the stored copy in the same locked step.
     * The caller then owns them and must save them back if sending fails. Returns an empty list
     * when nothing is stored or the JSON cannot be parsed.
     */
    fun collectStats(context: Context): ArrayList<StatsParam> {
        Log.v(TAG, "collectStats")
        return synchronized(statsLock) {
            val stats = getAndParseStats(context)

            context.getPreferences("ADS_CLIENT_INFO").edit {
                remove("ADS_STATS")
            }

            stats
        }
    }

    /**
     * A given advertisementID replaces every other check with a plain ID match. Otherwise the ad
     * must be outside the ad-free and between-ads waits (unless allowAdFreeTime), have exposures
     * left, be past any retry time, start within 10 minutes, still be running after its waits,
     * match the account and suit the network.
     */
    fun couldDownloadAdvertisement(
        context: Context,
        advertisement: Advertisement,
        account: Int?,
        allowAdFreeTime: Boolean = false,
        advertisementID: Int? = null,
        isExitPopupSettings: Boolean = false
    ): Boolean {
        advertisementID?.let {
            if (advertisement.vapId != it) {
                return false
            }
        } ?: run {
            // The ad-free period and the interval between ads are checked with a 10% margin
            if (!allowAdFreeTime) {
                // Example: with an ad-free time of 3600, the limit is (3600 * 0.9).toInt() = 3240,
                // so an ad is refused while the difference since initialisation is 3240 or less.
                // Exit-popup settings skip this wait and the next one.
                val inAdFreePeriod = !isExitPopupSettings && Util.getTimeDifferenceFromNow(context.getInitialisationTime()) <= (context.getAdFreeTime() * 0.9).toInt()
                if (inAdFreePeriod) return false

                if (!isExitPopupSettings) {
                    val lastPlayedTime = context.getLastPlayedTime()
                    // A lastPlayedTime of 0 means no ad has been played yet, so the interval wait
                    // is not applied.
                    if (lastPlayedTime != 0L && Util.getTimeDifferenceFromNow(lastPlayedTime) <= (context.getIntervalBetweenAds() * 0.9).toInt()) return false
                }
            }

            if (advertisement.maxExposures <= 0) return false // ad has no exposures allowed

            // A retryAfterTime of 0 means no back-off is set.
            if (advertisement.retryAfterTime != 0L && Util.getCurrentDateTimeUnix() <= advertisement.retryAfterTime) return false

            val currentDateTime = Util.getCurrentDateTimeUnix()
            // Example: with startTime 10000 and now 9400, 10000 - 600 = 9400 <= 9400, so
            // downloading may begin.
            val shouldDownload = advertisement.startTime - 10 * 60L <= currentDateTime && // ad starts in less than 10 minutes
                    currentDateTime < advertisement.finishTime && // date is in range
                    nextPossibleAdShowTime(context, advertisement) < advertisement.finishTime && // ad can still be shown before it ends
                    (account == null || advertisement.acceptedId(account)) && // ad is targeted to this account, if one is given
                    isAdGoodOnNetwork(context, advertisement) // can download with current network

            if (!shouldDownload) return false
        }

        return true
    }

    /**
     * Like couldDownloadAdvertisement, an advertisementID reduces this to an ID match. Otherwise
     * it adds the per-ad elapsed interval and the exposure cap, and it has no early start margin.
     */
    fun couldShowAdvertisement(
        context: Context,
        advertisement: Advertisement,
        account: Int,
        advertisementID: Int? = null,
    ): Boolean {
        advertisementID?.let { if (advertisement.vapId != it) return false } ?: run {
            if (!isElapsedIntervalCompleted(context, advertisement)) return false
            val downloadedAdvertisement =
                Util.getAdvertisement(advertisement.vapId, getDownloadedAdsListUnfiltered(context))

            // The exposure count is read from the downloaded copy, not from the passed object; an
            // ad absent from the downloaded list skips this cap.
            if (downloadedAdvertisement != null && downloadedAdvertisement.count >= downloadedAdvertisement.maxExposures) {
                return false
            }

            val currentDateTime = Util.getCurrentDateTimeUnix()
            val shouldShow = advertisement.startTime <= currentDateTime && // date begins
                    currentDateTime < advertisement.finishTime && // date is in range
                    advertisement.acceptedId(account) && // ad is targeted for the given account
                    isAdGoodOnNetwork(context, advertisement) // can show with current network

            if (!shouldShow) return false
        }

        return true
    }

    /**
     * Example: a downloaded copy last played at 1000 with elapsedInterval 300 gives 1300. An ad
     * that was never downloaded gives 0, which never wins the max in nextPossibleAdShowTime.
     */
    fun elapsedIntervalCompletedAt(context: Context, advertisement: Advertisement): Long {
        val downloadedAdvertisement =
            Util.getAdvertisement(advertisement.vapId, getDownloadedAdsListUnfiltered(context))

        return downloadedAdvertisement?.let {
            it.lastPlayedTime + it.elapsedInterval
        } ?: 0
    }

    /**
     * Does the network request on the calling thread; flushAdStatsThread runs it on the executor
     * instead.
     */
    fun flushAdStats(
        context: Context, fast: Boolean
    ) {
        val statsList = collectStats(context)

        // without stats, the server is only queried when forced
        if (statsList.isEmpty() && !fast) return

        // retry becomes true on an I/O or JSON error, or when handleStatsResponse asks for it; the
        // taken stats are then stored again.
        val retry = try {
            // With no stored base URL the template yields "null/api/v2/ads...", URL throws
            // MalformedURLException, an IOException, and the stats are kept.
            val serverUrl = context.getPreferences().getString("VAC_BASE_URL", null)
            val connection = connectionFactory(
                URL(serverUrl + "/api/v2/ads" + context.getConnectionParameters("?")), "POST", context, null
            )

            try {
                // Set before writeStatsRequest opens the output stream, after which request
                // properties can no longer be changed.
                connection.setRequestProperty("Content-Encoding", "gzip")

                writeStatsRequest(connection, statsList)

                connection.connect()

                handleStatsResponse(context, connection)
            } finally {
                // In finally so the connection is released even when writing or parsing throws.
                connection.disconnect()
            }
        } catch (e: IOException) {
            Log.d(TAG, e.message)
            true
        } catch (e: JsonParseException) {
            Log.d(TAG, e.message)
            true
        }

        if (retry) {
            // The stats are appended after any saved meanwhile and trimmed to the newest 500
            // there.
            saveStats(context, statsList)
        }
    }

    /**
     * onComplete runs on the executor thread, only after flushAdStats returns normally.
     */
    fun flushAdStatsThread(context: Context, fast: Boolean, onComplete: Runnable?) {
        Log.v(TAG, "flushAdStatsThread")
        executor.execute {
            flushAdStats(context, fast)
            onComplete?.run()
        }
    }

    /**
     * The full server playlist from ADS_DATA_ALL; null when nothing is stored or the JSON does not
     * parse.
     */
    @Suppress("UNCHECKED_CAST")
    fun getAdsList(context: Context): List<Advertisement>? {
        val sharedPref = context.getPreferences("ADS_CLIENT_INFO")
        val adsListJson = sharedPref.getString("ADS_DATA_ALL", null)
        return adsListJson?.let { parseJson(it, advertisementListType) as List<Advertisement>? }
    }

    @Suppress("UNCHECKED_CAST")
    private fun getAndParseStats(context: Context): ArrayList<StatsParam> {
        val sharedPref = context.applicationContext.getSharedPreferences("ADS_CLIENT_INFO", Context.MODE_PRIVATE)
        val statsJson = sharedPref.getString("ADS_STATS", null) ?: return arrayListOf()
        Log.v(TAG, "Loaded stats : $statsJson")

        val stats = parseJson(statsJson, statsListType) ?: arrayListOf<StatsParam>()
        return ArrayList(stats as List<StatsParam>)
    }

    /**
     * Leaves out ads with removedFromPlaylistAt set, which resetDownloadedAds keeps on disk for a
     * retention period after the server drops them.
     */
    fun getDownloadedAdsList(activity: AdvActivity): ArrayList<Advertisement>? {
        return getDownloadedAdsListUnfiltered(activity)?.let { list ->
            list.filter { it.removedFromPlaylistAt == 0L }.toCollection(arrayListOf())
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getDownloadedAdsListUnfiltered(context: Context): List<Advertisement>? {
        val sharedPref = context.applicationContext.getSharedPreferences("ADS_CLIENT_INFO", Context.MODE_PRIVATE)
        val adsListJson = sharedPref.getString("ADS_DATA_DOWNLOADED", null)
        return adsListJson?.let { parseJson(it, advertisementListType) as List<Advertisement>? }
    }

    /**
     * @return true when the stats should be kept and sent again later
     */
    private fun handleStatsResponse(context: Context, connection: HttpURLConnection): Boolean {
        val responseCode = connection.responseCode
        Log.v(TAG, "Flush HTTP response code: $responseCode")

        when (responseCode) {
            200 -> {
                val resultStr = BufferedInputStream(connection.inputStream).use { inputStream ->
                    ByteArrayOutputStream(maxOf(8192, inputStream.available())).use { byteArrayOut ->
                        inputStream.copyTo(byteArrayOut)
                        String(byteArrayOut.toByteArray(), StandardCharsets.UTF_8)
                    }
                }
                Log.v(TAG, "Flush result: $resultStr")

                // Malformed JSON throws JsonParseException out to flushAdStats, which then keeps
                // the stats.
                gson.fromJson<AdsResponse>(resultStr, object : TypeToken<AdsResponse>() {})?.apply {
                    this.ads?.let { ads ->
                        setUpSettingsAndPlaylist(context, ads)
                    }
                }
            }

            400, 413 -> {} // do not retry on entity too large or client error
            else -> return true // retry otherwise
        }

        return false
    }

    /**
     * Case-insensitive table: network Z or W accepts targets Yes or Both, network P accepts No or
     * Both. Any other network type, or a null target, gives false. Example: network "w" and target
     * "both" give true.
     */
    fun isAdGoodOnNetwork(context: Context, advertisement: Advertisement): Boolean {
        val typeOfNetwork = context.getTypeOfNetwork()
        val targetZeroRated = advertisement.targetZeroRated ?: return false

        val networkIsZeroRated = typeOfNetwork.equals("Z", true) ||
                typeOfNetwork.equals("W", true)
        val networkIsPaid = typeOfNetwork.equals("P", true)

        return when {
            networkIsZeroRated -> targetZeroRated.equals("Yes", true) ||
                                  targetZeroRated.equals("Both", true)
            networkIsPaid      -> targetZeroRated.equals("No", true) ||
                                  targetZeroRated.equals("Both", true)
            else               -> false
        }
    }

    /**
     * True when the ad has no downloaded copy or its copy has lastPlayedTime 0. Otherwise the
     * difference from getTimeDifferenceFromNow must be strictly greater than elapsedInterval: a
     * difference of 300 with an interval of 300 is still false.
     */
    fun isElapsedIntervalCompleted(context: Context, advertisement: Advertisement): Boolean {
        val lastShowAdvertisement =
            Util.getAdvertisement(advertisement.vapId, getDownloadedAdsListUnfiltered(context))
                .let { if (it?.lastPlayedTime != 0L) it else null }

        return lastShowAdvertisement?.let {
            val timeDifference = Util.getTimeDifferenceFromNow(it.lastPlayedTime)
            timeDifference > it.elapsedInterval
        } ?: true
    }

    /**
     * 0 means no next exposure: the ad is null, has finished, has no file, or has used its
     * exposures (count read from the passed object). Otherwise the later of its waits and its
     * start. Example: waits end at 800, startTime 1000, so 1000.
     */
    fun nextExposeTime(context: Context, advertisement: Advertisement?): Long {
        return advertisement?.run {
            (if (finishTime < Util.getCurrentDateTimeUnix() || !Util.isFileExists(context, this) || this.count >= this.maxExposures) null else this)?.let {
                maxOf(nextPossibleAdShowTime(context, it), it.startTime)
            }
        } ?: 0
    }

    /**
     * Example: now 1000, elapsed interval done at 0, init plus ad-free 1200, last play plus
     * interval 1500; the fold from 1000 gives 1500. It is never earlier than now.
     */
    fun nextPossibleAdShowTime(context: Context, advertisement: Advertisement): Long {
        val currentDateTime = Util.getCurrentDateTimeUnix()

        // The earliest time at which all the waiting periods have passed
        return listOf(
            elapsedIntervalCompletedAt(context, advertisement),
            context.getInitialisationTime() + context.getAdFreeTime(),
            context.getLastPlayedTime() + context.getIntervalBetweenAds()
        ).fold(currentDateTime) { taken, current -> maxOf(taken, current) }
    }

    /**
     * Swallows parse errors and returns null, so every stored-list reader treats corrupt JSON like
     * absent data.
     */
    private fun parseJson(jsonStr: String, type: Type): Any? {
        try {
            return gson.fromJson<Any>(jsonStr, type)
        } catch (e: JsonParseException) {
            Log.d(TAG, e.message)
        }
        return null
    }

    /**
     * Fills the passed StatsParam in place. ONLINE means the active network has at least one of
     * Util.supportedNetworkTransports, and startTime is stamped with the current time.
     */
    fun populateStatData(
        param: StatsParam,
        advertisement: Advertisement?,
        context: Context,
        account: Int,
        timezone: String?
    ) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetwork
        // Comparing with true turns missing capabilities (null) into OFFLINE.
        val isConnected = activeNetwork != null && cm.getNetworkCapabilities(activeNetwork)?.let { caps ->
            Util.supportedNetworkTransports.any { caps.hasTransport(it) }
        } == true

        param.apply {
            this.connectionStatus = if (isConnected) "ONLINE" else "OFFLINE"
            binuAppId = account
            moyaKey = timezone
            targetZeroRatedCurrent = context.getTypeOfNetwork()
            startTime = Util.getCurrentDateTimeUnix()
            advertisement?.let {
                targetZeroRated = advertisement.typeOfNetworkWhenDownloadOrDefault
                // A vapId of 0 is not copied, so a vapId already set on the param is kept.
                if (advertisement.vapId != 0) vapId = advertisement.vapId
            }
        }
    }

    /**
     * Removes the ad from the full playlist only; the downloaded list and the file stay. Nothing
     * is written when no list is stored or the vapId is not in it.
     */
    fun removeAdFromList(context: Context, advertisement: Advertisement) {
        synchronized(adsLock) {
            val list =
                getAdsList(context)?.toCollection(arrayListOf()) ?: return

            Util.getAdvertisement(advertisement.vapId, list)?.let {
                list.remove(it)
                context.setAdsList(gson.toJson(list))
            }
        }
    }

    /**
     * Replaces the stored playlist with the server one, so ads the server left out disappear.
     * retryAfterTime is copied over by vapId, so a back-off survives each refresh. Callers hold
     * adsLock.
     */
    private fun resetAdsList(context: Context, incomingAdsList: List<Advertisement>) {
        val initialAdsList = getAdsList(context)

        // With duplicate vapIds in the stored list, the last one wins.
        val adMap = HashMap<Int, Advertisement>().also { m ->
            initialAdsList?.forEach { m[it.vapId] = it }
        }

        incomingAdsList.forEach { incoming -> // server overwrites
            adMap[incoming.vapId]?.let { fetched -> // restore retry info
                incoming.retryAfterTime = fetched.retryAfterTime
            }
        }

        context.setAdsList(gson.toJson(incomingAdsList))
    }

    /**
     * Merges the server playlist into the downloaded list without adding new entries. It returns
     * without writing when either list is null or nothing is downloaded. Local fields not copied
     * below, such as count and lastPlayedTime, are kept.
     */
    private fun resetDownloadedAds(context: Context, incomingAdsList: List<Advertisement>?) {
        val initialAdsList = getDownloadedAdsListUnfiltered(context)?.toCollection(arrayListOf())
        if (initialAdsList == null || incomingAdsList == null || initialAdsList.isEmpty()) return

        val adMap = HashMap<Int, Advertisement>()
        incomingAdsList.forEach { adMap[it.vapId] = it }

        val iterator = initialAdsList.iterator()
        while (iterator.hasNext()) {
            val fetchedAd = iterator.next() // this is the downloaded ad
            val incomingAdFromServer = adMap[fetchedAd.vapId]
            val adExistsInDownloadFolder = Util.isFileExists(context, fetchedAd)

            // ad received from server and is not missing from download folder
            if (incomingAdFromServer != null && adExistsInDownloadFolder) {
                // Still on the playlist with its file present: take the server's current settings
                // and clear any removal stamp.
                incomingAdFromServer.apply {
                    fetchedAd.maxExposures = maxExposures
                    fetchedAd.priorityWeighting = priorityWeighting
                    fetchedAd.finishTime = finishTime
                    fetchedAd.startTime = startTime
                    fetchedAd.elapsedInterval = elapsedInterval
                    fetchedAd.targetZeroRated = targetZeroRated
                    fetchedAd.clickActionLabel = clickActionLabel
                    fetchedAd.clickActionRequired = clickActionRequired
                    fetchedAd.clickActionUrl = clickActionUrl
                    fetchedAd.loopCount = loopCount
                    fetchedAd.clickActionMoyadid = clickActionMoyadid
                    fetchedAd.type = type
                    fetchedAd.timeToComplete = timeToComplete
                    fetchedAd.excludeIds = excludeIds
                    fetchedAd.includeIds = includeIds
                    fetchedAd.removedFromPlaylistAt = 0L
                }
                continue
            }

            if (!adExistsInDownloadFolder) { // delete ad if it's missing from the folder, unconditionally
                iterator.remove()
                continue
            }

            // The entry and its file are kept, but getDownloadedAdsList already hides it.
            if (fetchedAd.removedFromPlaylistAt == 0L) { // record when the ad was first found missing from the playlist
                fetchedAd.removedFromPlaylistAt = Util.getCurrentDateTimeUnix()
                continue
            }

            // Example: stamped at 1000000, the ad goes once now passes 1000000 + 30 * 86400 =
            // 3592000.
            val nDaysRetentionPeriod = 30
            val secondsInOneDay = 24 * 60 * 60
            if (fetchedAd.removedFromPlaylistAt + nDaysRetentionPeriod * secondsInOneDay < Util.getCurrentDateTimeUnix()) {
                iterator.remove() // remove missing ads after a certain amount of time has passed

                // The file is deleted after its entry is removed; the result of delete() is not
                // checked.
                File(Util.adBasePath(context), Util.generateFileName(fetchedAd)).delete()
            }
        }

        // Written even when nothing changed.
        context.setDownloadedAdsList(gson.toJson(initialAdsList))
    }

    /**
     * Public entry for recording events; forwards to the list version.
     */
    fun saveStats(context: Context, vararg stats: StatsParam) {
        saveStats(context, stats.asList())
    }

    /**
     * Appends under statsLock and keeps only the newest 500. Example: 480 stored plus 30 new is
     * 510, so the 10 oldest are dropped. An empty list leaves the store untouched.
     */
    private fun saveStats(context: Context, statsList: List<StatsParam>) {
        if (statsList.isEmpty()) return

        synchronized(statsLock) {
            val currentListStats = getAndParseStats(context)
            currentListStats.addAll(statsList)

            // Limit the maximum number of stored stats
            val maxNumStats = 500
            val trimmedListStats = currentListStats.takeLast(maxNumStats)

            val json = gson.toJson(trimmedListStats)
            context.getPreferences("ADS_CLIENT_INFO").edit { putString("ADS_STATS", json) }
            Log.v(TAG, "Saving stats : $json")
        }
    }

    /**
     * Stamps LAST_DOWNLOAD_ATTEMPT first, even when no playlist is stored. It counts downloads in
     * the last 24 hours and, below MAXIMUM_NUMBER_OF_DOWNLOADS or in debug mode, enqueues every
     * playlist ad not already downloaded. Example: limit 3 with 2 recent downloads enqueues, 3
     * does not. The limit defaults to 0, so outside debug nothing is enqueued until settings
     * arrive.
     */
    fun selectAndDownloadAd(
        context: AdvActivity, account: Int, timezone: String?, lat: Float, isExitPopupOpen: Boolean
    ) {
        // Everything from here to the enqueue() is mutually exclusive, otherwise two threads can enter this at
        // the same time, see AdsLibraryBase.enqueueAdDownload(). This is also to prevent several downloads
        // from being processed at the same time.
        synchronized(AdsLibraryBase.selectAndDownloadLock) {
            val options = AdsLibraryBase.DownloadOptions(account, timezone, lat, isExitPopupOpen)

            val currentDate = Util.getCurrentDateTimeUnix()
            context.applicationContext.getSharedPreferences("ADS_CLIENT_INFO", Context.MODE_PRIVATE)
                .edit { putLong("LAST_DOWNLOAD_ATTEMPT", currentDate) }

            val adsListUnfiltered = getAdsList(context)
            if (adsListUnfiltered != null) {
                val adsList = adsListUnfiltered.toCollection(arrayListOf())
                var numTwentyFourHourDownloads = 0
                val downloadedAdvertisementIds = HashSet<Int>()

                (getDownloadedAdsListUnfiltered(context) ?: listOf()).forEach {
                    downloadedAdvertisementIds.add(it.vapId)
                    it.downloadedAtTime.let { downloadedAtTime ->
                        if (downloadedAtTime != 0L && Util.getTimeDifferenceFromNow(downloadedAtTime) < 24 * 60 * 60) {
                            numTwentyFourHourDownloads++
                        }
                    }
                }

                val downloadedAdsSnapshot =
                    AdsLibraryBase.DownloadedAdsSnapshot(downloadedAdvertisementIds, numTwentyFourHourDownloads)
                val maxDownloads = context
                    .getPreferences("ADS_CLIENT_SETTINGS").getInt("MAXIMUM_NUMBER_OF_DOWNLOADS", 0)
                // the daily download limit does not apply in debug mode
                if (context.getAdsDebug() || numTwentyFourHourDownloads < maxDownloads) {
                    // The IDs include ads hidden from the playlist, so those are not downloaded
                    // again.
                    adsList.removeAll { it.vapId in downloadedAdsSnapshot.downloadedIds }
                    AdsLibraryBase.enqueueAdDownload(context, adsList, options)
                }
            }
        }
    }

    /**
     * Applies a server Ads object: any non-null object stamps VAC_VERSION, a playlist updates both
     * ad lists, and settings overwrite the timing values read by the could* checks.
     */
    fun setUpSettingsAndPlaylist(context: Context, ads: Ads?) {
        ads?.let { incomingAdsObject ->
            context.getPreferences("ADS_CLIENT_INFO").edit { putInt("VAC_VERSION", 62) }

            incomingAdsObject.playlist?.let { incomingAdsList ->
                synchronized(adsLock) {
                    resetAdsList(context, incomingAdsList)
                    resetDownloadedAds(context, incomingAdsList)
                }
            }

            // Each value is stored by its own edit call on ADS_CLIENT_SETTINGS.
            incomingAdsObject.settings?.let { settingsObject ->
                val renamedClosePopupTime = settingsObject.secondsBeforeShowingClose
                context.applicationContext.getSharedPreferences("ADS_CLIENT_SETTINGS", Context.MODE_PRIVATE).edit { putInt("CLOSE_TIME_DIFFERENCE", renamedClosePopupTime) }

                val renamedDownloadsPerDay = settingsObject.videosDownloadedPerDay
                context.applicationContext.getSharedPreferences("ADS_CLIENT_SETTINGS", Context.MODE_PRIVATE).edit { putInt("MAXIMUM_NUMBER_OF_DOWNLOADS", renamedDownloadsPerDay) }

                val renamedIntervalBetweenAds = settingsObject.intervalBetweenAds
                context.applicationContext.getSharedPreferences("ADS_CLIENT_SETTINGS", Context.MODE_PRIVATE).edit { putInt("INTERVAL_BETWEEN_ADS", renamedIntervalBetweenAds) }

                val renamedAdFreeTime = settingsObject.adFreeDuration
                context.applicationContext.getSharedPreferences("ADS_CLIENT_SETTINGS", Context.MODE_PRIVATE).edit { putInt("AD_FREE_TIME", renamedAdFreeTime) }

                // Resets the ad-free window each time settings arrive. Example: with
                // adFreeDuration 600, couldDownloadAdvertisement refuses ads for the next 540.
                val refreshedInitializationTime = Util.getCurrentDateTimeUnix()
                context.applicationContext.getSharedPreferences("ADS_CLIENT_SETTINGS", Context.MODE_PRIVATE).edit { putLong("INITIALISATION_TIME", refreshedInitializationTime) }
            }
        }
    }

    /**
     * Sends {adStats: {events, time}} as gzip-compressed UTF-8 JSON. doOutput must be set before
     * the output stream is opened. Closing the writer and then the gzip stream finishes the gzip
     * trailer before the response is read.
     */
    private fun writeStatsRequest(
        connection: HttpURLConnection, statsList: ArrayList<StatsParam>
    ) {
        connection.doOutput = true
        GZIPOutputStream(connection.outputStream).use { gzipOutputStream ->
            OutputStreamWriter(gzipOutputStream, StandardCharsets.UTF_8).use { outputStreamWriter ->
                val adStatsObject = AdsRequest()
                adStatsObject.adStats = AdStats().apply {
                    events = statsList
                    time = Util.getCurrentDateTimeUnix()
                }

                val json = gson.toJson(adStatsObject)
                Log.v(TAG, "Flush HTTP sending: $json")

                outputStreamWriter.write(json)
            }
        }
    }
}
