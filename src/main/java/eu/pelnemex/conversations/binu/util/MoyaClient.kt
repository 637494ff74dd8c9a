/*
 * Connects the app to the video-ad library. reInit stores the application context and registers
 * this object as the library's moyaFunctions. Properties such as context and vapId are read
 * through that stored context, so reInit must run first. showAd writes the auto-play threshold to
 * the library's preferences and then starts AdvActivity with the app id, key and pre-app flag. The
 * web-app overload takes those ids from the calling activity's intent.
 */
package eu.pelnemex.conversations.binu.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.bralerel.videoadlib.AdvActivity
import com.bralerel.videoadlib.MoyaFunctions
import com.bralerel.videoadlib.controller.AdsLibraryBase
import com.bralerel.videoadlib.controller.VideoAdHelper
import com.bralerel.videoadlib.moyaFunctions
import com.bralerel.videoadlib.utility.getAdsDebug
import com.bralerel.videoadlib.utility.getPreferences
import com.bralerel.videoadlib.utility.getTypeOfNetwork
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

/**
 * The app's video-ad client on the ad library: initialised when the app starts (and again from the
 * debug options), it fetches the playlist and settings in the background; showAd opens the ad
 * screen, which plays a downloaded ad or, with none ready, records why and has one downloaded.
 */
object MoyaClient : AdsLibraryBase(), MoyaFunctions {

    /**
     * Only a weak reference is held, so the object does not keep the context alive; reInit sets
     * it.
     */
    @JvmStatic
    var appContextRef: WeakReference<Context>? = null

    /**
     * Throws if reInit has not run or the context has been collected.
     */
    override val context: Context
        get() = appContextRef!!.get()!!

    /** The ad the debug options force (vap_id_opts, {"vapId": n}), only while ads debugging is on. */
    override val vapId: Int?
        get() = PreferenceManager.getDefaultSharedPreferences(context).getString("vap_id_opts", null)
            ?.takeIf { context.getAdsDebug() }
            ?.let { try { JSONObject(it).getInt("vapId") } catch (e: JSONException) { null } }

    /**
     * The steps run in order: the context is stored before moyaFunctions points here, so the
     * library finds a readable context when it calls back. Then pending ad stats are flushed.
     */
    fun reInit(context: Context) {
        appContextRef = WeakReference(context.applicationContext)
        moyaFunctions = this
        VideoAdHelper.flushAdStatsThread(context.applicationContext, true, null)
    }

    /**
     * Unlike context, this never throws: without a stored context it returns "O".
     */
    fun getTypeOfNetwork(): String = appContextRef?.get()?.getTypeOfNetwork() ?: "O"

    /** AdvActivity broadcasts AD_ACTIVITY_FINISHED when it is done, whether or not an ad played. */
    fun showAd(activity: Activity, binuId: Int, moyaKey: String?, networkType: String, threshold: Float,
               preApp: Boolean, analyticsKey: String) {
        // The threshold reaches the library through the ADS_CLIENT_INFO preferences, not the
        // intent; it is written before the activity starts.
        activity.getPreferences("ADS_CLIENT_INFO").edit { putFloat("AD_AUTO_PLAY_THRESHOLD", threshold) }
        // The ad screen receives binuId as VID, the key as MOYA_KEY and preApp as IS_PRE_APP_AD.
        activity.startActivity(Intent(activity, AdvActivity::class.java)
            .putExtra("VID", binuId).putExtra("MOYA_KEY", moyaKey).putExtra("IS_PRE_APP_AD", preApp))
    }

    /** From a web app: the ad is for the app the web-app screen was opened with. */
    fun showAd(threshold: Float, activity: Activity) {
        val intent = activity.intent
        // A videoAppId of 0 means it is absent, so binuAppId is used instead: videoAppId 0 and
        // binuAppId 12 give 12, and with neither present the id is 0.
        val videoAppId = intent.getIntExtra("videoAppId", 0)
        showAd(activity, if (videoAppId != 0) videoAppId else intent.getIntExtra("binuAppId", 0),
            intent.getStringExtra("moyaKey"), getTypeOfNetwork(), threshold, false, "")
    }
}
