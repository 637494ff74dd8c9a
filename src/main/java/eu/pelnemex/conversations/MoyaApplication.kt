/*
 * Application class that runs process-wide setup. It builds a TLS SSLContext on a background
 * thread, creates notification channels, saves crash traces, and configures AppConfig, Picasso
 * over OkHttp, EmojiCompat, Coil and DiscoverMetrics. It also receives every activity's lifecycle
 * callbacks. A started-activity counter detects leaving and returning from background, and
 * SessionActivity screens open and close DiscoverMetrics sessions. Resumed AppCompatActivity
 * screens are listed, and a KYC request stored by setPendingRequest is shown as a popup on the
 * next such resume. getSslContext joins the init thread, so callers only ever see the finished
 * context.
 */
package eu.pelnemex.conversations

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.emoji2.bundled.BundledEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import coil3.ImageLoader
import coil3.SingletonImageLoader
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import eu.pelnemex.conversations.binu.DiscoverMetrics
import eu.pelnemex.conversations.binu.DiscoverMetrics.DateAndLimit
import eu.pelnemex.conversations.binu.model.KycRequestParameters
import eu.pelnemex.conversations.binu.services.InstallReferrerManager
import eu.pelnemex.conversations.binu.ui.SessionActivity
import eu.pelnemex.conversations.binu.util.MoyaClient
import eu.pelnemex.conversations.binu.util.PhoneNumberUtilWrapper
import eu.pelnemex.conversations.debug.DebugOptions
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.services.NotificationService
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.PopupRequestProcessor
import eu.pelnemex.conversations.ui.XmppActivity
import eu.pelnemex.conversations.ui.common.coil.ApngDecoder
import eu.pelnemex.conversations.ui.interfaces.RequestPopup
import eu.pelnemex.conversations.utils.AppConfig
import java.io.File
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Cache
import okhttp3.OkHttpClient
import rocks.xmpp.addr.Jid

open class MoyaApplication : Application(), Application.ActivityLifecycleCallbacks, SingletonImageLoader.Factory {

    /**
     * A KYC request waiting for the next resumed screen. Its jid picks the conversation that gets
     * a read marker once the popup is shown.
     */
    class PendingRequest(val jid: String, val parameters: KycRequestParameters?)

    /**
     * Counts activities that are started but not yet stopped. Zero means the app is in the
     * background, and a change from 0 to 1 means it came back.
     */
    private var numStarted = 0

    /**
     * The RequestPopup screen that is currently resumed, or null once it stops. It is read and
     * written under requestPopupLock.
     */
    @JvmField
    var requestPopup: Activity? = null
    @JvmField
    val requestPopupLock: Any = Object()
    lateinit var discoverMetrics: DiscoverMetrics
    /**
     * AppCompatActivity screens between resume and pause, with no duplicates.
     */
    val activeActivities: ArrayList<Activity> = ArrayList<Activity>()
    /**
     * A DiscoverMetrics key. Its session is stopped on the next AppCompatActivity resume, and it
     * is left out when foreground sessions close on going to background.
     */
    var pendingReachAppMoyaKey: String? = null
    private var pendingRequest: PendingRequest? = null
    private val pendingRequestLock: Any = Object()
    /**
     * Coarse sessions closed when the app went to background. They are handed back to
     * DiscoverMetrics on return, and a screen's entry is dropped if that screen is destroyed
     * first.
     */
    private val coarseBackgroundSessions = HashSet<DateAndLimit>()

    /**
     * Replaces any request still pending, so only the latest one is shown.
     */
    fun setPendingRequest(jid: String, parameters: KycRequestParameters?) {
        synchronized(pendingRequestLock) {
            pendingRequest = PendingRequest(jid, parameters)
        }
    }

    override fun onCreate() {
        super.onCreate();
        // Runs off the main thread. getSslContext joins this thread before it reads the result.
        initThread = Thread {
            // Initialize SSL Context
            try {
                val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                // A null KeyStore makes the factory use the platform's default trusted CAs.
                tmf.init(null as? KeyStore)
                val trustManager = tmf.trustManagers
                    .filterIsInstance<X509TrustManager>()
                    .firstOrNull()
                    ?: error("No X509TrustManager found.")

                val sslContext = SSLContext.getInstance("TLS")
                // No key managers are given, so only the default X509 trust manager decides which
                // servers are trusted.
                sslContext.init(null, arrayOf<TrustManager>(trustManager), SECURE_RANDOM)
                MoyaApplication.sslContext = sslContext
            } catch (e: Exception) {
                // If this fails, sslContext stays null and getSslContext later throws
                // IllegalStateException.
                Log.e("moya", "Error creating SslContext", e)
            }
        }
        initThread!!.start()
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationService.createAllChannels(this)
            } catch (e: RuntimeException) {
                // A dead system server during startup only skips channel creation. Any other
                // runtime error is rethrown.
                if (NotificationService.isDeadSystemException(e)) {
                    Log.w("moya", "Skipping notification channel init; system server unavailable", e)
                } else {
                    throw e
                }
            }
        }
        try {
            Class.forName("androidx.test.espresso.Espresso")
        } catch (e: ClassNotFoundException) {
            // Espresso probe, result unused
        }
        // Registering this object makes the callbacks below run for every activity.
        registerActivityLifecycleCallbacks(this)
        // A crash's stack trace is kept in stacktrace.txt (the main screen offers it with "Show crash logs" on),
        // then the crash goes on as before.
        val crashHandler = Thread.getDefaultUncaughtExceptionHandler()
        // A failed write is swallowed so that the previous handler, when there is one, still
        // receives the crash.
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            try {
                openFileOutput("stacktrace.txt", MODE_PRIVATE).use { it.write(e.stackTraceToString().toByteArray()) }
            } catch (_: Exception) {
            }
            crashHandler?.uncaughtException(thread, e)
        }
        AppConfig.preferences = getSharedPreferences("globalAppConfig", MODE_PRIVATE)
        AppConfig.put(DebugOptions.isEnabled(this))
        MoyaClient.reInit(this)
        // The formatter's PhoneNumberUtil, for the screens that show or add a contact's number.
        PhoneNumberUtilWrapper.getInstance(this)
        // Initialize Picasso
        try {
            // Build the Accept header with AVIF and HEIC (when supported) first, then WebP, then PNG
            val acceptFormats = arrayListOf<String?>("image/webp", "image/png");
            // Each insert at index 0 goes before earlier entries. On API 34 and up the header
            // becomes "image/avif,image/heic,image/webp,image/png", and on API 28 to 33 it starts
            // with heic.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                acceptFormats.add(0, "image/heic");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                acceptFormats.add(0, "image/avif");
            }

            val acceptHeader = acceptFormats.joinToString(",");

            val cacheDir = File(applicationContext.cacheDir, "picasso-cache");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            // Build the OkHttpClient
            val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cache(Cache(cacheDir, 10 * 1024 * 1024)) // 10 MB cache
                .addInterceptor { chain ->
                    val requestBuilder = chain.request().newBuilder()
                    // header() replaces any Accept value the request already had, so every request
                    // from this client sends the same list.
                    requestBuilder.header("Accept", acceptHeader)
                    chain.proceed(requestBuilder.build())
                }
                .build();
            val builder: Picasso.Builder = Picasso
                .Builder(applicationContext)
                .downloader(OkHttp3Downloader(client));
            val sharedInstance: Picasso = builder.build();
            // Picasso throws IllegalStateException if a singleton was already set. The catch below
            // logs that instead of crashing.
            Picasso.setSingletonInstance(sharedInstance);
        } catch (e: IllegalStateException) {
            Log.e("Picasso", e.message ?: "Unknown Picasso error")
        }

        // Initialize emoji renderer
        val config = BundledEmojiCompatConfig(this)
        // All emoji are drawn with the bundled glyphs, not only those the system font lacks.
        config.setReplaceAll(true)
        EmojiCompat.init(config)

        // Must be assigned before any activity callback touches discoverMetrics.
        discoverMetrics = DiscoverMetrics(this)

        InstallReferrerManager.getInstance(this).fetchReferrerIfNeeded()
    }

    /**
     * Create and destroy are the non-foreground events for a SessionActivity. Only coarse-tracked
     * screens act on them in tracking.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is SessionActivity) {
            tracking(activity, false, true)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        Log.e("Activity", "onActivityDestroyed " + activity.javaClass.getName())
        if (activity is SessionActivity) {
            tracking(activity, false, false)
        }
    }

    /**
     * Screens that are not AppCompatActivity are never added, so nothing is removed for them.
     */
    override fun onActivityPaused(activity: Activity) {
        if (activity !is AppCompatActivity) {
            return
        }
        activeActivities.remove(activity)
    }

    /**
     * Only AppCompatActivity screens handle the reach-app key, the active list and pending
     * requests.
     */
    override fun onActivityResumed(activity: Activity) {
        if (activity is AppCompatActivity) {
            pendingReachAppMoyaKey?.let {
                discoverMetrics.stopTracking(it)
                pendingReachAppMoyaKey = null
            }
            if (!activeActivities.contains(activity))
                activeActivities.add(activity)
            // Holding the lock stops setPendingRequest from swapping the request while it is being
            // shown and cleared.
            synchronized(pendingRequestLock) {
                val pr = pendingRequest
                if (pr != null) {
                    PopupRequestProcessor.Instance.KycRequestPopup(activity, pr.parameters)
                    val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(234)
                    // The read marker is sent only when this screen is an XmppActivity whose
                    // connection service is set. Otherwise the request is still cleared.
                    val xmppActivity = activity as? XmppActivity
                    if (xmppActivity != null) {
                        val xmppConnectionService = xmppActivity.xmppConnectionService
                        val jid = pr.jid
                        if (xmppConnectionService != null) {
                            try {
                                // Finds the conversation for the JID across all accounts by
                                // passing a null Account. A malformed JID throws, and that is only
                                // logged.
                                val conversation = XmppConnectionService.find(xmppConnectionService.conversations, null as Account?, Jid.ofEscaped(jid))
                                if (conversation != null) {
                                    xmppConnectionService.sendReadMarker(conversation)
                                }
                            } catch (e: Exception) {
                                Log.d("moya", "Could not update message read flag")
                            }
                        }
                    }
                    // Cleared even when no read marker was sent, so each request pops up once.
                    pendingRequest = null
                }
            }
            // Set under requestPopupLock so that other threads reading the field see the current
            // popup screen.
            if (activity is RequestPopup) {
                synchronized(this.requestPopupLock) {
                    this.requestPopup = activity
                }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, p1: Bundle) {}

        /**
         * When switching screens, the new one starts before the old one stops. numStarted goes 1,
         * 2, 1, so the background and return logic fires only on real transitions.
         */
        override fun onActivityStarted(activity: Activity) {
        numStarted++
        if (activity is SessionActivity) {
            tracking(activity, true, true)
        }
        // The first start after background hands the saved coarse sessions to DiscoverMetrics and
        // then forgets them. A copy is passed, so clearing the set does not touch the list
        // DiscoverMetrics received.
        if (numStarted == 1) {
            val coarse = java.util.ArrayList<DateAndLimit>(coarseBackgroundSessions)
            if (!coarse.isEmpty()) {
                discoverMetrics.returnFromBackground(coarse)
            }
            coarseBackgroundSessions.clear()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        numStarted--
        if (activity is RequestPopup) {
            synchronized(this.requestPopupLock) {
                this.requestPopup = null
            }
            // Leaving the popup screen also resets the processor's in-progress flag, so another
            // request can be processed.
            PopupRequestProcessor.Instance.requestProcessing.set(false)
        }
        if (activity is SessionActivity) {
            tracking(activity, true, false)
        }
        // When the last visible screen stops, foreground sessions are closed except the reach-app
        // key. Whatever DiscoverMetrics returns is kept for the next return.
        if (numStarted == 0) {
            val excludeKeys: HashSet<String> = HashSet()
            pendingReachAppMoyaKey?.let { excludeKeys.add(it) }
            coarseBackgroundSessions.addAll(discoverMetrics.closeAllForegroundSessions(excludeKeys))
        }
    }

    /**
     * Fine-tracked screens follow start and stop (foreground true), and others follow create and
     * destroy (foreground false). For example, with fineTracking false, onActivityCreated passes
     * (false, true), which leads to startTracking. onActivityStarted passes (true, true), which
     * does nothing.
     */
    fun tracking(activity: SessionActivity, foreground: Boolean, start: Boolean) {
        if (activity.fineTracking() == foreground) {
            if (start) {
                discoverMetrics.startTracking(activity.moyaKey, activity.minSessionSeconds(), false)
            }
            else {
                discoverMetrics.stopTracking(activity.moyaKey)
            }
        }
        // On destroy, a coarse session saved under this screen's key is dropped so it is not
        // resumed on return. Only the first matching entry is removed.
        if (!foreground && !start) {
            if (this.coarseBackgroundSessions.size > 0) {
                var toRemove: DateAndLimit? = null
                for (pair in this.coarseBackgroundSessions) {
                    if (pair.moyaKey == activity.moyaKey) {
                        toRemove = pair;
                        break;
                    }
                }
                toRemove?.let{coarseBackgroundSessions.remove(it)};
            }
        }
    }

    /**
     * Coil's singleton loader, with the APNG decoder added to its component registry.
     */
    override fun newImageLoader(context: Context): ImageLoader {
        return ImageLoader.Builder(context).components {
            add(ApngDecoder.Factory())
        }.build()
    }

    companion object {
        val SECURE_RANDOM = SecureRandom()
        @JvmField var sslContext: SSLContext? = null
        @JvmField var initThread: Thread? = null
        /**
         * Blocks the caller until initThread ends. If interrupted, it carries on and throws if the
         * context is still unset.
         */
        fun getSslContext(): SSLContext {
            // Wait until sslContext is created by initThread
            if (initThread != null) {
                try {
                    initThread!!.join()
                } catch (e: InterruptedException) {
                    Log.e("moya", "initThread interrupted", e)
                }
            }
            // Throws when the init thread could not build the context.
            return sslContext ?: throw IllegalStateException("SSLContext not initialized")
        }
    }
}
