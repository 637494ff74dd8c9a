package nu.bi.coreapp.ui.components

/** A download waiting for the storage permission (WebViewDownloadListener). */
class PendingDownload(
    val url: String,
    val userAgent: String,
    val contentDisposition: String,
    val mimetype: String,
    val filename: String,
)
