/*
 * Compose pieces for a page host built around a proxied web view: a top bar with back, info and
 * overflow actions, the web view itself, a debug dialog, an error screen, and a helper that copies
 * picked files. In BinuWebViewCompose, remembered MutableStates for the view, pending download,
 * applied config and chooser callback are shared between the permission and picker launchers, the
 * lifecycle observer, and the factory and update lambdas handed to AndroidView. A page's file
 * request goes through the listener to the picker, then through copyPickerUriToCache, and back to
 * the page's callback.
 */
package nu.bi.coreapp.ui.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import java.io.File
import nu.bi.coreapp.BinuWebView
import nu.bi.coreapp.WebViewConfig
import nu.bi.moya.R

/**
 * The host's top bar: the title, a back arrow when [showBack], an action (with a badge dot when
 * [hasBadge]) when [showActions], and when [showMenu] a menu to step back, forward, or [onExtraClick].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BinuTopAppBar(
    title: String,
    onBack: () -> Unit,
    showBack: Boolean,
    showMenu: Boolean,
    onMenuClick: () -> Unit,
    showActions: Boolean,
    onActionClick: () -> Unit,
    hasBadge: Boolean,
    onLeftClick: () -> Unit,
    onRightClick: () -> Unit,
    onExtraClick: () -> Unit,
    isDark: Boolean,
) {
    // Only the overflow button sets this true, and every menu item and the dismiss request set it
    // false before running their callback, so the menu is closed before any action runs.
    var expanded by remember { mutableStateOf(false) }
    val primary = MaterialTheme.colorScheme.primary
    // The same content colour is used for the navigation icon, the title and the action icons, all
    // drawn on the primary colour as both the normal and the scrolled container colour.
    val content = if (isDark) Color.Black else Color.White
    TopAppBar(
        title = { Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        navigationIcon = {
            if (showBack) IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Default.ArrowBack, contentDescription = stringResource(R.string.web_back))
            }
        },
        actions = {
            if (showActions) IconButton(onClick = onActionClick) {
                // Only the badge dot depends on hasBadge; the info icon stays whenever showActions
                // is true.
                BadgedBox(badge = { if (hasBadge) Badge() }) {
                    Icon(Icons.Default.Info, contentDescription = stringResource(R.string.debug_info))
                }
            }
            if (showMenu) {
                // onMenuClick runs together with opening the menu, not instead of it.
                IconButton(onClick = { expanded = true; onMenuClick() }) {
                    Icon(Icons.Default.MoreVert, contentDescription = stringResource(R.string.web_menu))
                }
                DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                    // The menu's back, forward and reload items map, in that order, to
                    // onLeftClick, onRightClick and onExtraClick; this back item is separate from
                    // the navigation arrow's onBack.
                    DropdownMenuItem(text = { Text(stringResource(R.string.web_back)) }, onClick = { expanded = false; onLeftClick() })
                    DropdownMenuItem(text = { Text(stringResource(R.string.web_forward)) }, onClick = { expanded = false; onRightClick() })
                    DropdownMenuItem(text = { Text(stringResource(R.string.web_reload)) }, onClick = { expanded = false; onExtraClick() })
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(primary, primary, content, content, content),
    )
}

/**
 * The proxied web view (BinuWebView) of a [config]: built by the factory of
 * BinuWebViewComposeLambda1 with its download listener and chrome client, brought up to date by
 * its update, paused and resumed with the host, and handing files the page asks for from the
 * picker. [onWebView] gets each view built.
 */
@Composable
fun BinuWebViewCompose(
    config: WebViewConfig,
    modifier: Modifier,
    onTouchUp: () -> Unit,
    onScrollableChanged: (Boolean) -> Unit,
    onTouchDelta: (Float, Float) -> Unit,
    onPageLoadStarted: (String) -> Unit,
    onPageLoadFinished: (String) -> Unit,
    onUrlChanged: ((String) -> Unit)?,
    onCanGoBackChanged: ((Boolean) -> Unit)?,
    onWebView: (BinuWebView) -> Unit = {},
) {
    val context = LocalContext.current
    // Holds the current view. It is handed to the update lambda, and the permission callback and
    // lifecycle observer read it and do nothing while it is null.
    val state = remember { mutableStateOf<BinuWebView?>(null) }
    val owner = LocalLifecycleOwner.current
    // Starts false and is passed only to the update lambda.
    val loaded = remember { mutableStateOf<Boolean?>(false) }
    val nativeProxy = remember { mutableStateOf(false) }
    // A download waiting on the storage permission; shared with the factory and cleared by the
    // permission callback.
    val pendingDownload = remember { mutableStateOf<PendingDownload?>(null) }
    // Shared by the factory and the update lambda.
    val appliedConfig = remember { mutableStateOf<WebViewConfig?>(null) }
    // The page's file-chooser callback while the picker is open; at most one is held at a time.
    val fileCallback = remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
    // A download parked for the storage permission starts again once it is granted.
    val self = remember { arrayOfNulls<ManagedActivityResultLauncher<String, Boolean>>(1) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val pd = pendingDownload.value
        val view = state.value
        // Cleared before any replay, so a denied request drops the download and each parked
        // download is replayed at most once.
        pendingDownload.value = null
        if (granted && pd != null && view != null) {
            // A fresh listener with the same launcher and pending-download state, so it can park
            // the download again if it still needs the permission; the content length is passed as
            // 0.
            WebViewDownloadListener(view, self[0]!!, pendingDownload)
                .onDownloadStart(pd.url, pd.userAgent, pd.contentDisposition, pd.mimetype, 0L)
        }
    }
    // Set after registration because the result lambda is built before the launcher it refers to;
    // self[0]!! in that lambda relies on this assignment having run before any result arrives.
    self[0] = launcher
    val fileLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        fileCallback.value?.onReceiveValue(uris.map { copyPickerUriToCache(context, it) }.toTypedArray())
        fileCallback.value = null
    }
    // Rebuilt only when the picker launcher changes.
    val listener = remember(fileLauncher) {
        object : WebkitListener {
            override fun onShowFileChooser(callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams): Boolean {
                // A chooser still open is answered with nothing before the new one takes its place.
                fileCallback.value?.onReceiveValue(null)
                fileCallback.value = callback
                fileLauncher.launch(params.acceptTypes.firstOrNull { it.isNotEmpty() } ?: "*/*")
                return true
            }
        }
    }
    // The web view pauses and resumes with the host.
    DisposableEffect(owner) {
        // Events other than resume and pause are ignored.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> state.value?.onResume()
                Lifecycle.Event.ON_PAUSE -> state.value?.onPause()
                else -> {}
            }
        }
        owner.lifecycle.addObserver(observer)
        // Runs when the owner changes or the composable leaves, so no observer is left on an old
        // lifecycle.
        onDispose { owner.lifecycle.removeObserver(observer) }
    }
    // Keyed on the current view, so each new view is handed on and gets the finished-page callback.
    DisposableEffect(state.value, onPageLoadFinished) {
        val view = state.value
        view?.let(onWebView)
        view?.onPageFinishedListener = onPageLoadFinished
        // Resets the old view's callback to a no-op, so a replaced view or an old
        // onPageLoadFinished is not called afterwards.
        onDispose { view?.onPageFinishedListener = {} }
    }
    // AndroidView runs the factory only when it creates the view, so a factory rebuilt after
    // creation is not used for the existing view.
    val factory = remember(config, listener, launcher) {
        BinuWebViewComposeLambda1(listener, onTouchUp, onScrollableChanged, onTouchDelta, onPageLoadStarted, config,
            launcher, pendingDownload, onUrlChanged, onCanGoBackChanged, appliedConfig)
    }
    // Rebuilt on every recomposition so it carries the latest callbacks and states; AndroidView
    // runs it after creation and again on recomposition.
    val update = BinuWebViewComposeLambda1(onTouchUp, onScrollableChanged, onTouchDelta, onPageLoadStarted, config,
        state, loaded, onUrlChanged, onCanGoBackChanged, appliedConfig, nativeProxy)
    // The factory's result is cast to BinuWebView, and a different type throws here.
    AndroidView(factory = { factory(it) as BinuWebView }, modifier = modifier, update = { update(it) })
}

/** Debug information on the app: [title], [text] (scrolling, copied by Copy), closed by [onDismiss]. */
@Composable
fun DebugInfoDialog(title: String, text: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Copy puts the text on the clipboard under the title as its label and then dismisses; the
    // screen height in dp is passed with the text to DebugInfoDialogLambda2.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText(title, text))
                onDismiss()
            }) { Text("Copy") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Close") } },
        title = { Text(title) },
        text = DebugInfoDialogLambda2(LocalConfiguration.current.screenHeightDp.toFloat(), text),
        containerColor = Color.White,
        titleContentColor = Color.Black,
        textContentColor = Color.Black,
    )
}

/** A page error: [s] centred, with a Retry button running [function]. */
@Composable
fun ErrorView(s: String, function: () -> Unit, modifier: Modifier) {
    // The 24 dp padding is added after the caller's modifier, and the content is centred both ways
    // within it.
    Column(modifier.padding(24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(s, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.height(16.dp))
        Button(onClick = function, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.button_retry)) }
    }
}

/**
 * Copies a Photo Picker URI (content://media/picker...) into the app's cache directory
 * and returns a FileProvider URI for the copy.
 *
 * Any other URI, or a picker URI whose copy fails, is returned unchanged.
 */
fun copyPickerUriToCache(context: Context, uri: Uri): Uri {
    // A URI with no path segments gives "", which fails the picker test below.
    val firstSegment = uri.pathSegments.firstOrNull() ?: ""
    val isPickerUri = uri.scheme == "content" &&
            uri.authority == "media" &&
            firstSegment.startsWith("picker")
    if (!isPickerUri) {
        Log.d("BinuWebViewCompose", "copyPickerUriToCache: not a picker URI, returning unchanged: $uri")
        return uri
    }
    return try {
        // An unknown type falls back to application/octet-stream. Its extension, like that of any
        // type MimeTypeMap cannot map, becomes "tmp", while image/jpeg gives "jpg".
        val mimeType = context.contentResolver.getType(uri) ?: "application/octet-stream"
        val ext = MimeTypeMap.getSingleton()
            .getExtensionFromMimeType(mimeType) ?: "tmp"
        // mkdirs also succeeds quietly when the folder already exists; its result is not checked.
        val dir = File(context.cacheDir, "picker_copy").also { it.mkdirs() }
        // The name is the current time in milliseconds plus the extension, for example
        // pick_<millis>.jpg.
        val dest = File(dir, "pick_${System.currentTimeMillis()}.$ext")
        // Both streams are closed by use, even if the copy throws.
        context.contentResolver.openInputStream(uri)?.use { input ->
            dest.outputStream().use { output -> input.copyTo(output) }
        }
        // The authority is the package name plus ".fileprovider" and has to match a provider that
        // is declared for this folder; otherwise getUriForFile throws and the catch below returns
        // the original URI.
        val copiedUri = FileProvider.getUriForFile(
            context, "${context.packageName}.fileprovider", dest
        )
        Log.d("BinuWebViewCompose", "copyPickerUriToCache: copied $uri → $copiedUri")
        copiedUri
    } catch (e: Exception) {
        Log.w("BinuWebViewCompose", "copyPickerUriToCache: failed to copy $uri, returning original: ${e.message}")
        uri
    }
}
