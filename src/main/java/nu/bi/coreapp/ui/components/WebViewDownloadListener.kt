/*
 * Handles each download the web view starts by branching on the URL scheme. Blob URLs are passed
 * back into the page as script. Http(s) URLs are either queued with the system DownloadManager, or
 * stored in the shared pending-download state just before the storage permission prompt is
 * launched. The view provides the context used for the permission check and the system service.
 */
package nu.bi.coreapp.ui.components

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import nu.bi.coreapp.BinuWebAppInterface
import nu.bi.coreapp.BinuWebView

/**
 * **WebViewDownloadListener** — anonymous
 * `DownloadListener`.
 *
 * Guesses the filename from the download URL + headers, then either saves `blob:` content via
 * the JavaScript from `BinuWebAppInterface.blobJS` or hands standard `http(s)` URLs to Android's
 * `DownloadManager`. Below Android 11 without the storage permission, the download is parked in
 * [pendingDownloadState] and the permission is requested through the `launcher`.
 */
internal class WebViewDownloadListener(
    private val mView: BinuWebView,
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
    private val pendingDownloadState: MutableState<PendingDownload?>,
) : DownloadListener {
    /**
     * Empty contentDisposition or mimetype strings from the view are handled below rather than
     * passed on as they are.
     */
    override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long,
    ) {
        val ctx = mView.context
        val filename = URLUtil.guessFileName(
            url,
            contentDisposition.ifEmpty { null },
            mimetype.ifEmpty { null },
        )
        val uri = Uri.parse(url)
        // The match is case-sensitive; any other scheme, or a null one, is only logged and nothing
        // is downloaded.
        when (val scheme = uri.scheme) {
            "blob" -> {
                // A blob URL can only be read inside the page that made it, so the save runs as
                // page script, and its result goes only to the log callback.
                mView.evaluateJavascript(
                    BinuWebAppInterface.blobJS(url, mimetype, filename),
                    BlobResultCallback(),
                )
            }

            "http",
            "https",
            -> {
                // From Android 11 onward the check is skipped entirely; below that, a download
                // proceeds only once WRITE_EXTERNAL_STORAGE is already granted.
                val needsStoragePermission =
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
                        ContextCompat.checkSelfPermission(
                            ctx,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        ) != PackageManager.PERMISSION_GRANTED
                if (needsStoragePermission) {
                    // Every argument needed to rebuild the request is kept, including the guessed
                    // filename, so the header and URL details are not lost while the prompt is
                    // open.
                    val pd = PendingDownload(
                        url,
                        userAgent,
                        contentDisposition,
                        mimetype,
                        filename,
                    )
                    // The state is filled before launching, so the download is already stored when
                    // the permission result comes back.
                    pendingDownloadState.value = pd
                    launcher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } else {
                    // The page's cookies and user agent are copied onto the request so the
                    // download manager fetches as the web view would; the guessed filename serves
                    // as both the notification title and the file name in the public Downloads
                    // folder.
                    DownloadManager.Request(uri)
                        .setMimeType(mimetype)
                        .addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url))
                        .addRequestHeader("User-Agent", userAgent)
                        .setDescription("Downloading file...")
                        .setTitle(filename)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
                        .also { (ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(it) }
                }
            }

            else -> Log.w("BinuWebViewCompose", "Unsupported download scheme: $scheme")
        }
    }
}
