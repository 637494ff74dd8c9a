/*
 * Holds what goes into the session context: a persistent device id plus the latest lifecycle
 * event, subscriber id and page. init must run before getSession, which returns null until both
 * the id and BinuProxy.settings exist. reset clears the per-session values but keeps the device
 * id.
 */
package nu.bi.binuproxy.session

import android.app.Activity
import android.content.Context
import java.util.UUID
import nu.bi.binuproxy.BinuProxy
import nu.bi.binuproxy.ProxySettings
import org.json.JSONObject

/**
 * Keeps the device id and the session context sent to the proxy in X-Binu-Context.
 */
object SessionManager {
    private var deviceId: String? = null
    private var lastEvent: BinuProxy.Event? = null
    /** The subscriber id a page gave (dfreeCustUid), sent in the context. */
    var subscriberUid: String? = null
    private var lastPage: String? = null

    /**
     * Loads the device id kept in the BinuProxy preferences, making one on first use.
     */
    @JvmStatic
    fun init(context: Context) {
        val prefs = context.getSharedPreferences(BinuProxy.BINU_PREF_NAME, Context.MODE_PRIVATE)
        // A UUID is made only when none is stored under did. apply writes it in the background, so
        // the value in memory is the one used meanwhile.
        deviceId = prefs.getString("did", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("did", it).apply() }
    }

    @JvmStatic
    fun getDeviceId(): String? = deviceId

    /**
     * @return the session context as JSON: the settings' app, channel, build and referral extras,
     * the device id, network and datafree status, SIM id and last lifecycle event; null before init
     */
    @JvmStatic
    fun getSession(): String? {
        val settings = BinuProxy.settings
        if (settings == null || deviceId == null) return null
        val json = JSONObject()
        for (key in listOf(ProxySettings.BINU_KEY_APP_ID, ProxySettings.BINU_KEY_CHANNEL,
                ProxySettings.BINU_KEY_PRODUCT_CODE, ProxySettings.BINU_KEY_BUILD_ID,
                ProxySettings.BINU_KEY_VERSION_TAG, ProxySettings.BINU_KEY_REFERRAL)) {
            // putOpt skips null values, so an extra missing from the settings is left out of the
            // JSON rather than written as null.
            json.putOpt(key, settings.mExtras[key])
        }
        // The status fields carry enum names, for example net WIFI, and simId is -1 while
        // Connection has none.
        return json.put("did", deviceId).put("net", BinuProxy.NET_STATUS.name)
            .put("free", BinuProxy.FREE_STATUS.name).put("simId", Connection.simId)
            .putOpt("event", lastEvent?.name).putOpt("custUid", subscriberUid).putOpt("page", lastPage).toString()
    }

    @JvmStatic
    fun onLifecycleEvent(activity: Activity, event: BinuProxy.Event) {
        lastEvent = event
    }

    /** A page the web view navigates to, kept for the context. */
    @JvmStatic
    fun onNavigate(context: Context, url: String, title: String?) {
        lastPage = url
    }

    fun setFreeStatus(status: BinuProxy.FreeStatus, notify: Boolean) {
        // With notify, the change goes through BinuProxy.onNetworkChange as a status change;
        // without it, FREE_STATUS is set directly and nothing is told.
        if (notify) BinuProxy.onNetworkChange(BinuProxy.NETWORK_STATUS_CHANGE, status)
        else BinuProxy.FREE_STATUS = status
    }

    @JvmStatic
    fun reset() {
        lastEvent = null
        subscriberUid = null
        lastPage = null
    }
}
