/*
 * Shows a Compose launcher of apps fetched from a remote feed, with the view model holding the
 * list, loading flag, query and refresh offer that the screen collects. onCreate builds the
 * adapter, the app store around it and the view model, and seeds the list from the shared
 * cachedApps. onViewCreated then starts fetchApps, and the fetch outcome is handled by
 * onAppsFetched and showErrorSnackbar. A moya key passed in arguments makes the first successful
 * fetch open that app rather than push the new list to the view model. Refresh and cache clearing
 * both empty cachedApps before fetching again.
 */
package eu.pelnemex.conversations.binu.ui

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import eu.pelnemex.conversations.binu.network.LauncherRequest
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.debug.DebugOptions
import eu.pelnemex.conversations.debug.settings.AppCacheClearer
import eu.pelnemex.conversations.ui.ConversationsActivity
import eu.pelnemex.conversations.ui.XmppActivity
import eu.pelnemex.conversations.ui.adapter.AppData
import eu.pelnemex.conversations.ui.adapter.DiscoverAdapter
import eu.pelnemex.conversations.ui.adapter.DiscoverFeedParser
import eu.pelnemex.conversations.utils.ThemeHelper
import nu.bi.moya.R
import okhttp3.Response

class BinuLauncherFragment : Fragment(), SessionActivity {
    lateinit var viewModel: DiscoverLauncherViewModel
    lateinit var adapterDelegate: DiscoverAdapter
    lateinit var appStore: AdapterBackedDiscoverAppStore
    /**
     * Compose state, so the screen recomposes when onResume re-reads the debug option.
     */
    var debugEnabled by mutableStateOf(false)
    var user: String = ""
    /**
     * While non-null, a successful fetch does not replace the shown list; onAppsFetched clears it
     * after that fetch.
     */
    var pendingOpenMoyaKey: String? = null

    companion object {
        @Volatile var cachedApps: List<AppData> = emptyList()
        @Volatile var darkMode: Boolean = false
    }

    override val moyaKey: String = "moya.discover"
    override fun fineTracking(): Boolean = false
    override fun minSessionSeconds(): Int = 5

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing username becomes "" rather than null.
        user = arguments?.getString("username", "") ?: ""
        pendingOpenMoyaKey = arguments?.getString("moyaKey")
        darkMode = ThemeHelper.isDarkMode(requireContext(), null, null)
        debugEnabled = DebugOptions.isEnabled(requireContext())

        adapterDelegate = DiscoverAdapter(
            requireActivity(), user,
            null,
            parentFragmentManager
        )
        appStore = AdapterBackedDiscoverAppStore(adapterDelegate)

        viewModel = ViewModelProvider(
            this,
            DiscoverLauncherViewModel.Factory(appStore)
        )[DiscoverLauncherViewModel::class.java]

        // Passes false as the second argument, as onAppsFetched does after a good load; failures
        // pass true.
        if (cachedApps.isNotEmpty()) viewModel.onAppsLoaded(cachedApps, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Disposes the composition when the view's lifecycle ends, so it does not outlive the
            // fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // collectAsState recomposes the screen on each uiState emission.
                val state by viewModel.uiState.collectAsState()
                DiscoverLauncherScreen(
                    apps = state.apps,
                    isLoading = state.isLoading,
                    query = state.query,
                    onQueryChanged = viewModel::updateQuery,
                    onFolderTapped = { folder -> adapterDelegate.openAppFromLauncher(requireActivity(), folder) },
                    onAppMenuAction = AppActionHandler(this@BinuLauncherFragment),
                    isShortcutSupported = ShortcutManagerCompat.isRequestPinShortcutSupported(adapterDelegate.mContext),
                    showRefresh = state.showRefresh,
                    onRefreshTapped = ::onRefreshTapped,
                    debugEnabled = debugEnabled,
                    onClearCacheTapped = ::onClearCacheTapped,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When a moya key was passed in, the callback looks up that app in the fetched list and
        // opens it, over the first folder if there is one; an unknown key is only logged.
        fetchApps(pendingOpenMoyaKey?.let { key -> {
            val all = cachedApps.flattenMoyaApps()
            all.firstOrNull { it.mMoyaKey == key }?.let { app ->
                val folder = cachedApps.firstOrNull { it.isFolder() }
                if (folder != null) {
                    val frag = BinuLauncherFolderFragment()
                    frag.arguments = Bundle().also { b ->
                        b.putString("apps_json", folder.mApps?.toString())
                        b.putString("moya_key", app.mMoyaKey)
                        b.putString("autoOpenWebView", app.mLabel)
                    }
                    openFragment(frag)
                }
                adapterDelegate.openAppFromLauncher(requireActivity(), app)
            } ?: Log.e("moya", "App not found: $key")
        } })
    }

    override fun onResume() {
        super.onResume()
        // The bottom navigation can be hidden elsewhere, so each resume shows it again.
        ConversationsActivity.Companion.get(activity)?.bottomNavView?.visibility = View.VISIBLE
        darkMode = ThemeHelper.isDarkMode(requireContext(), null, null)
        debugEnabled = DebugOptions.isEnabled(requireContext())
    }

    /**
     * Emptying the cache first means a failed refresh shows an empty list with the refresh offer,
     * not the old one.
     */
    fun onRefreshTapped() { cachedApps = emptyList(); fetchApps(null) }
    fun onClearCacheTapped() = CacheClearDialogAction(this)()

    /** After the clear-cache dialog: empties the caches, then loads the apps again. */
    fun clearDiscoverCache(activity: android.app.Activity) = AppCacheClearer.clearAppCache(activity) { onRefreshTapped() }

    // Ordinals follow the declaration order of DiscoverMenuAction
    fun handleAppMenuAction(app: AppData, action: DiscoverMenuAction) {
        // Ordinal 0, and any ordinal above 3, does nothing.
        when (action.ordinal) {
            1 -> adapterDelegate.addToFavourites(app)
            2 -> adapterDelegate.removeFromDynamicFolder(app)
            3 -> adapterDelegate.createShortcut(app)
        }
    }

    /** Shows a launcher folder over the list. */
    fun openFragment(fragment: BinuLauncherFolderFragment) = fragment.show(parentFragmentManager, "FolderDialog")

    /** The entries with each folder's apps after it. */
    private fun List<AppData>.flattenMoyaApps(): List<AppData> = flatMap { app ->
        val children = app.mApps ?: return@flatMap listOf(app)
        // Flattens one level only: [A, F(b, c)] gives [A, F, b, c], and a folder inside c's list
        // would not be expanded.
        listOf(app) + DiscoverFeedParser.parseEntries(requireActivity(), children, adapterDelegate.mobileOperator) { it }.apps
    }

    fun fetchApps(onLoaded: (() -> Unit)?) {
        // With the fragment detached, no request is made and the loading flag is left as it was.
        val ctx = context ?: run { Log.e("moya", "context is gone"); return }
        val activity = activity ?: run { Log.e("moya", "activity is gone"); return }
        // Turned off again by onAppsLoaded, or by setLoading(false) while a key is pending.
        viewModel.setLoading(true)
        // The account is null when the activity is not an XmppActivity or has no connection
        // service.
        val account = (activity as? XmppActivity)?.xmppConnectionService?.let(AccountUtils::getFirst)
        val listener = FetchAppsListener(activity, this, onLoaded?.let { Runnable(it) })
        // Delegation passes every other callback to listener; only onSuccess is intercepted.
        LauncherRequest.getLauncherContent(ctx, account, object : LauncherRequest.OnHttpCallFinishedListener by listener {
            override fun onSuccess(response: Response) {
                // A refused account is signed out instead of being shown an empty launcher.
                if (response.code == 401) activity.runOnUiThread { (activity as ConversationsActivity).signOut() }
                else listener.onSuccess(response)
            }
        })
    }

    /**
     * A fetched feed: replaces the list (a malformed body gives an empty one). A feed that could
     * not be had keeps the last list and offers the refresh action.
     */
    fun onAppsFetched(feed: DiscoverFeedParser.Feed, onLoaded: Runnable?, activity: Activity) {
        // A failed feed keeps pendingOpenMoyaKey and skips onLoaded, so the next fetch may open
        // the app instead.
        if (feed.failed) {
            viewModel.onAppsLoaded(cachedApps, true)
            return
        }
        cachedApps = feed.apps
        // Example: a key "x" passed in arguments means the list from the first fetch is not pushed
        // to the view model, only loading is turned off; later fetches replace the list as usual.
        if (pendingOpenMoyaKey == null) {
            viewModel.onAppsLoaded(feed.apps, false)
        } else {
            viewModel.setLoading(false)
            pendingOpenMoyaKey = null
        }
        // Runs after cachedApps is set, so the open-by-key callback searches the newly fetched
        // list.
        onLoaded?.run()
    }

    /** The feed could not be reached: says so, with a retry. */
    fun showErrorSnackbar() {
        viewModel.onAppsLoaded(cachedApps, true)
        // Without a view, the list still gets the refresh offer, but no snackbar appears.
        val view = view ?: return
        Snackbar.make(view, R.string.discover_load_failed, Snackbar.LENGTH_LONG)
            .setAction(R.string.refresh_apps) { onRefreshTapped() }.show()
    }
}
