/*
 * Shows the apps of a launcher folder in a full-width dialog. onCreate reads the fragment
 * arguments and parses the apps JSON into AppData, tagging each entry with a section derived from
 * the folder type and with the bar colors. It then builds a DiscoverAdapter over a copy of that
 * list and wraps it in an AdapterBackedDiscoverAppStore. onCreateView hands the list, adapter and
 * store to DiscoverAppsGrid inside a Compose view, so onCreate must have run first. onStart widens
 * the dialog window once it exists.
 */
package eu.pelnemex.conversations.binu.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import eu.pelnemex.conversations.ui.adapter.AppData
import eu.pelnemex.conversations.ui.adapter.DiscoverAdapter
import eu.pelnemex.conversations.ui.adapter.DiscoverFeedParser
import org.json.JSONArray
import org.json.JSONException

/**
 * Dialog zum Anzeigen des Inhalts von Launcher-Ordnern
 * (Recents/Favorites). Nutzt [DiscoverFeedParser] und [DiscoverAdapter]
 * für die App-Liste.
 */
class BinuLauncherFolderFragment : DialogFragment(), SessionActivity {
    /**
     * Falls back to an empty string when the "username" argument is absent.
     */
    var user: String = ""
    override var moyaKey: String = ""
    /**
     * Stays empty when apps_json is missing, empty or not a valid JSON array, and the grid then
     * shows no apps.
     */
    var dataset: List<AppData> = emptyList()

    /**
     * Both lateinit fields are set only in onCreate, and onCreateView reads them, so reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapterDelegate: DiscoverAdapter
    lateinit var appStore: AdapterBackedDiscoverAppStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        user = args.getString("username", "")
        moyaKey = args.getString("moya_key") ?: ""
        val appsJson = args.getString("apps_json")
        val folderType = args.getString("folder_type") ?: ""
        val statusBar = args.getString("status_bar_color")
        val actionBar = args.getString("action_bar_color")
        val operator = args.getString("mobile_operator")

        dataset = run {
            // A missing or empty string skips parsing entirely.
            if (appsJson.isNullOrEmpty()) return@run emptyList<AppData>()
            // Malformed JSON yields an empty list instead of letting the exception end onCreate.
            val arr = try {
                JSONArray(appsJson)
            } catch (_: JSONException) {
                return@run emptyList<AppData>()
            }
            // Ordnertyp auf die Section des Discover-Feeds abbilden
            val section = when (folderType) {
                "RECENT_FOLDER" -> "RECENT"
                "FAVOURITE_FOLDER" -> "FAVOURITES"
                else -> "NONE"
            }
            // Each entry gets the mapped section before parsing. For example, "FAVOURITE_FOLDER"
            // becomes "FAVOURITES", while any other value, including a missing folder_type that
            // defaulted to "", becomes "NONE".
            val parsed = DiscoverFeedParser.parseEntries(
                requireActivity(),
                arr,
                operator,
            ) { app ->
                app.put("DynamicType", section)
                    .put("abColor", actionBar)
                    .put("sbColor", statusBar)
            }
            // Only the apps list of the parse result is kept.
            parsed.apps
        }

        val type = DiscoverAdapter.RECENT_APPS_DATA
        // The ArrayList copy gives the adapter its own list, separate from dataset.
        adapterDelegate = DiscoverAdapter(
            requireActivity(), user, ArrayList(dataset), parentFragmentManager
        )
        appStore = AdapterBackedDiscoverAppStore(adapterDelegate)
        adapterDelegate.filterData("")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the lifecycle of the view tree, not only to
            // detaching from the window.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                val colors = MaterialTheme.colorScheme
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colors.surface)
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                ) {
                    DiscoverAppsGrid(
                        data = dataset,
                        adapterDelegate = adapterDelegate,
                        appStore = appStore,
                        consistentGridWidth = 0,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
        }
    }

    override fun fineTracking(): Boolean = false

    override fun minSessionSeconds(): Int = 3

    override fun onStart() {
        super.onStart()
        // dialog is null when the fragment is not shown as a dialog, and then the window is left
        // unchanged. Here in onStart the window already exists, and the attributes must be
        // reassigned to it for the new width and height to apply.
        dialog?.window?.let { window ->
            val attributes = window.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
        }
    }
}
