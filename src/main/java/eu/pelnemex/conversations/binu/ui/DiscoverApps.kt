/*
 * Compose screens for the Discover launcher, drawn from a DiscoverAdapter's lists.
 * AdapterBackedDiscoverAppStore writes the adapter's full list and reads back its filtered copy.
 * DiscoverAppsGrid hands that copy to DiscoverLauncherGrid, whose DiscoverTiles report taps and
 * long-press menu picks back to the adapter. Which menu a tile offers follows from its app type
 * and dynamic type.
 */
package eu.pelnemex.conversations.binu.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.pm.ShortcutManagerCompat
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.compose.AsyncImage
import eu.pelnemex.conversations.ui.adapter.AppData
import eu.pelnemex.conversations.ui.adapter.DiscoverAdapter
import nu.bi.moya.R

/** A launcher entry as the Discover screens list it. */
typealias DiscoverAppInfo = AppData

/** A tile's long-press menu entries; BinuLauncherFragment.handleAppMenuAction goes by ordinal. */
enum class DiscoverMenuAction { ClearAll, AddToFavourites, Remove, CreateShortcut }

/** The launcher list kept by a DiscoverAdapter: all loaded apps, and those the filter shows. */
class AdapterBackedDiscoverAppStore(val adapter: DiscoverAdapter) {

    /**
     * Replaces the loaded list in place, keeping the adapter's list object; it does not call
     * filterData itself.
     */
    fun setLoadedApps(apps: List<DiscoverAppInfo>) {
        adapter.mDataset.clear()
        adapter.mDataset.addAll(apps)
    }

    fun applyFilter(query: String) = adapter.filterData(query)

    /**
     * A snapshot copy, so later filtering does not change a list already handed to Compose.
     */
    fun displayedApps(): List<DiscoverAppInfo> = adapter.mDisplayedDataset.toList()
}

/**
 * True for plain, recent and favourite folders alike; DiscoverTile tells the plain one apart by
 * its type.
 */
fun AppData.isFolder(): Boolean = mAppType in listOf(AppData.AppType.FOLDER, AppData.AppType.RECENT_FOLDER, AppData.AppType.FAVOURITE_FOLDER)

@Composable
fun DiscoverLauncherGrid(
    apps: List<AppData>,
    darkMode: Boolean,
    onAppClick: (AppData) -> Unit,
    onMenuAction: (AppData, DiscoverMenuAction) -> Unit,
    isShortcutSupported: Boolean,
    modifier: Modifier = Modifier,
) {
    // Coil's process-wide image loader, shared by every tile rather than made per tile.
    val imageLoader = SingletonImageLoader.get(LocalContext.current)
    // Adaptive cells fit as many columns as allow at least 88 dp each, e.g. 4 columns on a 360 dp
    // wide grid.
    LazyVerticalGrid(GridCells.Adaptive(88.dp), modifier) {
        // Items are keyed by mMoyaKey so Compose keeps each tile's state, such as an open menu,
        // with its app when the list changes; keys must therefore be unique within the list.
        items(apps.size, DiscoverLauncherGridItemKey({ _, app -> app.mMoyaKey }, apps), null, DiscoverLauncherGridItemContentType(apps)) { index ->
            DiscoverTile(apps[index], imageLoader, darkMode, onAppClick, onMenuAction, isShortcutSupported)
        }
    }
}

/** A folder's apps in a grid; a tap opens the app as the launcher does. */
@Composable
fun DiscoverAppsGrid(
    data: List<Any?>,
    adapterDelegate: DiscoverAdapter,
    appStore: AdapterBackedDiscoverAppStore,
    consistentGridWidth: Int,
    modifier: Modifier = Modifier,
) {
    // Shows the adapter's filtered list as it is at composition time.
    DiscoverLauncherGrid(
        appStore.displayedApps(),
        BinuLauncherFragment.darkMode,
        { adapterDelegate.openAppFromLauncher(adapterDelegate.mContext, it) },
        { app, action ->
            when (action) {
                DiscoverMenuAction.AddToFavourites -> adapterDelegate.addToFavourites(app)
                DiscoverMenuAction.Remove -> adapterDelegate.removeFromDynamicFolder(app)
                DiscoverMenuAction.CreateShortcut -> adapterDelegate.createShortcut(app)
                DiscoverMenuAction.ClearAll -> {}
            }
        },
        ShortcutManagerCompat.isRequestPinShortcutSupported(adapterDelegate.mContext),
        modifier,
    )
}

/** An app or folder: icon and name; a long press opens its menu (none for plain folders). */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DiscoverTile(
    data: AppData,
    imageLoader: ImageLoader,
    darkMode: Boolean,
    onAppClick: (AppData) -> Unit,
    onMenuAction: (AppData, DiscoverMenuAction) -> Unit,
    isShortcutSupported: Boolean,
    modifier: Modifier = Modifier,
) {
    // Menu open state, kept per tile by remember across recompositions.
    val menuOpen = remember { mutableStateOf(false) }
    Box(modifier) {
        Column(
            Modifier
                .combinedClickable(onLongClick = { menuOpen.value = true }) { onAppClick(data) }
                .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            AsyncImage(data.mIconUrl, data.mLabel, imageLoader, Modifier.size(56.dp))
            Text(
                data.mLabel,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
        DropdownMenu(menuOpen.value, { menuOpen.value = false }) {
            @Composable
            fun item(label: Int, classId: Int) =
                DropdownMenuItem({ Text(stringResource(label)) }, DiscoverMenuActionCallback(onMenuAction, data, menuOpen, classId))
            // Order matters. A plain folder gets an empty menu and other folders only Clear all.
            // Dynamic entries (mDynamicType other than "NONE") get only Remove. The rest get Add
            // to favourites, plus Create shortcut where pinning is supported.
            when {
                data.mAppType == AppData.AppType.FOLDER -> {}
                data.isFolder() -> item(R.string.clear_all, 0)
                data.mDynamicType != "NONE" -> item(R.string.remove, 1)
                else -> {
                    item(R.string.add_to_favourites, 2)
                    if (isShortcutSupported) item(R.string.create_shortcut, 3)
                }
            }
        }
    }
}
