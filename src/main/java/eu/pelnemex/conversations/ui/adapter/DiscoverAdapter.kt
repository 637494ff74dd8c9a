/*
 * Drives a launcher's discover list: it holds a catalogue of AppData entries, filters it for
 * display, and tracks recently opened and favourite apps as ordered lists of moya keys. It opens
 * an entry as a folder dialog, as a browser view after an ad, or as a BinuAppActivity. Recent and
 * favourite keys live in companion lists shared by every instance, and each change writes them to
 * the savedAppsStore preferences as Gson JSON. Construction first converts older stored folder
 * entries into key lists through getDynamicFolder and storeAsMoyaKeys, then the init block reloads
 * those lists. When a recent or favourite folder opens, its keys are resolved against mDataset
 * through fromMoyaKeys and GetApp, so keys missing from the catalogue drop out. startWrapApp
 * builds a similar activity launch from navigation parameters instead of from an AppData.
 */
package eu.pelnemex.conversations.ui.adapter

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.core.content.edit
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import eu.pelnemex.conversations.binu.services.QuickConversationsService
import eu.pelnemex.conversations.binu.ui.BinuAppActivity
import eu.pelnemex.conversations.binu.ui.BinuLauncherFolderFragment
import eu.pelnemex.conversations.binu.util.MoyaClient
import eu.pelnemex.conversations.debug.DebugOptions
import eu.pelnemex.conversations.services.ShortcutService
import eu.pelnemex.conversations.ui.ThemedAlertDialog
import eu.pelnemex.conversations.ui.nav.NavigationParameters
import eu.pelnemex.conversations.ui.nav.StandardNavigationParameters
import nu.bi.moya.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Properties and the init block run in declaration order, so the two dynamic folder properties
 * call getDynamicFolder (which needs preferences and mobileOperator) before init reloads the
 * recent and favourite key lists from preferences.
 */
class DiscoverAdapter(val mContext: Activity,
                      val mUser: String,
                      data: ArrayList<AppData>?,
                      val mFragmentManager: FragmentManager) {

    /**
     * A fun interface, so OpenApp can pass a plain Kotlin lambda to showAdThenExecute.
     */
    fun interface AdCompletionCallback {
        fun onAdCompleted()
    }

    /**
     * Full catalogue as given to the constructor; filterData reads it and never changes it, and
     * GetApp searches it.
     */
    val mDataset: ArrayList<AppData> = ArrayList()
    /**
     * Filtered view shown to the user; filterData clears and refills it on every call, and until
     * the first call it holds the same entries as mDataset.
     */
    val mDisplayedDataset: ArrayList<AppData> = ArrayList()

    /**
     * Private preference file that stores the recent and favourite key lists, the older folder
     * entries and the warning opt-out flag.
     */
    val preferences: SharedPreferences = mContext.getSharedPreferences(PREFERENCES_FILE_NAME,
        Context.MODE_PRIVATE)

    /**
     * Read once at construction and passed to every AppData parse in this class.
     */
    val mobileOperator: String = retrieveMobileOperator(mContext)

    /**
     * Folder entries built from the stored RECENT and FAVOURITES data; building them may write the
     * converted key lists to preferences as a side effect.
     */
    val mRecentFolderData: AppData = AppData(mContext, getDynamicFolder(DynamicFolderType.RECENT), mobileOperator)
    val mFavouritesFolderData: AppData = AppData(mContext, getDynamicFolder(DynamicFolderType.FAVOURITES), mobileOperator)

    /**
     * Copies the entries into both lists, so the catalogue and the displayed view start out the
     * same.
     */
    init {
        data?.let {
            mDataset.addAll(it)
            mDisplayedDataset.addAll(it)
        }

        // Replaces the shared companion lists with the saved keys; a missing preference leaves
        // whatever the lists already hold, including keys filled during the same construction by
        // storeAsMoyaKeys.
        preferences.getString("recent", null)?.let {
            RECENT_APPS_DATA.clear()
            RECENT_APPS_DATA.addAll(Gson().fromJson<ArrayList<String>>(it, object : TypeToken<ArrayList<String>>() {}.type))
        }

        preferences.getString("favourite", null)?.let {
            FAVOURITE_APPS_DATA.clear()
            FAVOURITE_APPS_DATA.addAll(Gson().fromJson<ArrayList<String>>(it, object : TypeToken<ArrayList<String>>() {}.type))
        }
    }

    /**
     * Rebuilds mDisplayedDataset from mDataset using a case-insensitive substring match on labels.
     * An empty query shows every visible top-level entry, with each folder replaced by a copy that
     * keeps only its non-hidden children. A non-empty query hides the folders themselves and
     * flattens their matching children into the list. Example: for "news", a folder labelled
     * "News" adds all its visible children, while a folder labelled "Tools" adds only a child
     * labelled "News Reader".
     */
    fun filterData(text: String) {
        val dataToAdd = LinkedHashSet<AppData>()
        val dataSeen = HashSet<String>()
        val query = text.lowercase()
        mDisplayedDataset.clear()
        val emptyQuery = TextUtils.isEmpty(query)

        // A LinkedHashSet keeps the first-seen order of mDataset while collecting the results.
        for (data in mDataset) {
            if (data.hidden) {
                continue
            }

            // When the query is empty this is true for every entry, so an empty folder copy is
            // still shown.
            val parentMatches = emptyQuery || data.mLabel.lowercase().contains(query)
            when (data.mAppType) {
                AppData.AppType.FOLDER, AppData.AppType.RECENT_FOLDER, AppData.AppType.FAVOURITE_FOLDER -> {
                    // Rebuild the folder with only the children that match the query
                    val folderCopy = AppData.tryParse(mContext, data.mJsonEntry, mobileOperator) ?: continue
                    // The copy starts with an empty child array so that hidden or non-matching
                    // children from the source JSON are left out.
                    folderCopy.mApps = JSONArray()
                    val children = data.mApps
                    if (children != null) {
                        for (index in 0 until children.length()) {
                            val childJson = children.optJSONObject(index) ?: continue
                            val child = AppData.tryParse(mContext, childJson, mobileOperator)
                            if (child == null || child.hidden) {
                                continue
                            }
                            // A folder whose own label matches includes all of its visible
                            // children; otherwise each child must match on its own label.
                            if (!parentMatches) {
                                val childLabel = child.mLabel.lowercase()
                                if (!childLabel.contains(query)) {
                                    continue
                                }
                            }
                            folderCopy.mApps!!.put(childJson)
                            // Only with a query are children lifted to the top level. dataSeen.add
                            // returns false for a key already taken, so an app found in two
                            // folders, or both in a folder and at the top level, appears once;
                            // entries without a key are never deduplicated.
                            if (!emptyQuery) {
                                val childKey = child.getMoyaKey(false)
                                if (childKey == null || dataSeen.add(childKey)) {
                                    dataToAdd.add(child)
                                }
                            }
                        }
                    }
                    // Folders appear only for the empty query; parentMatches is always true then,
                    // so this adds every parsable folder, including empty ones.
                    if (emptyQuery && (folderCopy.mApps!!.length() > 0 || parentMatches)) {
                        dataToAdd.add(folderCopy)
                    }
                }
                else -> {
                    // With a query, top-level apps share the same key dedupe as folder children,
                    // so whichever comes first in mDataset wins.
                    if (parentMatches) {
                        if (emptyQuery) {
                            dataToAdd.add(data)
                        } else {
                            val moyaKey = data.getMoyaKey(false)
                            if (moyaKey == null || dataSeen.add(moyaKey)) {
                                dataToAdd.add(data)
                            }
                        }
                    }
                }
            }
        }

        mDisplayedDataset.addAll(dataToAdd)
    }

    /**
     * Builds the JSON for a recent or favourites folder: a name, a type and an icon resource, plus
     * an "apps" array. The apps come from older data stored under the type's name when that data
     * exists, and otherwise the array is empty.
     */
    fun getDynamicFolder(type: DynamicFolderType): JSONObject {
        val prefs = preferences
        val context = mContext

        val folder = JSONObject()
        try {
            folder.put("name", context.getString(type.folderNameRes))
            folder.put("type", type.mAppType)

            val typedValue = TypedValue()
            // Resolves the type's theme attribute to a concrete resource id, following references,
            // so the folder icon matches the current theme.
            context.theme.resolveAttribute(type.iconRes, typedValue, true)
            folder.put("iconRes", typedValue.resourceId)

            // Older storage kept a whole JSON object holding an "apps" array under the type's
            // name; an absent or empty array becomes an empty one in the folder.
            prefs.getString(type.name, null)?.let {
                val apps = JSONObject(it).optJSONArray("apps")
                folder.put("apps", if (apps != null && apps.length() > 0) apps else JSONArray())
                // Passes the raw array, which may be null, so conversion to the key list happens
                // at most once, as long as no key list is saved yet.
                storeAsMoyaKeys(apps, type)
                return folder
            }

            folder.put("apps", JSONArray())
        } catch (e: JSONException) {
            Log.e(TAG, "Error building dynamic folder for ${type.name}", e)
            // Malformed stored JSON is dropped, so the next build does not fail on it again; the
            // returned object keeps the fields put before the error.
            prefs.edit { remove(type.name) }
        }
        return folder
    }

    // Converts stored folder entries into the key list, unless a key list is already saved
    fun storeAsMoyaKeys(apps: JSONArray?, type: DynamicFolderType) {
        // Only RECENT maps to the recent list and key; any other type writes to the favourite list
        // and key.
        val preferenceKey = if (type == DynamicFolderType.RECENT) RECENT_APPS_PREFERENCE_KEY else FAVOURITE_APPS_PREFERENCE_KEY
        val moyaKeys = if (type == DynamicFolderType.RECENT) RECENT_APPS_DATA else FAVOURITE_APPS_DATA
        val prefs = preferences

        // The in-memory list is cleared and refilled only when no key list has been persisted yet.
        // Entries lacking a non-empty "moyaKey" are skipped.
        if (prefs.getString(preferenceKey, null) == null && apps != null) {
            moyaKeys.clear()
            for (index in 0 until apps.length()) {
                val item = apps.optJSONObject(index) ?: continue
                val moyaKey = item.optString("moyaKey", "")
                if (moyaKey.isNotEmpty()) {
                    moyaKeys.add(moyaKey)
                }
            }
            // An empty result is not saved, so the conversion is tried again on the next
            // construction.
            if (moyaKeys.isNotEmpty()) {
                prefs.edit { putString(preferenceKey, Gson().toJson(moyaKeys)) }
            }
        }
    }

    /**
     * Moves the app's key to the front of the shared favourites, keeping at most
     * FAVOURITE_APPS_LIMIT keys. Example: with 16 keys stored and a new key, the last key is
     * dropped and the new one goes to index 0, leaving 16. Re-adding an existing key removes it
     * first, so the list shrinks to 15 and nothing else is dropped. Apps without a key are
     * ignored, with no toast and no save.
     */
    fun addToFavourites(app: AppData) {
        val key = app.getMoyaKey(false) ?: return
        val favourites = FAVOURITE_APPS_DATA
        favourites.remove(key)
        // Checking for equality is enough because every insertion goes through this method, which
        // keeps the size at or below the limit.
        if (favourites.size == FAVOURITE_APPS_LIMIT) {
            favourites.removeAt(favourites.size - 1)
        }
        favourites.add(0, key)
        Toast.makeText(mContext, mContext.getText(R.string.added_to_favourites), Toast.LENGTH_SHORT).show()
        preferences.edit {
            putString(FAVOURITE_APPS_PREFERENCE_KEY, Gson().toJson(favourites))
        }
    }

    /**
     * With removeAll the whole list is cleared and a toast is shown. Otherwise only the given key
     * is removed, and a null key changes nothing. The list is written back in every case.
     */
    fun removeFavourite(key: String?, removeAll: Boolean) {
        val favourites = FAVOURITE_APPS_DATA
        if (removeAll) {
            favourites.clear()
            Toast.makeText(mContext, mContext.getText(R.string.cleared), Toast.LENGTH_SHORT).show()
        } else if (key != null) {
            favourites.remove(key)
        }
        preferences.edit {
            putString(FAVOURITE_APPS_PREFERENCE_KEY, Gson().toJson(favourites))
        }
    }

    /**
     * Works like addToFavourites for the recent list, capped at RECENT_APPS_LIMIT, but shows no
     * toast; OpenApp calls it for every app it launches.
     */
    fun pushRecent(app: AppData) {
        val key = app.getMoyaKey(false) ?: return
        val recents = RECENT_APPS_DATA
        recents.remove(key)
        if (recents.size == RECENT_APPS_LIMIT) {
            recents.removeAt(recents.size - 1)
        }
        recents.add(0, key)
        preferences.edit {
            putString(RECENT_APPS_PREFERENCE_KEY, Gson().toJson(recents))
        }
    }

    /**
     * Works like removeFavourite but acts on the recent list.
     */
    fun removeRecent(key: String?, removeAll: Boolean) {
        val recents = RECENT_APPS_DATA
        if (removeAll) {
            recents.clear()
            Toast.makeText(mContext, mContext.getText(R.string.cleared), Toast.LENGTH_SHORT).show()
        } else if (key != null) {
            recents.remove(key)
        }
        preferences.edit {
            putString(RECENT_APPS_PREFERENCE_KEY, Gson().toJson(recents))
        }
    }

    /**
     * Compares mDynamicType with the strings "RECENT" and "FAVOURITES"; any other value, or an app
     * without a key, leaves both lists unchanged.
     */
    fun removeFromDynamicFolder(app: AppData) {
        val dynamicType = app.mDynamicType
        val key = app.getMoyaKey(false)

        when {
            key == null -> return
            dynamicType == "RECENT" -> removeRecent(key, false)
            dynamicType == "FAVOURITES" -> removeFavourite(key, false)
        }
    }

    /**
     * Entries marked datafree open at once. Other entries show a warning dialog first, unless the
     * user has already chosen to skip it.
     */
    fun openAppFromLauncher(context: Context, app: AppData) {
        if (app.datafree) {
            OpenApp(context, app)
            return
        }

        val tryOpenApp = Runnable { OpenApp(context, app) }
        // This flag is set only from the dialog's checkbox below, and nothing in this class clears
        // it.
        if (preferences.getBoolean("ignore_warning_discover_app", false)) {
            tryOpenApp.run()
            return
        }

        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.dialog_datafree, null, false)
        val text = view.findViewById<TextView>(R.id.text)
        val ignoreWarning = view.findViewById<CheckBox>(R.id.ignore_warning)
        text.setText(R.string.notification_not_datafree_subtitle)

        val builder = ThemedAlertDialog.Builder(mContext)
        builder.setView(view)
        builder.setPositiveButton(R.string.ok) { _, _ ->
            if (ignoreWarning.isChecked) {
                // The opt-out is saved only when the user confirms with OK; Cancel neither saves
                // it nor opens the app.
                preferences.edit { putBoolean("ignore_warning_discover_app", true) }
            }
            tryOpenApp.run()
        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.create().show()
    }

    /**
     * Creates a home-screen shortcut that carries the app's label and moya key; apps without a key
     * are skipped.
     */
    fun createShortcut(app: AppData) {
        val context = mContext
        val label = app.mLabel
        val key = app.getMoyaKey(false) ?: return

        try {
            // Android O and later go through createForDiscoverApp; older versions use
            // createForDiscover.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ShortcutService.createForDiscoverApp(context, label, key)
            } else {
                ShortcutService.createForDiscover(context, label, key)
            }
        } catch (e: IllegalArgumentException) {
            // Only the "already exists but disabled" message produces a toast; any other
            // IllegalArgumentException is caught with no feedback.
            if (e.message != null && e.message!!.contains("already exists but disabled")) {
                Toast.makeText(context, R.string.shortcut_disabled_err, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Searches mDataset in order and returns the first entry whose moya key equals itemKey; a null
     * key returns null. Children are searched only inside FOLDER entries, not inside recent or
     * favourite folders, and they are matched on their raw "moyaKey" field. A child that fails to
     * parse is skipped and the search goes on.
     */
    fun GetApp(itemKey: String?): AppData? {
        if (itemKey != null) {
            for (item in mDataset) {
                val moyaKey = item.getMoyaKey(false)
                if (moyaKey != null && moyaKey == itemKey) {
                    return item
                }

                if (item.mAppType == AppData.AppType.FOLDER) {
                    val apps = item.mApps
                    if (apps != null && apps.length() > 0) {
                        val count = apps.length()
                        for (i in 0 until count) {
                            val entry = apps.optJSONObject(i) ?: continue
                            if (entry.optString("moyaKey") == itemKey) {
                                val app = AppData.tryParse(mContext, entry, mobileOperator)
                                if (app != null) {
                                    return app
                                }
                            }
                        }
                    }
                }
            }
        }

        return null
    }

    /**
     * Resolves each key through GetApp, keeping the order of the list and skipping keys that no
     * longer match any catalogue entry.
     */
    fun fromMoyaKeys(moyaKeys: ArrayList<String>): JSONArray {
        val apps = JSONArray()
        for (key in moyaKeys) {
            GetApp(key)?.let { apps.put(it.mJSON) }
        }
        return apps
    }

    // Shows an ad and runs the callback once the ad activity reports that it has finished
    fun showAdThenExecute(binuId: Int, moyaKey: String?, analyticsKey: String, onAdCompleted: AdCompletionCallback?) {
        // Registered before the ad starts so that a finish broadcast cannot arrive before anyone
        // is listening. The receiver unregisters itself on the first broadcast, so the callback
        // runs at most once for each call.
        val adFinishedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    // An IllegalArgumentException means the receiver was already unregistered, and
                    // it is ignored so the callback still runs.
                    mContext.applicationContext.unregisterReceiver(this)
                } catch (e: IllegalArgumentException) {
                }
                onAdCompleted?.onAdCompleted()
            }
        }
        val context = mContext

        // From Tiramisu the flag must be given; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app. The application context keeps the receiver alive beyond the
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.applicationContext.registerReceiver(adFinishedReceiver,
                IntentFilter("AD_ACTIVITY_FINISHED"),
                Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.applicationContext.registerReceiver(adFinishedReceiver,
                IntentFilter("AD_ACTIVITY_FINISHED"))
        }

        // The ad is started only after the receiver is in place.
        MoyaClient.showAd(context, binuId, moyaKey, MoyaClient.getTypeOfNetwork(), 0f, true, analyticsKey)
    }

    /**
     * Launches an entry according to its type. Folders open a dialog or show an empty-folder
     * toast. Wrap entries without a URL are refused. REACH entries open a browser view after an
     * ad. Every other type, and wrap entries with a URL, start BinuAppActivity. Every launch that
     * goes ahead first records the app in the recent list.
     */
    fun OpenApp(context: Context, app: AppData) {
        val dynamicWrapUrl = app.mDynamicWrapUrl
        val useLocation = app.mUseLocation
        val sbColor = app.mStatusBarColour
        val abColor = app.mActionBarColour
        val binuAppId = app.mBinuAppId
        val videoAppId = app.mVideoAppId
        val moyaKey = app.mMoyaKey
        val useGaid = app.mUseGaid
        val useDid = app.mUseDid
        val useDidHash = app.mUseDidHash
        // Optional identifiers that are added to REACH URLs or passed as extras only when the
        // app's flags ask for them.
        val gaid = PreferenceManager.getDefaultSharedPreferences(context).getString("ga-id", "")!!
        val did = QuickConversationsService.getInstallationId(context)

        when (app.mAppType) {
            AppData.AppType.FOLDER, AppData.AppType.RECENT_FOLDER, AppData.AppType.FAVOURITE_FOLDER -> {
                val type = app.mAppType
                // Recent and favourite folders are rebuilt from the current key lists at open
                // time, so their contents follow recent pushes and removals; plain folders keep
                // their stored children.
                val apps: JSONArray? = when (type) {
                    AppData.AppType.FAVOURITE_FOLDER -> fromMoyaKeys(FAVOURITE_APPS_DATA)
                    AppData.AppType.RECENT_FOLDER -> fromMoyaKeys(RECENT_APPS_DATA)
                    else -> app.mApps
                }
                // Overwrites the folder entry's own child array, so the caller's AppData keeps the
                // resolved list afterwards.
                app.mApps = apps

                // The dialog gets its children as a JSON string, and the operator is read again
                // here rather than taken from mobileOperator.
                if (apps != null && apps.length() > 0) {
                    val folderFragment = BinuLauncherFolderFragment()
                    val extras = Bundle()
                    extras.putString("username", mUser)
                    extras.putString("moya_key", app.getMoyaKey(true))
                    extras.putString("folder_type", type.name)
                    extras.putString("apps_json", app.mApps?.toString())
                    extras.putString("action_bar_color", abColor)
                    extras.putString("status_bar_color", sbColor)
                    extras.putString("mobile_operator", retrieveMobileOperator(context))
                    folderFragment.arguments = extras
                    folderFragment.show(mFragmentManager, "FolderDialog")
                } else {
                    if (type == AppData.AppType.FAVOURITE_FOLDER) {
                        Toast.makeText(context, context.getString(R.string.no_items_in_fav_folder), Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, context.getString(R.string.no_items_in_folder), Toast.LENGTH_SHORT).show()
                    }
                }
                return
            }
            // A wrap entry needs a URL; without one it only logs a message and shows a toast, and
            // it is not added to recents.
            AppData.AppType.WRAP, AppData.AppType.LOCAL_WRAP -> {
                if (dynamicWrapUrl.isEmpty()) {
                    Log.w(TAG, "Refusing to open '$moyaKey': ${app.mAppType.name} entry has no wrap url")
                    Toast.makeText(context, R.string.temporarily_unavailable, Toast.LENGTH_LONG).show()
                    return
                }
            }
            else -> {}
        }

        // REACH entries open their node URL in whatever app handles ACTION_VIEW, after an ad.
        if (app.mAppType == AppData.AppType.REACH) {
            pushRecent(app)
            var nodeUri = Uri.parse(app.mAppNodeUrl)
            // The advertising id and installation id are added as query parameters only when their
            // flag is set and the value is non-empty.
            if (useGaid || useDid || useDidHash) {
                val builder = nodeUri.buildUpon()
                if (useGaid && gaid.isNotEmpty()) {
                    builder.appendQueryParameter("x-binu-gaid", gaid)
                }
                if (useDid && did.isNotEmpty()) {
                    builder.appendQueryParameter("x-binu-did", did)
                }
                // The installation id is appended to any existing fragment, joined with "&".
                // Example: fragment "a=1" becomes "a=1&x-binu-did=<did>", and with no fragment it
                // becomes "x-binu-did=<did>".
                if (useDidHash && did.isNotEmpty()) {
                    val existingFragment = nodeUri.fragment
                    val prefix = if (existingFragment != null && existingFragment.isNotEmpty()) "$existingFragment&" else ""
                    builder.fragment("${prefix}x-binu-did=$did")
                }
                nodeUri = builder.build()
            }
            val targetUri = nodeUri
            // A non-zero videoAppId takes priority over binuAppId as the id shown with the ad.
            showAdThenExecute(if (videoAppId != 0) videoAppId else binuAppId, moyaKey, "reach") {
                context.startActivity(Intent(Intent.ACTION_VIEW, targetUri))
            }
            return
        }

        // Every remaining type launches BinuAppActivity with the entry's settings copied into
        // extras.
        pushRecent(app)
        // Because "moyaKey" is put twice, the later value from getMoyaKey(true) is the one the
        // activity receives.
        val launchIntent = Intent(context, BinuAppActivity::class.java)
            .putExtra("ParentClassSource", context::class.java)
            .putExtra("deployment", "PRODUCTION")
            .putExtra("allowRotation", app.mAllowRotation)
            .putExtra("binuAppId", binuAppId)
            .putExtra("moyaKey", moyaKey)
            .putExtra("videoAppId", videoAppId)
            .putExtra("autoPlayThreshold", app.mAutoPlayThreshold)
            .putExtra("overrideTitle", false)
            .putExtra("abColor", abColor)
            .putExtra("sbColor", sbColor)
            .putExtra("dynamicWrapUrl", dynamicWrapUrl)
            .putExtra("defaultFilePickerMimes", app.mDefaultFilePickerMimes)
            .putExtra("dynamicWrapTitle", app.mDynamicWrapTitle)
            .putExtra("dynamicWrapShowAds", app.mDynamicWrapShowAds)
            .putExtra("channel", "MYA")
            .putExtra("showSplash", app.mShowSplash)
            .putExtra("showVideoAd", app.mShowVideoAd)
            .putExtra("useGaid", useGaid)
            .putExtra("gaid", gaid)
            .putExtra("datafreeDomains", "zr-alpha.example,*.zr-alpha.example,zr-beta.example,*.zr-beta.example,zr-gamma.example,*.zr-gamma.example,nc-delta.example,*.nc-delta.example,nc-epsilon.example,*.nc-epsilon.example".split(",").toTypedArray())
            .putExtra("useDid", useDid)
            .putExtra("useDidHash", useDidHash)
            .putExtra("proxyProtocol", app.mProxyProtocol)
            .putExtra("proxyDomains", app.mProxyDomains)
            .putExtra("configUrl", app.mConfigUrl)
            .putExtra("did", did)
            .putExtra("dynamicDebugging", DebugOptions.isEnabled(context))
            .putExtra("moyaKey", app.getMoyaKey(true))
            .putExtra("abDarkIcon", app.mUseDarkIcons)
            .putExtra("useLocation", useLocation)
            .putExtra("fullscreen", app.mFullScreen)
            .putExtra("useStorage", app.mUseStorage)
        // The activity starts only after WrapLocationPermission has dealt with location for apps
        // that request it.
        WrapLocationPermission.launchWhenSettled(mContext, useLocation) {
            context.startActivity(launchIntent)
        }
    }

    companion object {

        private const val TAG = "DiscoverAdapter"
        private const val PREFERENCES_FILE_NAME = "savedAppsStore"
        private const val RECENT_APPS_PREFERENCE_KEY = "recent"
        private const val FAVOURITE_APPS_PREFERENCE_KEY = "favourite"
        /**
         * Recent and favourite lists both hold at most 16 keys; pushRecent and addToFavourites
         * enforce this.
         */
        private const val RECENT_APPS_LIMIT = 16
        private const val FAVOURITE_APPS_LIMIT = 16

        /**
         * Shared by every DiscoverAdapter in the process; each constructor overwrites it from
         * preferences, and JvmField lets Java callers read the list directly.
         */
        @JvmField
        val RECENT_APPS_DATA = ArrayList<String>()

        @JvmField
        val FAVOURITE_APPS_DATA = ArrayList<String>()

        /**
         * Returns TelephonyManager's network operator code, or an empty string when no telephony
         * service is available.
         */
        fun retrieveMobileOperator(context: Context): String {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            return manager?.networkOperator ?: ""
        }

        /**
         * Starts BinuAppActivity from navigation parameters whose values are mostly strings. A
         * missing wrap URL stops the launch with a toast. localProxy changes the proxy settings
         * and the app id, and lockedDown forces a fullscreen view with no banner and no back
         * navigation.
         */
        fun startWrapApp(activity: ComponentActivity, parameters: NavigationParameters, localProxy: Boolean,
                         lockedDown: Boolean) {
            val bundle = parameters.parameters
            // Boolean settings arrive as strings; parseBoolean treats "true" in any letter case as
            // true and any other value, or a missing key, as false.
            fun flag(key: String): Boolean = java.lang.Boolean.parseBoolean(bundle.getString(key, "false"))

            val dynamicWrapUrl: String = bundle.getString(StandardNavigationParameters.APP_DYNAMIC_WRAP_URL, "")
            // No activity starts and no extras are built when the URL is missing or empty.
            if (dynamicWrapUrl.isEmpty()) {
                Log.w("DiscoverAppLauncher", "Refusing to start wrap without a url: " + parameters.key)
                Toast.makeText(activity, R.string.temporarily_unavailable, Toast.LENGTH_LONG).show()
                return
            }
            val useLocation = flag(StandardNavigationParameters.APP_USE_LOCATION)
            val gaid = PreferenceManager.getDefaultSharedPreferences(activity).getString("ga-id", "")!!
            val did = QuickConversationsService.getInstallationId(activity)

            // An explicit moyaKey parameter takes priority over the one derived from the app id
            // below.
            var moyaKey: String? = if (bundle.containsKey("moyaKey")) bundle.getString("moyaKey") else null
            val binuAppIdKey = StandardNavigationParameters.APP_BINU_APPID
            val binuAppIdText: String? = if (bundle.containsKey(binuAppIdKey)) bundle.getString(binuAppIdKey) else null
            // The app id and video id must be decimal integer text when present, because parseInt
            // throws on anything else; a missing video id counts as 0.
            val binuAppId: Int? = binuAppIdText?.let { Integer.parseInt(it) }
            val videoAppIdText: String = bundle.getString(StandardNavigationParameters.VIDEO_APP_ID, "0")
            val videoAppId = Integer.parseInt(videoAppIdText)
            // Without an explicit key, one is derived from the app id; for example, app id 42
            // gives "moya.binuId.42".
            if (moyaKey == null && binuAppId != null) {
                moyaKey = "moya.binuId.$binuAppId"
            }

            val intent = Intent(activity, BinuAppActivity::class.java)
                .putExtra("ParentClassSource", activity::class.java)
                .putExtra("deployment", "PRODUCTION")
                .putExtra("overrideTitle", false)
                .putExtra("abColor", bundle.getString(StandardNavigationParameters.APP_ACTIONBAR_COLOR, "#1C194B"))
                .putExtra("sbColor", bundle.getString(StandardNavigationParameters.APP_STATUSBAR_COLOR, "#1C194B"))
                .putExtra("channel", "MYA")
                .putExtra("showSplash", flag(StandardNavigationParameters.APP_SHOW_SPLASH))
                .putExtra("allowRotation", flag(StandardNavigationParameters.APP_ALLOW_ROTATION))
                .putExtra("showVideoAd", flag(StandardNavigationParameters.APP_SHOW_VIDEOAD))
                .putExtra("useGaid", flag(StandardNavigationParameters.APP_USE_GAID))
                .putExtra("dynamicWrapUrl", dynamicWrapUrl)
                .putExtra("defaultFilePickerMimes",
                    bundle.getStringArray(StandardNavigationParameters.INTENT_DEFAULT_FILE_PICKER_MIMES))
                .putExtra("dynamicWrapTitle", bundle.getString(StandardNavigationParameters.APP_DYNAMIC_WRAP_TITLE, ""))
                .putExtra("dynamicWrapShowAds",
                    bundle.getBoolean(StandardNavigationParameters.INTENT_DYNAMIC_WRAP_SHOW_ADS, true))
                .putExtra("gaid", gaid)
                .putExtra("useDid", flag(StandardNavigationParameters.APP_USE_DID))
                .putExtra("did", did)
                .putExtra("videoAppId", videoAppId)
                .putExtra("dynamicDebugging", DebugOptions.isEnabled(activity))
                .putExtra("abDarkIcon", flag(StandardNavigationParameters.APP_ACTIONBAR_ICON_DARK))
                .putExtra("useLocation", useLocation)
                .putExtra("useStorage", flag(StandardNavigationParameters.APP_USE_STORAGE))
            // A local proxy uses the "local" protocol, sets the app id to -1 and falls back to the
            // fixed default proxy-domain list when none is given.
            if (localProxy) {
                intent.putExtra("proxyProtocol", "local")
                intent.putExtra("binuAppId", -1)
                intent.putExtra("proxyDomains",
                    bundle.getString(StandardNavigationParameters.APP_PROXY_DOMAINS, "[[\"*\", \"e\", \"y\"]]"))
            } else {
                // Otherwise the protocol defaults to "https" and the parsed app id is passed on.
                intent.putExtra("proxyProtocol",
                    bundle.getString(StandardNavigationParameters.APP_PROXY_PROTOCOL, "https"))
                intent.putExtra("binuAppId", binuAppId)
            }
            if (moyaKey != null) {
                intent.putExtra("moyaKey", moyaKey)
            }
            val configUrlKey = StandardNavigationParameters.APP_CONFIG_URL
            if (bundle.containsKey(configUrlKey)) {
                intent.putExtra("configUrl", bundle.getString(configUrlKey))
            }
            // Locked-down mode ignores the fullscreen parameter and always sets fullscreen along
            // with its other two flags.
            if (lockedDown) {
                intent.putExtra("showBanner", false)
                intent.putExtra("fullscreen", true)
                intent.putExtra("disableBack", true)
            } else {
                intent.putExtra("fullscreen", flag(StandardNavigationParameters.APP_FULLSCREEN))
            }
            // As in OpenApp, the launch waits until WrapLocationPermission has handled location.
            WrapLocationPermission.launchWhenSettled(activity, useLocation) {
                activity.startActivity(intent)
            }
        }
    }

}
