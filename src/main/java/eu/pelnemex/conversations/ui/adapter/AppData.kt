/*
 * Builds one discover entry from its JSON object, reading settings through opt calls with
 * defaults. The init block resolves the app type first, because the type decides the proxy
 * settings, folder contents, moya key and part of visibility. It then reads display and permission
 * flags, derives the moya key, and computes the hidden flag last from flags, sampling, version
 * range, operator lists and wrap url. tryParse wraps the constructor so a failing entry is logged
 * and skipped instead of thrown, and compareTo orders entries by moya key.
 */
package eu.pelnemex.conversations.ui.adapter

import android.app.Activity
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import eu.pelnemex.conversations.binu.services.QuickConversationsService
import eu.pelnemex.conversations.binu.ui.BinuLauncherFragment
import eu.pelnemex.conversations.debug.DebugOptions
import eu.pelnemex.conversations.utils.AppConfig

import java.util.Locale

import kotlin.math.abs
import kotlin.math.min

import nu.bi.moya.R

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity supplies string resources, the installation id used for sampling and the debug
 * toast; mno is matched as-is against the entry's operator whitelist and blacklist.
 */
class AppData(activity: Activity, val mJSON: JSONObject, mno: String?) : Comparable<Any?> {
    val mLabel: String = mJSON.optString("name")
    val mAppNodeUrl: String = mJSON.optString("url")

    val mAppType: AppType
    val mBinuAppId: Int
    val mConfigUrl: String?
    val mProxyProtocol: String
    val mProxyDomains: String
    val mIconUrl: String
    val mIconRes: Int
    val mVideoAppId: Int
    val mAutoPlayThreshold: Float
    /**
     * Holds the child app array only for the three folder types; it is null for every other type
     * and for a folder without an "apps" array.
     */
    var mApps: JSONArray?
    val mDefaultFilePickerMimes: Array<String?>

    /** Wrap URL and title from the optional "wrap" sub-object. Empty / default when absent. */
    val mDynamicWrapUrl: String
    val mDynamicWrapTitle: String
    val mDynamicWrapShowAds: Boolean

    val mStatusBarColour: String
    val mActionBarColour: String
    val mUseDarkIcons: Boolean
    val mShowSplash: Boolean
    val mShowVideoAd: Boolean
    val mAllowRotation: Boolean
    val mUseGaid: Boolean
    val mUseLocation: Boolean
    val mFullScreen: Boolean
    val mUseStorage: Boolean
    val mUseDid: Boolean
    val mUseDidHash: Boolean
    val mJsonEntry: JSONObject = mJSON
    val mEntryId: String
    val mDynamicType: String
    val datafree: Boolean
    val subscription: Boolean

    val mMoyaKey: String
    val hidden: Boolean
    val external: Boolean

    /**
     * Example: with mBinuAppId 42, key "123.moya.binuId.42" becomes "moya.binuId.42" when
     * stripping, while a key without that exact suffix is returned whole either way.
     */
    fun getMoyaKey(stripBinuId: Boolean): String {
        val suffix = String.format(Locale.US, "moya.binuId.%d", mBinuAppId)
        // When stripping, a key ending in the binu id suffix collapses to just that suffix.
        return if (stripBinuId && mMoyaKey.endsWith(suffix)) suffix else mMoyaKey
    }

    enum class AppType {
        WRAP,
        LOCAL_WRAP,
        REACH,
        FOLDER,
        RECENT_FOLDER,
        FAVOURITE_FOLDER,

        UNKNOWN,
    }

    /**
     * Compares the other entry's key against this one, so sorting puts entries in descending
     * moya-key order; a non-AppData argument fails the cast with ClassCastException.
     */
    override fun compareTo(other: Any?): Int {
        val app = other as AppData
        val mk1 = app.getMoyaKey(false)
        val mk2 = this.getMoyaKey(false)
        return if (mk1 == null) {
            if (mk2 == null) 0 else 1
        } else mk2?.let { mk1.compareTo(it) } ?: -1
    }

    companion object {
        /**
         * Any exception from the constructor, including a failed resource lookup, yields null so
         * the caller can drop the entry and keep the rest.
         */
        fun tryParse(activity: Activity, json: JSONObject, mno: String?): AppData? {
            return try {
                AppData(activity, json, mno)
            } catch (e: Exception) {
                Log.w("AppData", "Skipping unparseable discover entry '" + json.optString("moyaKey") + "'", e)
                null
            }
        }

        /**
         * True only when the first version is strictly greater at the first differing numeric
         * component, comparing only as many components as the shorter version has. "8.7.0" vs
         * "8.6.9" is true, "8.7" vs "8.7.1" is false, and a null, empty or non-numeric component
         * gives false.
         */
        fun isVersionGreater(minVersion: String?, maxVersion: String?): Boolean {
            if (minVersion == null || minVersion.isEmpty() || maxVersion == null || maxVersion.isEmpty()) {
                return false
            }
            val v1 = minVersion.split(".")
            val v2 = maxVersion.split(".")
            val length = min(v2.size, v1.size)
            for (i in 0..<length) {
                try {
                    val v1Num = v1[i].toInt()
                    val v2Num = v2[i].toInt()
                    if (v1Num > v2Num) {
                        return true
                    } else if (v1Num < v2Num) {
                        return false
                    }
                } catch (_: NumberFormatException) {
                    return false
                }
            }
            return false
        }

        /**
         * Returns null only when the key is absent. A present value that is not an array yields an
         * empty list, and a whitelist that is empty hides the entry for every mno.
         */
        fun parseMnoList(json: JSONObject, key: String): ArrayList<String?>? {
            if (!json.has(key)) return null
            val list = ArrayList<String?>()
            try {
                val arr = json.getJSONArray(key)
                for (i in 0..<arr.length()) {
                    list.add(arr.getString(i))
                }
            } catch (_: JSONException) {
                // keep the entries read so far
            }
            return list
        }
    }

    init {
        val appTypeStr = mJSON.optString("type")
        // Matching ignores case, so "wrap" maps to WRAP; an empty or unrecognised type becomes
        // UNKNOWN, which always makes the entry hidden.
        mAppType = try {
            AppType.valueOf(appTypeStr.uppercase())
        } catch (_: IllegalArgumentException) {
            AppType.UNKNOWN
        }
        val darkMode = BinuLauncherFragment.darkMode
        // The dark icon is used only when dark mode is on and "iconUrlDark" is present; otherwise
        // "iconUrl" is used, or an empty string if that is missing too.
        mIconUrl = if (darkMode && mJSON.has("iconUrlDark")) {
            mJSON.optString("iconUrlDark")
        } else {
            mJSON.optString("iconUrl")
        }
        // Local wraps have no binu id (-1) and no config url, and carry their own domain list
        // instead of a proxy protocol from JSON.
        if (mAppType == AppType.LOCAL_WRAP) {
            mProxyProtocol = "local"
            mBinuAppId = -1
            mConfigUrl = null
            var proxyDomains = mJSON.optString(
                "domains",
                "[[\"*\", \"e\", \"y\"]]"
            )
            try {
                // The parsed value is discarded; parsing only checks that the string is a list of
                // string lists before it is stored unchanged.
                Gson().fromJson(proxyDomains, object : TypeToken<List<List<String>>>() {}.type)
            } catch (e: Exception) {
                Log.e("AppData", "Invalid proxy domains JSON: $proxyDomains", e)
                if (DebugOptions.isEnabled(activity)) {
                    activity.runOnUiThread {
                        Toast.makeText(
                            activity,
                            "This entry's JSON replaced with a blank default:\n$proxyDomains",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                proxyDomains = "[[\"*\", \"e\", \"y\"]]"
            }
            mProxyDomains = proxyDomains
        } else {
            // Every other type uses the JSON protocol (default "https"), an optional config url, a
            // binu id of 0 when absent, and an empty domain list.
            mProxyProtocol = mJSON.optString("proxyProtocol", "https")
            mConfigUrl =
                if (mJSON.has("configUrl")) mJSON.optString("configUrl") else null
            mBinuAppId = mJSON.optInt("binuAppId")
            mProxyDomains = "[]"
        }

        mJSON.optString("imageServerProtocol", "https")
        mVideoAppId = mJSON.optInt("videoAppId", 0)
        // Defaults to 0.2 when the key is missing.
        mAutoPlayThreshold = mJSON.optDouble("autoPlayThreshold", 0.2).toFloat()
        mIconRes = mJSON.optInt("iconRes")
        mJSON.optInt("appId")

        mApps =
            if (listOf(AppType.FOLDER, AppType.FAVOURITE_FOLDER, AppType.RECENT_FOLDER)
                    .contains(mAppType)
            ) {
                mJSON.optJSONArray("apps")
            } else {
                null
            }

        // --- Optional: dynamic wrap sub-object ---
        var wrapObj: JSONObject? = null
        if (mJSON.has("wrap")) {
            try {
                // A "wrap" value that is not an object is treated as absent, so wrap types then
                // end up hidden for lacking a url.
                wrapObj = mJSON.getJSONObject("wrap")
            } catch (_: JSONException) {
                // treat as absent
            }
        }

        val showProb = mJSON.optInt("showProb", 100)
        val filePickerStr = mJSON.optString("defaultFilePickerMimes", "")
        mDefaultFilePickerMimes = if (filePickerStr.isNotEmpty()) {
            filePickerStr.split(",")
                .toTypedArray()
        } else {
            arrayOfNulls(0)
        }

        if (wrapObj != null) {
            val dynamicWrapUrl = wrapObj.optString("url", "")
            mDynamicWrapUrl = dynamicWrapUrl
            val hasUrl = mDynamicWrapUrl.isNotEmpty()
            // title falls back to the app name when absent and a url is set
            mDynamicWrapTitle = wrapObj.optString("title", if (hasUrl) mLabel else "")
            // Ads default to on when a wrap object exists, but are off when there is no wrap
            // object.
            mDynamicWrapShowAds = wrapObj.optBoolean("binuvid", true)
            if (!hasUrl) {
                Log.w("AppData", mAppType.name + " '" + mJSON.optString("moyaKey") + "': wrap object has no url")
            }
        } else {
            mDynamicWrapUrl = ""
            mDynamicWrapTitle = ""
            mDynamicWrapShowAds = false
            if (mAppType == AppType.WRAP || mAppType == AppType.LOCAL_WRAP) {
                Log.w("AppData", mAppType.name + " '" + mJSON.optString("moyaKey") + "': missing wrap object")
            }
        }

        // --- Optional: other JSON fields ---
        val maxMoyaVersion = mJSON.optString("maxMoyaVersion", "")
        val minMoyaVersion = mJSON.optString("minMoyaVersion", "")
        val mnoWhitelist =
            parseMnoList(mJSON, "mnoWhitelist") // null means "show to all" when absent
        val mnoBlacklist =
            parseMnoList(mJSON, "mnoBlacklist") // null means "show to all" when absent
        mStatusBarColour = mJSON.optString("sbColor", "#000000")
        mActionBarColour = mJSON.optString("abColor", "#000000")
        mUseDarkIcons = mJSON.optBoolean("useDarkIcons", false)
        mShowSplash = mJSON.optBoolean("showSplash", false)
        mJSON.optBoolean("showBanner", false)

        mJSON.optBoolean("overrideTitle", false)
        mShowVideoAd = mJSON.optBoolean("showVideoAd", true)
        mAllowRotation = mJSON.optBoolean("allowRotation", false)
        mUseGaid = mJSON.optBoolean("useGaid", false)
        mUseLocation = mJSON.optBoolean("useLocation", false)
        mFullScreen = mJSON.optBoolean("fullscreen", false)
        mUseStorage = mJSON.optBoolean("useStorage", false)
        mUseDid = mJSON.optBoolean("useDid", false)
        mUseDidHash = mJSON.optBoolean("useDidHash", false)

        mEntryId = mJSON.optString("entryId", "-")
        System.currentTimeMillis()
        mDynamicType = mJSON.optString("DynamicType", "NONE")
        mJSON.optBoolean("notFavOrRecent", false)
        datafree = mJSON.optBoolean("datafree", true)
        subscription = mJSON.optBoolean("subscription", false)

        val hiddenFlag = mJSON.optBoolean("hidden", false)
        val debugOnly = mJSON.optBoolean("debug", false)
        // The key suffix uses the raw JSON binu id, while the hash uses mBinuAppId; the two differ
        // only for LOCAL_WRAP, where mBinuAppId is -1.
        val binuAppIdOpt = mJSON.optInt("binuAppId")
        // Default key: hash of binu app id, label and type, followed by the binu id suffix
        val fullMoyaKey =
            mJSON.optString("moyaKey", (mAppType.toString().hashCode() + ((mBinuAppId + 31) * 31 + mLabel.hashCode()) * 31).toString() + ".moya.binuId." + binuAppIdOpt)

        // Both folder kinds take a fixed key from string resources and ignore any JSON moyaKey, so
        // every entry of the same folder kind shares one key.
        mMoyaKey = when (mAppType) {
            AppType.RECENT_FOLDER -> activity.getString(R.string.recent_folder_moya_key)
            AppType.FAVOURITE_FOLDER -> activity.getString(R.string.favourites_folder_moya_key)
            else -> fullMoyaKey
        }

        // Hidden if any check holds; checks short-circuit in this order: hidden flag,
        // debug gate, showProb sampling, version range, MNO lists, type and wrap url.
        external = mJSON.optBoolean("external", false)
        hidden = (hiddenFlag ||
                (debugOnly && !AppConfig.getBoolean()) ||
                // showProb hides a stable per-installation share of users
                (showProb < 100 && run {
                    // The bucket depends only on installation id and stripped key, so it stays
                    // stable across launches. With showProb 30, buckets 0 to 29 stay visible and
                    // 30 to 99 are hidden.
                    val random =
                        QuickConversationsService.getInstallationId(activity) + "_" + getMoyaKey(true)
                    val resultInt = abs(random.hashCode() % 100)
                    resultInt >= showProb
                }) ||
                isVersionGreater("8.7.0", maxMoyaVersion) ||
                isVersionGreater(minMoyaVersion, "8.7.0") ||
                (mnoWhitelist != null && !mnoWhitelist.contains(mno)) ||
                (mnoBlacklist != null && mnoBlacklist.contains(mno)) ||
                (mAppType == AppType.UNKNOWN) ||
                ((mAppType == AppType.WRAP || mAppType == AppType.LOCAL_WRAP) &&
                        mDynamicWrapUrl.isEmpty()))
    }
}
