package nu.bi.binuproxy

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.security.Security
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.regex.Pattern
import nu.bi.binuproxy.http.BinuHeaders
import nu.bi.binuproxy.http.Http
import nu.bi.binuproxy.http.HttpUtil
import nu.bi.binuproxy.session.NetworkChangeReceiver
import nu.bi.binuproxy.session.SessionManager
import nu.bi.moya.R
import org.conscrypt.Conscrypt

class BinuProxy private constructor(context: Context, binuAppId: Int, binuToken: String, moyaKey: String?,
                                    settings: ProxySettings, listener: OnInitFinishedListener) {
    // save static refs
    init {
        Companion.binuAppId = binuAppId
        Companion.settings = settings
        mOnInitFinishedListener = listener
        mMoyaKey = moyaKey
        System.out.printf("BinuProxy: version=%s %d\n", "3.1.7", Companion.binuAppId)
        // Position 1 makes Conscrypt the most preferred security provider for every later TLS and
        // crypto lookup in the process.
        Security.insertProviderAt(Conscrypt.newProvider(), 1)
        val activity = context as Activity
        // These callbacks are tied to this Activity; when it is destroyed they tear down the net
        // receiver and clear the singleton, so the next getInstance rebuilds.
        activity.application.registerActivityLifecycleCallbacks(ActivityLCC(context))
        with(activity) {
            registerNetListener(applicationContext)
            Util.getInstallReferrer(activity)
            val domains = Util.getOrDefault(settings.mExtras, "datafreeDomains", "")
            // A non-empty "datafreeDomains" extra replaces the built-in resource list entirely;
            // "a,b," splits to ["a","b"] because trailing empty entries are dropped.
            mDatafreeDomains = if (domains.isNullOrEmpty())
                Util.parseDatafreeDomains(resources.getStringArray(R.array.datafree_domain))
            else
                Util.parseDatafreeDomains(domains.split(",".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray())
            // Started last so that the domain list and net listener are in place before background
            // init reports back.
            initNetworkAsync(applicationContext)
        }
    }

    /**
     * Only the Activity passed at construction drives START, STOP and DESTROY, but ON_RESUME is
     * forwarded for every Activity in the application.
     */
    class ActivityLCC(context: Context) : Application.ActivityLifecycleCallbacks {
        var mActivity: Activity? = (context as Activity)
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityDestroyed(activity: Activity) {
            if (activity === mActivity) {
                // Session teardown runs before the receiver and singleton are cleared, while the
                // static state is still intact.
                SessionManager.onLifecycleEvent(activity, Event.ON_DESTROY)
                // Clean up the network connectivity receiver
                if (mNetworkChangeReceiver != null) {
                    activity.applicationContext.unregisterReceiver(mNetworkChangeReceiver)
                    mNetworkChangeReceiver = null
                }
                // Each getInstance fast path registers another ActivityLCC, so several may be
                // registered at once; each one removes only itself here.
                activity.application.unregisterActivityLifecycleCallbacks(this)
                mBinuProxy = null
                mConfigUrl = null
            }
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            SessionManager.onLifecycleEvent(activity, Event.ON_RESUME)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityStarted(activity: Activity) {
            if (activity === mActivity) SessionManager.onLifecycleEvent(activity, Event.ON_START)
        }

        override fun onActivityStopped(activity: Activity) {
            if (activity === mActivity) SessionManager.onLifecycleEvent(activity, Event.ON_STOP)
        }
    }

    companion object {
        private const val TAG = "BinuProxy"
        const val NETWORK_CONNECTIVITY_CHANGE = 1
        const val NETWORK_STATUS_CHANGE = 2
        @JvmField val BINU_PREF_NAME = "BinuProxy"
        /**
         * Whether the background initialisation has finished successfully
         */
        var isInitialised = false
        @JvmStatic
        var settings: ProxySettings? = null
            private set
        private var mBinuProxy: BinuProxy? = null
        /**
         * config URL passed with the last getInstance() call
         */
        @Volatile private var mConfigUrl: String? = null
        private var mOnInitFinishedListener: OnInitFinishedListener? = null
        private var mOnNetworkChangeListener: OnNetworkChangeListener? = null
        @JvmField var FREE_STATUS = FreeStatus.UNKNOWN
        @JvmField var NET_STATUS = NetStatus.UNKNOWN
        // Binu AppId (note: also from settings.getExtras("binuAppId"))
        @Volatile @JvmStatic var binuAppId = -1
            private set
        @Volatile private var mMoyaKey: String? = "X"
        // for net info
        private var mNetworkChangeReceiver: BroadcastReceiver? = null
        private var mNetworkCallback: ConnectivityManager.NetworkCallback? = null
        private var mDatafreeDomains: ArrayList<Pattern> = ArrayList()
        /**
         * Executor service used for initialisation.
         */
        private var INIT_EXECUTOR: ExecutorService = Executors.newSingleThreadExecutor()

        // handler for onSuccess/onFailure
        private val MAIN_HANDLER = Handler(Looper.getMainLooper())
        /** Initialises the Http structures and sessions in the background and then signals whether this was
         * successful via Listener.onSuccess/onFailure on the main thread.
         */
        private fun initNetworkAsync(context: Context) {
            INIT_EXECUTOR.execute {
                var success = false
                try {
                    Log.d(TAG, "Initialising...")
                    SessionManager.init(context)
                    Http.init(context)
                    success = true
                    // success is set before this call, so if sendBinuContext throws, the catch
                    // resets it to false and clears mBinuProxy even though Http and sessions were
                    // initialised.
                    HttpUtil.sendBinuContext(true)
                } catch (t: Exception) {
                    Log.e(TAG, "Initialisation failed", t)
                    mBinuProxy = null // reset fully
                    success = false
                }
                // Listener callbacks and the isInitialised flag are always updated on the main
                // thread, never on the executor thread.
                MAIN_HANDLER.post {
                    isInitialised = success
                    val listener = mOnInitFinishedListener
                    if (listener != null) {
                        if (success) listener.onSuccess() else listener.onFailure()
                    }
                }
            }
        }

        private fun registerLegacyNetListener(context: Context) {
            // Deregister any existing network callback and (legacy) receiver
            unregisterNetworkCallback(context)
            if (mNetworkChangeReceiver != null) {
                try {
                    context.unregisterReceiver(mNetworkChangeReceiver)
                } catch (e: IllegalArgumentException) {
                }
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            // The receiver instance is shared through NetworkChangeReceiver's static field, so
            // re-registering reuses it unless resetStaticState cleared it.
            if (NetworkChangeReceiver.mNetworkChangeReceiver == null) {
                NetworkChangeReceiver.mNetworkChangeReceiver = NetworkChangeReceiver()
            }
            mNetworkChangeReceiver = NetworkChangeReceiver.mNetworkChangeReceiver!!
            context.registerReceiver(mNetworkChangeReceiver, intentFilter)
        }

        private fun registerNetListener(appContext: Context) {
            // If the system connectivity service is missing, no network listener is registered and
            // network status stays UNKNOWN.
            val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: run {
                Log.w(TAG, "registerNetListener: connectivity manager unavailable")
                return
            }
            // From API 24 (N) a default-network callback is used, and any legacy broadcast
            // receiver is removed first so two sources never report changes at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                unregisterLegacyReceiver(appContext)
                if (mNetworkCallback != null) {
                    try {
                        connectivityManager.unregisterNetworkCallback(mNetworkCallback!!)
                    } catch (_: IllegalArgumentException) {}
                }
                // An earlier callback is unregistered just above, so at most one callback stays
                // registered.
                mNetworkCallback = BinuProxyCompanionRegisterNetListenerClosure(appContext)
                connectivityManager.registerDefaultNetworkCallback(mNetworkCallback!!)
            } else {
                registerLegacyNetListener(appContext)
            }
        }

        /**
         * Reset all static/companion/object state so that the next getInstance() call
         * starts from a clean slate.
         *
         * Called internally when identity or Proxy deployment changes between getInstance() calls.
         */
        private fun resetStaticState() {
            Log.i(TAG, "resetStaticState: clearing all proxy singleton state")
            // Shutdown the old executor and create a fresh one so any in-flight initNetworkAsync
            // tasks from the prior instance are terminated, not just detached.
            INIT_EXECUTOR.shutdownNow()
            // A fresh executor is needed because a shut-down ExecutorService rejects every later
            // execute() call, so the next initNetworkAsync would throw.
            INIT_EXECUTOR = Executors.newSingleThreadExecutor()
            // Reset Http static state
            Http.reset()
            // Reset SessionManager
            SessionManager.reset()
            // Reset BinuHeaders static fields
            BinuHeaders.reset()
            // Reset HttpUtil static fields
            HttpUtil.reset()
            // Reset NetworkChangeReceiver static singleton (null = force re-instantiation)
            NetworkChangeReceiver.mNetworkChangeReceiver = null
            // Reset connection SIM id
            nu.bi.binuproxy.session.Connection.simId = -1
            // Reset status flags
            FREE_STATUS = FreeStatus.UNKNOWN
            NET_STATUS = NetStatus.UNKNOWN
            // Mark as not yet initialised so any calls that check this flag
            // will see a clean slate until init completes again.
            isInitialised = false
        }

        private fun unregisterLegacyReceiver(appContext: Context) {
            if(mNetworkChangeReceiver != null) {
                try {
                    appContext.unregisterReceiver(mNetworkChangeReceiver)
                } catch (e: IllegalArgumentException) {
                } finally {
                    // Cleared in finally so the reference is dropped even when the receiver had
                    // never been registered with this context.
                    mNetworkChangeReceiver = null
                }
            }
        }

        private fun unregisterNetworkCallback(appContext: Context) {
            if(mNetworkCallback != null) {
                val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                try {
                    cm?.unregisterNetworkCallback(mNetworkCallback!!)
                } catch (_: IllegalArgumentException) { }
                mNetworkCallback = null
            }
        }

        /**
         * Get a BinuProxy instance
         *
         * @param context: a non-null Activity reference, usually via context Arg to onCreate()
         * @param settings: Proxy settings
         * @param listener: Listener for On[Success|Failure] init finished callbacks
         * @return BinuProxy instance
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, settings: ProxySettings, listener: OnInitFinishedListener): BinuProxy {
            // A missing or non-numeric "binuAppId" extra becomes -1.
            val binuAppId = Util.getIntValue(settings.mExtras["binuAppId"], -1)
            val binuToken = Util.getOrDefault(settings.mExtras, "binuToken", "X")
            val moyaKey = Util.getOrDefault(settings.mExtras, "moyaKey", "X")
            val configUrl = settings.mExtras["binuConfigUrl"]
            // if this fails we simply use the default "X" token
            // (appId = -1 by default)
            //
            // Detect if appId OR Proxy deployment changed since the last getInstance() call.
            // If so, a full static-state reset must occur.
            //
            // settings may be null on first invocation
            val newBinuToken = binuToken ?: "X"
            // When no appId is configured (-1), the Moya key is the only identity left, so a
            // different key alone also forces a full reset.
            val appIdChanged = binuAppId != Companion.binuAppId ||
                (binuAppId == -1 && !Objects.equals(moyaKey, mMoyaKey))
            // With no stored settings there is nothing to compare against, so the deployment
            // counts as changed and the first call always takes the full reset path.
            val deployChanged = if (Companion.settings != null) {
                settings.mDeployment != Companion.settings!!.mDeployment
            } else true
            // The configUrl stored by the last successful construction is compared as well, so a
            // new config URL rebuilds everything even when appId and deployment match.
            val needsFullReset = (mBinuProxy == null) || appIdChanged || deployChanged ||
                !Objects.equals(configUrl, mConfigUrl)
            if (!needsFullReset) {
                // Fast path: same identity, same deployment — just refresh listeners & register
                // callbacks
                mOnInitFinishedListener = listener
                (context as Activity).application.registerActivityLifecycleCallbacks(ActivityLCC(context))
                // On the fast path onSuccess fires synchronously inside getInstance, before it
                // returns, and not through MAIN_HANDLER as it does after a full initialisation.
                mOnInitFinishedListener!!.onSuccess()
                Companion.settings = settings
            } else {
                // Full static reset.
                // Call BEFORE constructing new BinuProxy so old singletons are discarded.
                resetStaticState()
                // Build or rebuild from scratch:
                try {
                    // The constructor casts context to Activity, so a non-Activity context throws
                    // ClassCastException, which the IllegalArgumentException handler below does
                    // not catch.
                    mBinuProxy = BinuProxy(context, binuAppId, newBinuToken, moyaKey, settings, listener)
                    mConfigUrl = configUrl
                } catch (e: IllegalArgumentException) {
                    Log.e(TAG,"getInstance: Invalid Binu AppId or Token", e)
                    listener.onFailure()
                    mBinuProxy = null // reset fully
                }
            }
            // This is reached when construction failed; listener.onFailure() has already run by
            // then, so callers get both the failure callback and this exception.
            if (mBinuProxy == null) throw IllegalStateException("BinuProxy instance is null") // sanity
            return mBinuProxy!!
        }

        /**
         * Test-mode: initialize datafree domain list directly from a provided array, bypassing
         * the Android Resources dependency so this can be used from pure unit tests.
         *
         * @param domains array of domain patterns
         */
        fun initDatafreeDomainsForTesting(domains: Array<String>) {
            mDatafreeDomains = Util.parseDatafreeDomains(domains)
            // Clearing settings means the next getInstance sees a changed deployment and performs
            // a full reset.
            settings = null
        }

        /**
         * Indicate whether the url is free based on the datafree domain list
         *
         * @param url
         * @return boolean
         */
        @JvmStatic
        fun isDatafreeSite(url: String): Boolean {
            val domain = Util.getDomain(url)
            if (domain == null) {
                System.out.printf("isDatafreeSite: false (invalid url %s)\n", url)
                return false
            }
            var isFree = false
            // The first matching pattern decides; matches() requires the whole domain to match, so
            // "a.com" does not match a pattern for "com" alone.
            for (pattern in mDatafreeDomains) {
                if (pattern.matcher(domain).matches()) {
                    isFree = true
                    break
                }
            }
            System.out.printf("isDatafreeSite: %s (%s)\n", isFree, domain)
            return isFree
        }
        fun onNetworkChange(what: Int, obj: Any?) {
            when (what) {
                NETWORK_CONNECTIVITY_CHANGE -> {
                    System.out.printf("net status change %s->%s\n", NET_STATUS, obj)
                    // Any obj that is not a NetStatus, including null, is recorded as UNKNOWN and
                    // still reported.
                    NET_STATUS = if (obj is NetStatus) obj else NetStatus.UNKNOWN
                    if (mOnNetworkChangeListener != null)
                        mOnNetworkChangeListener!!.onConnectivityChange(NET_STATUS)
                }
                NETWORK_STATUS_CHANGE -> {
                    // A non-FreeStatus obj leaves FREE_STATUS unchanged, but the listener is still
                    // told the current value.
                    if (obj is FreeStatus) {
                        System.out.printf("datafree status change %s->%s\n", FREE_STATUS, obj)
                        FREE_STATUS = obj
                    }
                    if (mOnNetworkChangeListener != null) {
                        mOnNetworkChangeListener!!.onFreeStatusChanged(FREE_STATUS)
                    }
                }
            }
        }
        /**
         * Set the BinuProxy Network Changes Listener.
         *
         * @param listener
         */
        @JvmStatic
        fun setOnNetworkChangeListener(listener: OnNetworkChangeListener?) {
            mOnNetworkChangeListener = listener
        }

        /**
         * Inject proxy settings directly for testing, bypassing the full getInstance() flow.
         *
         * @param s the ProxySettings to use
         */
        fun setProxySettingsForTesting(s: ProxySettings?) {
            settings = s
        }

        /**
         * Get a `BinuProxy` instance
         *
         * @param context
         * @param binuAppId represents the application
         * @param moyaKey is the Moya key
         * @param binuToken is the Binu token associated with the binuAppId
         * @param settings is a ProxySettings class that holds 0+ APIs by Name value
         * @param listener
         * @return A new singleton `BinuProxy` instance
         */
        @Deprecated("")
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, binuAppId: Int, moyaKey: String, binuToken: String,
                        settings: ProxySettings, listener: OnInitFinishedListener): BinuProxy {
            // pass params in as settings
            settings.mExtras["binuAppId"] = binuAppId.toString()
            settings.mExtras["binuToken"] = binuToken
            val configUrl = settings.mExtras["binuConfigUrl"]
            // instantiate on getInstance(), as application context is required for deferred init
            // no detectable changes, return cached instance
            if (mBinuProxy == null || Companion.binuAppId != binuAppId
                || (binuAppId == -1 && !moyaKey.equals(mMoyaKey))
                || !Objects.equals(configUrl, mConfigUrl)) {
                // This deprecated overload ignores deployment changes and only resets on appId,
                // key or configUrl.
                resetStaticState()
                try {
                    mBinuProxy = BinuProxy(context, binuAppId, binuToken, moyaKey, settings, listener)
                    mConfigUrl = configUrl
                } catch (e: IllegalArgumentException) {
                    Log.e(TAG,"getInstance: Invalid Binu AppId or Token", e)
                    listener.onFailure()
                    mBinuProxy = null // reset fully
                }
            } else {
                mOnInitFinishedListener = listener
                (context as Activity).application.registerActivityLifecycleCallbacks(ActivityLCC(context))
                mOnInitFinishedListener!!.onSuccess()
                Companion.binuAppId = binuAppId
                Companion.settings = settings
                mMoyaKey = moyaKey
            }
            if (mBinuProxy == null) throw IllegalStateException("BinuProxy instance is null") // sanity
            return mBinuProxy!!
        }
    }

    enum class Event { ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY }

    /**
     * Implement this in BinuProxy clients that need to handle changes in network or datafree status
     */
    interface OnNetworkChangeListener {
        fun onFreeStatusChanged(status: FreeStatus?)
        fun onConnectivityChange(status: NetStatus?)
    }

    /**
     * Implement this in BinuProxy clients that react to initialisation success or failure
     */
    interface OnInitFinishedListener {
        /**
         * Base state/config initialised OK - proceed with HttpUtil requests or WebView load
         */
        fun onSuccess()
        /**
         * Initialisation was not successful -- refer to log
         */
        fun onFailure()
    }

    /**
     * Datafree status
     */
    enum class FreeStatus { FREE, PAID, WIFI, UNKNOWN }
    /**
     * Network status
     */
    enum class NetStatus { OFFLINE, ONLINE, WIFI, UNKNOWN }

}
