package nu.bi.binuproxy

import android.util.Log

/**
 * Construction fails unless extras holds the app id, token and config URL keys.
 */
class ProxySettings(val mDeployment: Deployment, extras: Map<String, String>) {

    /**
     * List of connection end points, in order of preference
     */
    val domains: MutableList<MutableList<String>> = ArrayList()

    var isAlwaysFree = false
        set(value) {
            // Always stores false, whatever value is passed; the requested value is only logged.
            field = false
            Log.d(TAG, "setAlwaysFree: $value")
        }

    /**
     * Cache size, in bytes. May not be too small (e.g. less than 1 KiB)
     */
    var cacheSize: Long = 10 * 1024 * 1024
        set(value:Long) {
            // Values under CACHE_SIZE_BYTE_MIN are raised to it, e.g. 512 becomes 1024.
            field = kotlin.math.max(value, CACHE_SIZE_BYTE_MIN.toLong())
        }

    /**
     * Maximum age of HTTP caching: data is cached and served without
     * re-fetching until specified age from initial fetch. Should be short
     * for dynamic content. Defaults to 2 minutes. May not be less than
     * `CACHE_MAX_AGE_SECONDS_MIN` seconds.
     */
    var cacheMaxAgeSeconds = 60 * 2
        set(value) {
            // Values under CACHE_MAX_AGE_SECONDS_MIN are raised to it, e.g. 5 becomes 10.
            field = kotlin.math.max(value, CACHE_MAX_AGE_SECONDS_MIN)
        }

    /**
     * Maximum HTTP cache retention for stale data. The default is 48 hours.
     * May not be less than `CACHE_MAX_STALE_HOURS_MIN` hours.
     */
    var cacheMaxStaleHours = 48
        set(value) {
            // Values under CACHE_MAX_STALE_HOURS_MIN are raised to it, e.g. 1 becomes 2.
            field = kotlin.math.max(value, CACHE_MAX_STALE_HOURS_MIN)
        }

    /**
     * @return true if locally wrapped data should be used to minimize data charges
     */
    val isLocalWrap: Boolean
        get() = "local".equals(mExtras.get(BINU_KEY_PROXY_PROTOCOL), ignoreCase = true)

    /**
     * Holds the same map object passed to the constructor, so changes made here, such as the
     * referral, are seen by the caller and the reverse.
     */
    val mExtras: MutableMap<String, String>

    /**
     * Connection timeout: time to connect before giving up (and move on to the next
     * domain in the group), in seconds. Defaults to 10 seconds.
     */
    var connectTimeout = 10  // Seconds

    /**
     * True if data connection to an alternate (but equivalent) server is to be
     * attempted on failure. Unless you know better, go with the default (true)
     */
    var retryOnConnectionFailure = true

    /**
     * Read timeout: time at which connection will be aborted if reading not started, in seconds.
     * Defaults to 10 seconds
     */
    var readTimeout = 10

    /**
     * Regular interval between periodic logging events, in ms (120 seconds)
     */
    val logInterval = (LOG_PERIOD_MIN * 2).toLong()

    /**
     * Whether to display images from the server or substitute placeholders
     */
    private var imageShown = true

    /**
     * Whether to maintain and display image cache usage
     */
    private var imageCacheIndicator = false

    /**
     * Activate HTTP interception and caching
     */
    private var httpInterceptor = false

    /**
     * Use optTrace endpoint if available
     */
    private var optTrace = false

    /**
     * Set domains as specified in list, preserving order
     * @param list new set of domains
     */
    fun setDomains(list:List<List<String>>) {
        // Each inner list is copied, so later changes to the caller's lists do not affect these
        // domains.
        domains.clear()
        for(list_item in list) {
            domains.add(list_item.toMutableList())
        }
    }

    /**
     * True if image data should be retrieved and displayed
     */
    fun showImage(): Boolean {
        return imageShown
    }

    /**
     * Set to false to disable images (allowing for example to save download space)
     * @param shown Whether images should be displayed (loaded from server). Defaults to true
     */
    fun setShowImage(shown:Boolean) {
        imageShown = shown
    }

    /**
     * True if image cache usage indicator should be displayed
     */
    fun showImageCacheIndicator(): Boolean {
        return imageCacheIndicator
    }

    /**
     * Set to true to enable image cache usage in the toolbar
     * @param use true if image cache indicator should be displayed
     */
    fun setShowImageCacheIndicator(use:Boolean) {
        imageCacheIndicator = use
    }

    /**
     * Whether built-in HTTP cache is to be used
     * @return true if built-in HTTP cache is enabled
     */
    fun useHttpInterceptor(): Boolean {
        return httpInterceptor
    }

    /**
     * True if opttrace endpoint should be used if available
     * @return true if use of optTrace is enabled
     */
    fun useOptTrace(): Boolean {
        return optTrace
    }

    /**
     * Set to true to enable built-in HTTP cache usage
     * @param use true to enable HTTP caching
     */
    fun setUseHttpInterceptor(use:Boolean) {
        httpInterceptor = use
    }

    fun setUseOptTrace(use: Boolean) {
        optTrace = use
    }

    /**
     * Create proxy settings available to application logic
     * @param deployment deployment to use
     * @param extras Map of extra parameters passed to proxy; at a minimum, this should contain the keys
     * `BINU_KEY_APP_ID`, `BINU_KEY_TOKEN` and `BINU_KEY_CONFIG_URL` or an exception is thrown
     *  @throws NullPointerException if missing details of Binu server
     */
    init {
        if (!extras.containsKey(BINU_KEY_APP_ID) || !extras.containsKey(BINU_KEY_TOKEN)
            || !extras.containsKey(BINU_KEY_CONFIG_URL)
        ) {
            throw NullPointerException(
                "BINU_APP_ID, BINU_TOKEN and BINU_CONFIG_URL" +
                        " must be specified in extras.\nExtras=$extras"
            )
        }
        // The cast assumes the caller passed a mutable map; a read-only map fails later when a
        // value is put.
        mExtras = extras as MutableMap<String, String>
    }

    companion object {
        private const val TAG = "ProxySettings"

        // Extra string keys
        const val BINU_KEY_APP_ID = "binuAppId"
        const val BINU_KEY_TOKEN = "binuToken"
        const val BINU_KEY_CONFIG_URL = "binuConfigUrl"
        const val BINU_KEY_CHANNEL = "channel"
        const val BINU_KEY_PRODUCT_CODE = "productCode"
        const val BINU_KEY_BUILD_ID = "buildId"
        const val BINU_KEY_VERSION_TAG = "versionTag"
        const val BINU_KEY_REFERRAL = "referral"
        const val BINU_KEY_PROXY_DOMAINS = "domains"
        const val BINU_KEY_PROXY_PROTOCOL = "proxyProtocol"  // 'local' for local wrap
        /** The proxy's address, in place of the deployment's (a setting). */
        const val BINU_KEY_PROXY_URL = "proxyUrl"

        const val MOYA_KEY = "moyaKey"

        // Datafree domains
        const val DATAFREE_DOMAINS = "datafreeDomains"

        // minimum values for some settings
        const val LOG_PERIOD_MIN = 60 * 1000  // minimum logging period in ms
        /**
         * These two minimums are not applied by the connectTimeout and readTimeout setters.
         */
        const val CONNECT_TIMEOUT_SECS_MIN = 3
        const val READ_TIMEOUT_SECS_MIN = 3
        const val CACHE_SIZE_BYTE_MIN = 1024
        const val CACHE_MAX_AGE_SECONDS_MIN = 10
        const val CACHE_MAX_STALE_HOURS_MIN = 2
    }
}
