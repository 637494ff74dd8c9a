/*
 * Shows one full-screen advertisement and reports how it went. On resume it picks a downloaded ad
 * and checks the playback rules, then either plays the ad or records why it was not played, saves
 * a StatsParam record through VideoAdHelper and finishes. onCreate builds a VideoView and hands it
 * to the AdvScreen composable. Every UI change replaces uiStateHolder's value with a copy.
 * playVideo fills videoStats and schedules the close button. closeVideoView, the back callback,
 * onPause and onDestroy each finalize that same record, and the fields that decide which path
 * saves it are shared across these lifecycle callbacks.
 */
package com.bralerel.videoadlib

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import android.widget.VideoView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.mutableStateOf
import androidx.core.net.toUri
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.bralerel.videoadlib.controller.VideoAdHelper
import com.bralerel.videoadlib.models.AdType
import com.bralerel.videoadlib.models.Advertisement
import com.bralerel.videoadlib.models.StatsParam
import com.bralerel.videoadlib.utility.Util
import com.bralerel.videoadlib.utility.getAdFreeTime
import com.bralerel.videoadlib.utility.getAdsDebug
import com.bralerel.videoadlib.utility.getInitialisationTime
import com.bralerel.videoadlib.utility.getIntervalBetweenAds
import com.bralerel.videoadlib.utility.getLastPlayedTime
import com.bralerel.videoadlib.utility.getMoyaDid
import com.bralerel.videoadlib.utility.getTypeOfNetwork
import com.bralerel.videoadlib.utility.setDownloadedAdsList
import eu.pelnemex.conversations.binu.ui.LinkUtils
import eu.pelnemex.conversations.ui.adapter.DiscoverAdapter
import java.io.File
import java.net.URI
import java.net.URISyntaxException
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import nu.bi.moya.R

/**
 * A first onResume with no ad chosen runs selection. A later onResume with an ad chosen means the
 * user came back from a custom tab, a wrap app or an ordinary pause. Every exit goes through the
 * overridden finish().
 */
class AdvActivity : ComponentActivity() {

    /**
     * Each change below assigns copy(...) of the current value, so the snapshot state changes as a
     * whole and AdvScreen recomposes.
     */
    private val uiStateHolder = mutableStateOf(AdvUiState(false, null, false, false, true, false, false, false, ""))
    /**
     * Reads go through the mutableStateOf holder, so reads made inside setContent are tracked for
     * recomposition.
     */
    val uiState: AdvUiState get() = uiStateHolder.value

    /**
     * Created on first use in onCreate and unbound in onDestroy. Both run on the main thread, so
     * the lazy value needs no locking.
     */
    private val mConnection by lazy(LazyThreadSafetyMode.NONE) {
        SafeCustomTabsServiceConnection(this)
    }

    /**
     * Set by setAudioMute and setAudioUnMute. The Compose state keeps its own isMute copy, which
     * videoMuteStatus updates.
     */
    var isMute: Boolean = true

    private var mClient: CustomTabsClient? = null
    private var mLoopCount = 0
    /**
     * Raised by the completion listener, and forced to 1 in closeVideoView when timeToComplete has
     * elapsed. Zero means partially played in every stats path. onPause and onDestroy reset it to
     * 0 after saving.
     */
    private var mPlayCount = 0
    /**
     * Unix time set each time stats are populated or playback starts. It is the base for
     * engagement time and for the timeToComplete check.
     */
    private var mStartTime = 0L
    /**
     * Zero means unset. getVideoCapturedTime stamps it on its first call.
     */
    private var mTabStartingTime = 0L
    private var mTabEndingTime = 0L
    private var mSecondStartTime = 0L
    /**
     * Comes from the VID intent extra, or 0 when absent. It is passed to selection, downloads and
     * stats population.
     */
    private var vasAppId: Int = 0
    private var moyaKey: String? = null
    private var isPreAppAd = false
    private var appType: String? = null
    /**
     * Position that the player seeks to when the user returns from a custom tab.
     */
    private var mStopPosition: Int = 0
    /**
     * Becomes true after the first return from a custom tab. After that, no path calls saveStats,
     * and loadNextVideo leaves the web view state alone.
     */
    private var shouldStopReportingStats: Boolean = false
    var mediaPlayer: MediaPlayer? = null
    var playerView: VideoView? = null
    /**
     * Main-looper handler that runs showCloseRunnable. onDestroy removes all of its pending
     * callbacks.
     */
    val handler = Handler(Looper.getMainLooper())
    var playAdvertisement: Advertisement? = null
    private var videoStats: StatsParam? = null
    /**
     * Delay in milliseconds before the close button is enabled. onCreate reads it from settings
     * and playVideo overrides it per ad.
     */
    private var mCloseVisibleTime = 0
    /**
     * When false, onPause stops playback and closeVideoView stamps the end time itself.
     */
    private var mWebViewShow: Boolean = false
    private var mCustomTabUrl: String? = null
    private var mRepeatEnabled: Boolean = false
    /**
     * True while a custom tab or wrap app launched from here is in front. onPause and onResume use
     * it to tell a return from a link apart from an ordinary pause.
     */
    private var mCustomTabOpened = false
    /**
     * Gates the captured-time calculation in closeVideoView and onPause.
     */
    private var mCustomTabShow = false
    private var mCustomTabHide = false
    /**
     * Intervals that are summed into stats.engagementTime when back is pressed without a click.
     */
    val mTimeEngagementList = ArrayList<Long>()
    /**
     * Intervals that getVideoCapturedTime sums into the captured time. The list is cleared after
     * the quit reports.
     */
    val mTimeCaptureList = ArrayList<Long>()

    // Reports the finished ad, updates its play count and queues a download when no ad is due soon
    private fun closeVideoView() {
        val s = videoStats
        val advertisement = playAdvertisement
        // Without a stats record or an ad there is nothing to report, so the activity just closes.
        if (s == null || advertisement == null) {
            Log.d("AdvActivity", "Video Status or Advertisement Null")
            finish()
            return
        }

        val currentTime = Util.getCurrentDateTimeUnix()
        Log.d("END_TIME ::", Util.formatUnix(currentTime))
        if (mCustomTabShow) {
            s.setEndTime(currentTime)
            getVideoCapturedTime()
        }
        // A nonzero timeToComplete lets a partly watched ad count as played. For example,
        // timeToComplete 10 with 12 elapsed since mStartTime sets mPlayCount to 1 even though the
        // video never completed.
        if (advertisement.timeToComplete != 0 &&
            Util.getTimeDifferenceBetweenStartAndStop(mStartTime, currentTime) >= advertisement.timeToComplete
        ) {
            mPlayCount = 1
        }
        if (mPlayCount == 0) {
            s.setDescription("STATUS_PARTIALLY_PLAYED")
            s.setAdCompleted(false)
        } else {
            s.setDescription("FULLY_PLAYED")
            s.setAdCompleted(true)
        }
        val played = mPlayCount > 0
        // The read-modify-write of the stored downloaded-ads JSON runs under
        // VideoAdHelper.adsLock, so other holders of that lock cannot interleave their updates
        // with it.
        synchronized(VideoAdHelper.adsLock) {
            val editor = applicationContext.getSharedPreferences("ADS_CLIENT_INFO", MODE_PRIVATE).edit()
            editor.putLong("ADS_LAST_PLAY_TIME", currentTime)
            editor.apply()
            // The unfiltered list is copied and written back whole, with only the played ad's
            // fields changed.
            val list = VideoAdHelper.getDownloadedAdsListUnfiltered(this@AdvActivity)?.let { ArrayList(it) }
            val playedAd = Util.getAdvertisement(advertisement.vapId, list)
            if (playedAd != null) {
                // The exposure count rises only when the ad counted as played, but lastPlayedTime
                // is stamped either way.
                if (played) {
                    playedAd.count = playedAd.count + 1
                }
                playedAd.lastPlayedTime = currentTime
                setDownloadedAdsList(VideoAdHelper.gson.toJson(list))
            }
        }

        // An ad is due when its next expose time is nonzero and no later than the larger of now
        // and last play plus the interval. For example, last play 1000, interval 300 and now 1200
        // give a cutoff of 1300.
        val nextAllowedTime = getLastPlayedTime() + getIntervalBetweenAds()
        val downloadedAds = VideoAdHelper.getDownloadedAdsList(this@AdvActivity)
        var hasDueAd = false
        if (downloadedAds != null && downloadedAds.isNotEmpty()) {
            for (downloadedAdvertisement in downloadedAds) {
                val nextExposeTime = VideoAdHelper.nextExposeTime(this@AdvActivity, downloadedAdvertisement)
                if (nextExposeTime != 0L && nextExposeTime <= maxOf(nextAllowedTime, Util.getCurrentDateTimeUnix())) {
                    hasDueAd = true
                    break
                }
            }
        }
        // A background download starts only when no downloaded ad is due. It uses threshold 0 and
        // true as the last argument, unlike the false passed from onResume.
        if (!hasDueAd) {
            VideoAdHelper.selectAndDownloadAd(this@AdvActivity, vasAppId, moyaKey, 0F, true)
        }

        s.setEventType("PLAYED")
        if (!mWebViewShow) {
            s.setEndTime(currentTime)
            Log.v("!mWebViewShow", "ENDTIME$currentTime")
        }
        if (!shouldStopReportingStats) {
            VideoAdHelper.saveStats(this@AdvActivity, s)
        }
        // Cleared before finish so that onPause finds no record and does not save it a second
        // time.
        videoStats = null
        VideoAdHelper.flushAdStatsThread(this@AdvActivity, false, null)
        finish()
    }

    /**
     * Every exit path ends here. When moyaFunctions is set, AD_ACTIVITY_FINISHED is broadcast,
     * limited to that context's package, before the activity closes.
     */
    override fun finish() {
        moyaFunctions?.let {
            val intent = Intent("AD_ACTIVITY_FINISHED")
            intent.setPackage(it.context.packageName)
            it.context.applicationContext.sendBroadcast(intent)
        }
        super.finish()
    }

    // Function to calculate video captured time
    private fun getVideoCapturedTime(){
        // Unless isExitStatus is set, it stamps mTabEndingTime on the first call and appends the
        // time elapsed since then. It then sums the whole list, including entries already there,
        // and stores the total with setCapturedTime.
        if (!isExitStatus){
            if (mTabEndingTime == 0L) {
                mTabEndingTime = Util.getCurrentDateTimeUnix()
                mSecondStartTime = mTabEndingTime
            }
            mTimeCaptureList.add(Util.getTimeDifferenceBetweenStartAndStop(mTabEndingTime, Util.getCurrentDateTimeUnix()))
        }
        var tabTotalTime: Long = 0
        mTimeCaptureList.forEach {
            tabTotalTime += it
        }
        videoStats?.setCapturedTime(tabTotalTime)
    }

    /**
     * Content is laid out behind the system bars and the status bar is hidden, with a swipe
     * revealing it briefly. It is called again after resume and playback because a swipe can bring
     * the bars back.
     */
    fun hideSystemUi() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.statusBars())
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    /**
     * Builds the player and back handling, reads the intent extras and the close delay, binds the
     * custom tabs service and sets the content. Ad selection waits for onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        playerView = VideoView(this).apply {
            visibility = View.GONE
            // Each completion raises the play count. Ads that need a click pause at the end so the
            // user can act, while other ads replay through loadNextVideo.
            setOnCompletionListener {
                mPlayCount += 1
                if (playAdvertisement!!.clickActionRequired) {
                    playerView?.pause()
                } else {
                    loadNextVideo()
                }
            }
            setOnPreparedListener { mp ->
                AdvActivityLambda5(this@AdvActivity).onPrepared(mp)
                // Fits the video inside the decor view and keeps its aspect ratio. For example, a
                // 1920x1080 video (1.78) on a 1080x2340 screen (0.46) is relatively wider, so the
                // width becomes 1080 and the height 1080/1.78, about 607.
                val videoWidth = mp.videoWidth
                val videoHeight = mp.videoHeight
                val videoProportion = videoWidth.toFloat() / videoHeight.toFloat()
                val screenWidth = window.decorView.width
                val screenHeight = window.decorView.height
                val screenProportion = screenWidth.toFloat() / screenHeight.toFloat()

                val lp = playerView!!.layoutParams
                if (videoProportion > screenProportion) {
                    lp.width = screenWidth
                    lp.height = (screenWidth.toFloat() / videoProportion).toInt()
                } else {
                    lp.width = (videoProportion * screenHeight.toFloat()).toInt()
                    lp.height = screenHeight
                }
                playerView!!.layoutParams = lp
            }
            setOnErrorListener(AdvActivityLambda6(0))
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Back does nothing while the back-to-web button shows, or before the close button has
        // been enabled.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (uiState.showBackToWebButton) return
                if (!uiState.closeButtonEnabled) return

                Log.i("BUSINESS_LOGIC", "Back press handled by OnBackPressedCallback!")

                if (playAdvertisement?.type == AdType.VIDEO) {
                    playerView?.pause()
                    mediaPlayer?.let {
                        it.stop()
                        it.reset()
                    }
                }

                // With no click recorded, the time since mStartTime is appended and the whole
                // engagement list is summed into engagementTime.
                videoStats?.let { stats ->
                    if (stats.getActionClicked() == false) {
                        mTimeEngagementList.add(Util.getTimeDifferenceBetweenStartAndStop(mStartTime, Util.getCurrentDateTimeUnix()))
                        if (mTimeEngagementList.isNotEmpty()) {
                            var engagementTime: Long = 0
                            mTimeEngagementList.forEach { engagementTime += it }
                            stats.engagementTime = engagementTime
                        }
                    }

                    stats.setDescription(VideoAdHelper.CopyRightClickDesc)

                    if (!shouldStopReportingStats) {
                        VideoAdHelper.saveStats(this@AdvActivity, stats)
                    }

                    Log.d("Stats", stats.toString())
                }
                finish()
            }
        })

        // Missing extras give 0, null and false. APP_TYPE is lowercased so that onResume can
        // compare it with "wrap".
        vasAppId = intent.getIntExtra("VID", 0)
        moyaKey = intent.getStringExtra("MOYA_KEY")
        isPreAppAd = intent.getBooleanExtra("IS_PRE_APP_AD", false)
        appType = intent.getStringExtra("APP_TYPE")?.lowercase(Locale.getDefault())

        val mPreferences = applicationContext.getSharedPreferences("ADS_CLIENT_SETTINGS", MODE_PRIVATE)
        // A stored value of 5 becomes 5000 ms. The default of 0 enables the close button at once
        // unless the ad sets its own seconds.
        mCloseVisibleTime = mPreferences.getInt("CLOSE_TIME_DIFFERENCE", 0)
        mCloseVisibleTime *= 1000 // Convert to ms

        // The bind result is only logged, and the activity continues either way.
        val ok = mConnection.bindCustomTabsService(this)
        Log.d("AdvActivity", "CustomTabsClient bind result: $ok")

        // Skip and dismiss go to closeVideoView, both web-view buttons replay the ad through
        // loadNextVideo, an ad click opens the linked page, and mute goes to videoMuteStatus.
        setContent {
            AdvScreen(
                uiState = uiState,
                playerView = playerView,
                onSkipOrDismissAd = { _, _ -> closeVideoView() },
                onWebViewBackClick = { loadNextVideo() },
                onWebViewNextClick = { loadNextVideo() },
                onAdClick = { loadLinkedPage() },
                onMuteClick = { videoMuteStatus(it) },
            )
        }

        hideSystemUi()
    }

    /**
     * If the activity is destroyed while a custom tab or wrap app is open, a freshly populated
     * record is saved as USER_QUIT_APP.
     */
    override fun onDestroy() {
        // Report any pending stats and clean up
        if (mCustomTabOpened) {
            setStatsData(playAdvertisement)
            // isExitStatus lives in the companion object and is shared by every instance. Setting
            // it makes getVideoCapturedTime only sum the intervals already captured.
            videoStats?.let { s ->
                isExitStatus = true
                Log.v("QUIT", "USER_QUIT_APP >>")
                s.setDescription("USER_QUIT_APP")
                getVideoCapturedTime()
                mTimeCaptureList.clear()
                s.adCompleted = (mPlayCount != 0)
                s.eventType = "PLAYED"
                if (!shouldStopReportingStats) {
                    VideoAdHelper.saveStats(this@AdvActivity, s)
                }
                mPlayCount = 0
            }
        }
        // Removes the pending showCloseRunnable and anything else posted, so no state update runs
        // after destruction.
        handler.removeCallbacksAndMessages(null) // Ensure no leaked callbacks
        // An IllegalArgumentException from unbinding is logged rather than thrown, so
        // super.onDestroy still runs.
        unbindCustomTabsServiceConnection(mConnection)

        super.onDestroy()
    }

    // --- START PAUSE RESUME LIFECYCLE HANDLING ---
    override fun onPause() {
        // There are two cases. Without an open custom tab, the pause counts as the user leaving
        // and is saved as USER_QUIT_APP. With one open, the record is saved as fully or partially
        // played and then cleared.
        super.onPause()

        if (!mWebViewShow) { // Video content is showing, so we stop it
            playerView?.stopPlayback()
            mediaPlayer = null
        }

        // Nothing is saved once an earlier path has cleared videoStats.
        val s = videoStats ?: return
        if (!mCustomTabOpened) {
            s.endTime = Util.getCurrentDateTimeUnix()
            mWebViewShow = false
            Log.d("AdvActivity", "USER_QUIT_APP : ")
            s.setDescription("USER_QUIT_APP")

            if (mCustomTabShow) {
                getVideoCapturedTime()
                mTimeCaptureList.clear()
                mTimeEngagementList.clear()
                mRepeatEnabled = false
            }
            // Completion here depends only on whether any playback finished, not on
            // timeToComplete.
            s.adCompleted = (mPlayCount != 0)
            s.eventType = "PLAYED"
            if (!shouldStopReportingStats) {
                VideoAdHelper.saveStats(this@AdvActivity, s)
            }
            mPlayCount = 0
        } else {
            s.endTime = Util.getCurrentDateTimeUnix()
            if (mPlayCount == 0) {
                s.setDescription("STATUS_PARTIALLY_PLAYED")
                s.adCompleted = false
            } else {
                s.setDescription("FULLY_PLAYED")
                s.adCompleted = true
            }
            s.eventType = "PLAYED"
            if (!shouldStopReportingStats) {
                VideoAdHelper.saveStats(this@AdvActivity, s)
            }
            // Cleared so that the next onResume's setStatsData starts a new record.
            videoStats = null
            VideoAdHelper.flushAdStatsThread(this@AdvActivity, false, null)
        }
    }

    /**
     * A null playAdvertisement means the first resume, which chooses and validates an ad.
     * Otherwise the user is returning to an ad already chosen.
     */
    override fun onResume() {
        super.onResume()

        if (playAdvertisement == null) {
            val currentTime = Util.getCurrentDateTimeUnix()
            val mPreferences = applicationContext.getSharedPreferences("ADS_CLIENT_INFO", MODE_PRIVATE)
            val editor = mPreferences.edit()
            // Every attempt to show an ad is stored before any check can end it.
            editor.putLong("LAST_SHOW_ATTEMPT", currentTime)
            editor.apply()

            // isSafe is true in debug mode or when the network type is W, Z or P, ignoring case.
            // It decides whether missing inventory triggers a download.
            val adsDebug = getAdsDebug()
            var isSafe = adsDebug
            if (!isSafe) {
                val network = getTypeOfNetwork()
                isSafe = network.equals("W", ignoreCase = true) ||
                        network.equals("Z", ignoreCase = true) ||
                        network.equals("P", ignoreCase = true)
            }

            val downloadedAdvList = VideoAdHelper.getDownloadedAdsList(this@AdvActivity)
            var videoAds: Advertisement? = null
            val v = vasAppId

            if (downloadedAdvList != null && (!downloadedAdvList.isEmpty())) {
                val finalList = ArrayList(downloadedAdvList)
                // Debug mode skips eligibility checks. It keeps only ads matching
                // moyaFunctions.vapId when that is set, then takes a random one.
                if (getAdsDebug()) {
                    val vapId = moyaFunctions?.vapId
                    if (vapId != null) {
                        val matchingAds = ArrayList<Advertisement>()
                        for (advertisement in finalList) {
                            if (advertisement.vapId == vapId) {
                                matchingAds += advertisement
                            }
                        }
                        finalList.clear()
                        finalList.addAll(matchingAds)
                    }
                    Collections.shuffle(finalList)
                    videoAds = finalList.firstOrNull()
                } else {
                    val moyaClient = moyaFunctions
                    // Without moyaFunctions no ad is chosen, and the no-ad branch below runs.
                    if (moyaClient != null) {
                        // List.sortWith is stable, so shuffling first randomizes the order among
                        // ads that SortComparator ranks equal. The first ad accepted by
                        // couldShowAdvertisement wins.
                        Collections.shuffle(finalList)
                        if (finalList.size > 1) {
                            finalList.sortWith(SortComparator())
                        }
                        for (advertisement in finalList) {
                            if (VideoAdHelper.couldShowAdvertisement(
                                    this@AdvActivity, advertisement, v, moyaClient.vapId
                                )
                            ) {
                                videoAds = advertisement
                                break
                            }
                        }
                    }
                }
            }
            playAdvertisement = videoAds

            // Stats are populated even when no ad was found, so the reason can still be reported.
            setStatsData(playAdvertisement)

            if (videoStats == null) {
                finish() // Safely finish if stats failed
            } else {
                val advertisement = playAdvertisement
                if (advertisement != null) {
                    val lastPlayedTime = getLastPlayedTime()

                    // The checks run in order and the first match wins: the replay interval, the
                    // ad-free period after initialisation, a wrap ad outside a pre-app context,
                    // then a non-wrap ad before a wrap app. Debug mode skips the first two. For
                    // example, a last play 100 ago with an interval of 300 gives
                    // PLAY_BACK_INTERVAL_FAIL.
                    if (lastPlayedTime != 0L && Util.getTimeDifferenceFromNow(lastPlayedTime) <= getIntervalBetweenAds() && !adsDebug) {
                        videoStats!!.setEventType("NOT_PLAYED")
                        videoStats!!.description = "PLAY_BACK_INTERVAL_FAIL"
                    } else if (Util.getTimeDifferenceFromNow(getInitialisationTime()) <= getAdFreeTime() && !adsDebug) {
                        videoStats!!.setEventType("NOT_PLAYED")
                        videoStats!!.description = "AD_FREE_TIME"
                    } else if (advertisement.type == AdType.WRAP && !isPreAppAd) {
                        videoStats!!.setEventType("NOT_PLAYED")
                        videoStats!!.description = "WRAP_AD_DURING_WRAP"
                    } else if (advertisement.type != AdType.WRAP && isPreAppAd && appType == "wrap") {
                        videoStats!!.setEventType("NOT_PLAYED")
                        videoStats!!.description = "NON_WRAP_AD_BEFORE_WRAP"
                    } else {
                        // Returning here skips saveAndFinish. The close, back, pause and destroy
                        // paths save the record later.
                        playVideo(advertisement)
                        hideSystemUi()
                        return
                    }
                } else {
                    // No video ad available logic
                    val mAdPreference = applicationContext.getSharedPreferences("ADS_CLIENT_INFO", MODE_PRIVATE)
                    val autoPlayThreshold = mAdPreference.getFloat("AD_AUTO_PLAY_THRESHOLD", 0F)
                    var goodAvailable = false
                    val downloadedAds = VideoAdHelper.getDownloadedAdsList(this@AdvActivity)
                    if (downloadedAds != null && downloadedAds.isNotEmpty()) {
                        for (downloadedAdvertisement in downloadedAds) {
                            if (VideoAdHelper.isAdGoodOnNetwork(this@AdvActivity, downloadedAdvertisement)) {
                                goodAvailable = true
                                break
                            }
                        }
                    }

                    // Ads whose acceptedId returns true for this vasAppId. The result is null when
                    // the ad list itself is null.
                    val acceptedAdList: ArrayList<Advertisement>? = VideoAdHelper.getAdsList(this@AdvActivity)?.let { allAds ->
                        allAds.filterTo(ArrayList()) { it.acceptedId(vasAppId) == true }
                    }

                    val adsList = VideoAdHelper.getAdsList(this@AdvActivity)

                    // Reasons are chosen in order: no playlist, no ad accepted for this app,
                    // nothing downloaded that suits the network while isSafe, then either
                    // exposures used up or timing.
                    if (adsList.isNullOrEmpty()) {
                        videoStats!!.setEventType("NO_INVENTORY")
                        videoStats!!.description = "NO_PLAYLIST"
                    } else if (acceptedAdList.isNullOrEmpty()) {
                        videoStats!!.setEventType("NO_INVENTORY")
                        videoStats!!.description = "NO_CHOICE"
                    } else if (!goodAvailable && isSafe) {
                        videoStats!!.setEventType("NO_INVENTORY")
                        videoStats!!.description = "VIDEO_NOT_DOWNLOADED"
                        videoStats!!.targetZeroRated = getTypeOfNetwork()

                        VideoAdHelper.selectAndDownloadAd(this@AdvActivity, vasAppId, moyaKey, autoPlayThreshold, false)
                    } else {
                        // Collects downloaded ads with exposures left, so count 3 of maxExposures
                        // 3 is excluded. An empty result means exhausted. Otherwise ads exist but
                        // none could be shown now.
                        val newAds = ArrayList<Advertisement>()
                        if (goodAvailable) {
                            val downloadedAdvertisementList = VideoAdHelper.getDownloadedAdsList(this@AdvActivity) ?: emptyList<Advertisement>()
                            for (a in downloadedAdvertisementList) {
                                if (a.count < a.maxExposures) {
                                    newAds.add(a)
                                }
                            }
                        }

                        if (newAds.isEmpty()) {
                            videoStats!!.setEventType("NO_INVENTORY")
                            videoStats!!.description = "VIDEO_MAX_IMPR_EXHAUSTED"
                        } else {
                            videoStats!!.setEventType("NO_INVENTORY")
                            videoStats!!.description = "ELAPSED_TIME_FAIL"
                        }

                        if (isSafe) {
                            VideoAdHelper.selectAndDownloadAd(this@AdvActivity, vasAppId, moyaKey, autoPlayThreshold, false)
                        }
                    }
                }
                // Every branch that did not play ends here, saving the NOT_PLAYED or NO_INVENTORY
                // record and closing.
                saveAndFinish(videoStats)
            }
        } else {
            // Custom Tab logic
            if (mCustomTabOpened) {
                // On return from a link, a new record is saved as CLICK_ACTION / IN_LINK_PAGE, and
                // reporting then stops for the rest of this activity.
                setStatsData(playAdvertisement)
                videoStats?.let {
                    it.endTime = Util.getCurrentDateTimeUnix()
                    it.eventType = "CLICK_ACTION"
                    it.description = "IN_LINK_PAGE"
                    if (!shouldStopReportingStats) {
                        VideoAdHelper.saveStats(this, it)
                    }
                }

                shouldStopReportingStats = true
                // Video ads are moved back to mStopPosition and left paused.
                if (playAdvertisement?.type == AdType.VIDEO) {
                    playerView?.apply {
                        seekTo(mStopPosition)
                        pause()
                    }
                }
                mCustomTabOpened = false
                // Non-wrap ads show the close and back-to-web buttons. Wrap ads disable both and
                // then finish.
                uiStateHolder.value = uiState.copy(
                    showWebView = false,
                    hideSkipCloseOnResume = false,
                    closeButtonEnabled = playAdvertisement?.type != AdType.WRAP,
                    showBackToWebButton = playAdvertisement?.type != AdType.WRAP
                )
                // A null type falls back to VIDEO, so only a WRAP ad finishes here.
                if (playAdvertisement?.type ?: AdType.VIDEO == AdType.WRAP) {
                    finish()
                }
            } else {
                // Normal resume flow non-Custom Tab
                uiStateHolder.value = uiState.copy(
                    showWebView = false,
                    closeButtonEnabled = false,
                    showBackToWebButton = false
                )
                // An ordinary resume hides the close button and replays the ad, and playVideo
                // posts the close timer again.
                playAdvertisement?.let { playVideo(it) }
            }
        }
        hideSystemUi()
    }

    // Helper function to avoid repetition in finish logic above
    private fun saveAndFinish(stats: StatsParam?) {
        // Saves unless reporting has stopped. Clearing videoStats keeps onPause from saving the
        // same record again during finish.
        stats?.let {
            if (!shouldStopReportingStats) {
                VideoAdHelper.saveStats(this@AdvActivity, it)
            }
        }
        videoStats = null
        finish()
    }

    /**
     * Creates the record on first use and reuses it afterwards. Each call resets mStartTime, and
     * populateStatData fills the record from the ad, which may be null.
     */
    fun setStatsData(advertisement: Advertisement?) {
        if (videoStats == null) {
            videoStats = StatsParam()
        }

        mStartTime = Util.getCurrentDateTimeUnix()
        videoStats?.let {
            VideoAdHelper.populateStatData(it, advertisement, this@AdvActivity, vasAppId, moyaKey)
        }
    }

    /**
     * Shows the ad by type. VIDEO plays the local file in the VideoView, WRAP launches a wrap app
     * from its URL or finishes, and any other type passes the file URI to the composable. It then
     * schedules the close button, refreshes the stats with a start time and prepares the click
     * action.
     */
    private fun playVideo(advertisement: Advertisement) {
        Log.d("ID:::", advertisement.vapId.toString())
        // The file path comes from Util.adBasePath and a name generated from the ad, and it is
        // built the same way for every type.
        val path = File(Util.adBasePath(this), Util.generateFileName(advertisement))

        when (advertisement.type) {
            AdType.VIDEO -> {
                uiStateHolder.value = uiState.copy(
                    showVideoView = true,
                    videoUri = null,
                    hideSkipCloseOnResume = true,
                    isMute = uiState.isMute
                )

                val advVideoUri = Uri.fromFile(path)
                playerView?.apply {
                    visibility = View.VISIBLE
                    setVideoURI(advVideoUri)
                    requestFocus()
                    start()
                    mStopPosition = duration.coerceAtLeast(0)
                }
            }

            AdType.WRAP -> {
                uiStateHolder.value = uiState.copy(
                    showVideoView = false,
                    videoUri = null,
                    hideSkipCloseOnResume = false
                )

                val links = advertisement.wrapUrl
                var wrapStarted = false
                if (moyaFunctions != null) {
                    val wrapUrl = if (links != null) Uri.parse(links) else null
                    val nav = LinkUtils.parseUri(wrapUrl, null)
                    // Only a parsed key of moya.wrap or moya.local_wrap starts a wrap app. Setting
                    // mCustomTabOpened makes the next onResume treat the return as coming back
                    // from a link.
                    if (nav != null && (nav.key == "moya.wrap" || nav.key == "moya.local_wrap")) {
                        DiscoverAdapter.startWrapApp(this, nav, nav.key == "moya.local_wrap", true)
                        mCustomTabOpened = true
                        wrapStarted = true
                    } else {
                        Log.e("MoyaClient", "Failed to parse wrap URL: $links")
                    }
                }
                // Finishing here returns before the close timer and setStatsData, so no start time
                // is recorded for this ad.
                if (!wrapStarted) {
                    finish()
                    return
                }
            }

            else -> {
                uiStateHolder.value = uiState.copy(
                    showVideoView = false,
                    videoUri = Uri.fromFile(path),
                    hideSkipCloseOnResume = false
                )
            }
        }

        // A nonzero secondsBeforeShowingClose overrides the stored delay, so 7 gives 7000 ms.
        val min = advertisement.secondsBeforeShowingClose
        if (min != 0) {
            mCloseVisibleTime = min * 1000 // Convert to ms
        }

        // Each call posts another runnable. onDestroy removes any that are still pending.
        handler.postDelayed(showCloseRunnable, mCloseVisibleTime.toLong())

        setStatsData(advertisement)

        val s = videoStats ?: return
        // This reads the field rather than the parameter, so a null playAdvertisement stops the
        // method here.
        val advertisement = playAdvertisement ?: return

        mStartTime = Util.getCurrentDateTimeUnix()
        s.startTime = mStartTime

        // Ads that need a click expose their label to the UI and reset actionClicked, so
        // loadLinkedPage accepts one click.
        if (advertisement.clickActionRequired) {
            uiStateHolder.value = uiState.copy(
                isClickActionReady = true,
                clickActionText = advertisement.clickActionLabel.orEmpty()
            )
            s.setActionClicked(false)
            val clickUrl = advertisement.clickActionUrl
            if (!clickUrl.isNullOrEmpty()) {
                mCustomTabUrl = advertisement.clickActionUrl
                Log.d("AdvActivity", "URL : $mCustomTabUrl")
            }
            // When clickActionMoyadid is set and a device id exists, x-binu-did=<id> is appended
            // to the query, and any existing query is kept, so a=1 becomes a=1&x-binu-did=<id>. A
            // malformed URL is logged and left unchanged.
            if (advertisement.clickActionMoyadid) {
                val did = getMoyaDid()
                if (!did.isNullOrEmpty()) {
                    try {
                        val base = mCustomTabUrl
                        if (base != null) {
                            val queryToAppend = "x-binu-did=${getMoyaDid()}"
                            val uri = URI(base)
                            val q = uri.query
                            val newQuery = if (q != null) "$q&$queryToAppend" else queryToAppend
                            val newUri = URI(uri.scheme, uri.authority, uri.path, newQuery, uri.fragment)
                            mCustomTabUrl = newUri.toString()
                        }
                    } catch (exception: URISyntaxException) {
                        Log.e("AdvActivity", "Append Url Exception : $exception", null)
                    }
                }
            }
        } else {
            uiStateHolder.value = uiState.copy(
                isClickActionReady = false,
                clickActionText = ""
            )
        }
    }

    // Shows the close button once the configured delay has passed
    private val showCloseRunnable = Runnable {
        uiStateHolder.value = uiState.copy(closeButtonEnabled = true)
    }

    /**
     * Opens the URL in a Custom Tab with its title shown and URL bar hiding. mCustomTabOpened
     * records whether the launch succeeded, and that flag drives the next onPause and onResume.
     */
    private fun Context.startCustomTabOpen(url: String) {
        try {
            CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setUrlBarHidingEnabled(true)
                .setShareIdentityEnabled(false)
                .setInstantAppsEnabled(false)
                .setExitAnimations(
                    this,
                    R.anim.activity_slide_out_to_right,
                    R.anim.activity_slide_in_from_left
                )
                .build()
                .launchUrl(this, url.toUri())
            mCustomTabOpened = true
        } catch (_: Exception) {
            mCustomTabOpened = false
        }
    }

    /**
     * Handles an ad click once per record, for VIDEO ads only, because actionClicked blocks
     * repeats. A non-empty URL opens in a custom tab when isOpenInAppEnabled; otherwise it opens
     * in an external viewer and the activity finishes. An empty URL shows a toast.
     */
    private fun loadLinkedPage() {
        if (mediaPlayer != null) {
            mediaPlayer?.stop()
            mediaPlayer?.reset()
        }

        if (videoStats != null && videoStats!!.getActionClicked() == false && playAdvertisement?.type == AdType.VIDEO) {
            videoStats!!.setActionClicked(true)
            val i: Intent
            if (mCustomTabUrl?.isNotEmpty() == true) {
                if (isOpenInAppEnabled(this@AdvActivity)) {
                    startCustomTabOpen(mCustomTabUrl!!)
                } else {
                    try {
                        i = Intent(Intent.ACTION_VIEW)
                        i.setData(Uri.parse(mCustomTabUrl))
                        // If no app can handle the URL, the failure is logged and the activity
                        // stays open with actionClicked already true.
                        startActivity(i)
                        overridePendingTransition(
                            R.anim.activity_slide_out_to_right,
                            R.anim.activity_slide_in_from_left
                        )

                        //Close after Link Open
                        finish()
                    } catch (_: ActivityNotFoundException) {
                        Log.d("AdvActivity", "Browser application not available")
                    }
                }
            } else {
                Toast.makeText(applicationContext, "Coming Soon", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Stops the current video and calls playVideo again, which re-posts the close timer and
     * refreshes the stats. The completion listener and both web-view buttons use it.
     */
    private fun loadNextVideo() {
        // Stop current video logic
        if (playAdvertisement?.type == AdType.VIDEO) {
            playerView?.apply {
                pause()
                stopPlayback()
            }
            mediaPlayer?.let {
                it.stop()
                it.reset()
            }
        }

        hideSystemUi()
        mWebViewShow = false
        // Hide the web view if reporting is still active and relaunch the player
        if (!shouldStopReportingStats) {
            uiStateHolder.value = uiState.copy(showWebView = false)
        }
        playAdvertisement?.let { playVideo(it) }
    }

    /**
     * The volume changes only when mediaPlayer is set. Otherwise only the flag changes.
     */
    private fun setAudioMute() {
        isMute = true
        mediaPlayer?.apply {
            setVolume(0F, 0F)
        }
    }

    private fun setAudioUnMute() {
        isMute = false
        mediaPlayer?.apply {
            setVolume(1F, 1F)
        }
    }

    /**
     * Applies the mute choice and mirrors it into the UI state, so the button shows the current
     * setting.
     */
    private fun videoMuteStatus(isVideoMute: Boolean) {
        if (isVideoMute) {
            setAudioMute()
        } else {
            setAudioUnMute()
        }
        uiStateHolder.value = uiState.copy(isMute = isVideoMute)
    }

    override fun onUserLeaveHint() {
        Log.d("onUserLeaveHint", "Home button pressed")
        super.onUserLeaveHint()
    }

    /**
     * Unbinding a connection that is not bound throws IllegalArgumentException, which is logged so
     * that onDestroy still completes.
     */
    private fun unbindCustomTabsServiceConnection(connection: ServiceConnection?) {
        connection?.let {
            try {
                this@AdvActivity.unbindService(it)
            } catch (exception: IllegalArgumentException) {
                Log.e("AdvActivity", "Error unbinding customTabsServiceConnection", exception)
            }
        } ?: run {
            Log.w(
                "BinuAdSDK[62][AdvActivity]",
                "customTabsServiceConnection is null"
            )
        }
    }

    companion object {
        /**
         * Read by getVideoCapturedTime and set to true in onDestroy. Being in the companion
         * object, it is shared by every AdvActivity instance.
         */
        var isExitStatus: Boolean = false
    }
}
