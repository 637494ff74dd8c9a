package eu.pelnemex.conversations.ui.conversation.messages

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Environment
import android.util.Log
import android.widget.Toast
import eu.pelnemex.conversations.entities.DownloadableFile
import eu.pelnemex.conversations.http.AesGcmURLStreamHandler
import eu.pelnemex.conversations.persistance.FileBackend
import eu.pelnemex.conversations.services.AbstractConnectionManager
import eu.pelnemex.conversations.ui.conversation.DataFreeWarning
import eu.pelnemex.conversations.utils.CryptoHelper
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nu.bi.moya.R

/**
 * Opens encrypted email attachments: pulls the encrypted body off a plain `https://` URL, decrypts
 * it with the `key+iv` carried in the AESGCM URL's fragment, caches the plaintext, and hands it to a
 * viewer via [FileBackend.getUriForFile].
 *
 * The file only lands on tap, and the download happens on [Dispatchers.IO] behind the
 * [DataFreeWarning] gate.
 */
object EmailAttachmentOpener {
  /**
   * Downloads the AES-GCM ciphertext at [url] and decrypts it into the conventional Conversations
   * file location, or returns the already-decrypted cached copy if present. Streams through
   * [AbstractConnectionManager.createOutputStream]. Throws [IllegalArgumentException] when the URL
   * carries no usable key/iv fragment.
   */
  @Throws(IOException::class)
  private fun downloadAndDecrypt(context: Context, url: URL, name: String, mime: String): File {
    val ref = url.ref
    require(ref != null && AesGcmURLStreamHandler.IV_KEY.matcher(ref).matches()) {
      "aesgcm url is missing a valid key/iv fragment"
    }
    val target = cachedFileFor(context, url, name, mime)
    // A non-empty file at the target counts as complete, because the decrypted data only reaches
    // this name through the rename below. A zero-length file is fetched again.
    if (target.exists() && target.length() > 0L) return target
    // Decrypting into a sibling ".part" file and renaming it afterwards means a reader never sees
    // a partly decrypted file under the cache name.
    val partial = DownloadableFile(File(target.parentFile, target.name + ".part").absolutePath)
    partial.setKeyAndIv(CryptoHelper.hexToBytes(ref))
    try {
      fetchAndDecryptInto(CryptoHelper.toHttpsUrl(url), partial)
      if (!partial.renameTo(target)) throw IOException("could not finalise decrypted attachment")
    } catch (e: Exception) {
      // Remove the half-written .part file so that a failed or interrupted download never leaves
      // data behind that a later open would pick up.
      partial.delete()
      throw e
    }
    // Register the plaintext with the media scanner.
    MediaScannerConnection.scanFile(context, arrayOf(target.absolutePath), mime.takeIf { it.isNotEmpty() }?.let { arrayOf(it) }, null)
    return target
  }

  /** Hands the decrypted [file] to any app that can view [mime], granting read via FLAG_GRANT_READ_URI_PERMISSION. */
  private fun viewDecryptedFile(context: Context, mime: String, file: File) {
    val data = FileBackend.getUriForFile(context, file)
    val intent = Intent(Intent.ACTION_VIEW).apply {
      setDataAndType(data, mime.takeIf { it.isNotEmpty() } ?: "*/*")
      addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      // NEW_TASK is needed because the context here may not be an Activity.
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
      context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
      Toast.makeText(context, R.string.no_application_found_to_open_file, Toast.LENGTH_SHORT).show()
    }
  }

  /** The decrypted-file cache location: a per-URL stable name, so a re-open is a no-op fetch. */
  internal fun cachedFileFor(context: Context, url: URL, name: String, mime: String): File {
    val folder = when {
      mime.startsWith("image/") -> Environment.DIRECTORY_PICTURES
      mime.startsWith("video/") -> Environment.DIRECTORY_MOVIES
      else -> Environment.DIRECTORY_DOCUMENTS
    }
    val dir = File(FileBackend.getConversationsDirectory(context, folder)).apply { mkdirs() }
    // Take the first 16 hex characters (64 bits) of the SHA-256 of the full URL, fragment
    // included, so the same link always maps to the same file. Two different links that share a
    // display name still get separate files.
    val key = MessageDigest.getInstance("SHA-256")
      .digest(url.toString().toByteArray(Charsets.UTF_8))
      .joinToString("") { "%02x".format(it) }
      .take(16)
    // Every character outside letters, digits and "._-" becomes '_', so path separators cannot
    // escape the directory. Only the last 64 characters are kept, which preserves the extension.
    // For example, "a/b.pdf" becomes "a_b.pdf".
    val base = name.map { if (it.isLetterOrDigit() || it in "._-") it else '_' }.joinToString("").takeLast(64)
    return File(dir, "${key}_${base.ifEmpty { "attachment" }}")
  }

  /** Streams the HTTPS GET body through the decrypting output stream into [partial]. */
  @Throws(IOException::class)
  fun fetchAndDecryptInto(url: URL, partial: DownloadableFile) {
    val connection = url.openConnection() as HttpURLConnection
    try {
      connection.apply {
        connectTimeout = 30_000
        readTimeout = 60_000
        requestMethod = "GET"
        connect()
      }
      // Any status outside 2xx is treated as a failure. Without this check, an error page body
      // would be sent through the decrypting stream.
      if (connection.responseCode !in 200..299) {
        throw IOException("HTTP ${connection.responseCode} downloading email attachment")
      }
      connection.inputStream.use { input ->
        // Decrypting sink for the .part file.
        val output = AbstractConnectionManager.createOutputStream(partial, false)
          ?: throw IOException("could not create decrypting output stream")
        output.use { input.copyTo(it, bufferSize = 8 * 1024) }
      }
    } finally {
      connection.disconnect()
    }
  }

  /**
   * Opens the encrypted attachment at [url]: a cached decrypted copy is shown directly, otherwise
   * the download is gated behind [DataFreeWarning], then decrypted and handed to a viewer. No-op if
   * [url] does not parse.
   */
  fun open(context: Context, scope: CoroutineScope, url: String, name: String, mimeType: String) {
    val parsed = runCatching { URL(url) }.getOrNull() ?: return
    // The application context is used for file work on the IO thread. The caller's context is
    // still used for UI calls such as toasts and startActivity.
    val appContext = context.applicationContext
    scope.launch {
      // Check the cache before the DataFreeWarning gate, so reopening a file that is already
      // decrypted skips both the prompt and the network.
      val cached = withContext(Dispatchers.IO) { cachedFileFor(appContext, parsed, name, mimeType).takeIf { it.exists() && it.length() > 0L } }
      if (cached != null) {
        viewDecryptedFile(context, mimeType, cached)
        return@launch
      }
      DataFreeWarning.show(context, R.string.binu_data_attachment_warning, "download") {
        Toast.makeText(context, R.string.email_attachment_opening, Toast.LENGTH_SHORT).show()
        downloadAndView(context, scope, parsed, name, mimeType)
      }
    }
  }

  /** Downloads and decrypts on [Dispatchers.IO], then shows the result or reports the failure. */
  private fun downloadAndView(context: Context, scope: CoroutineScope, parsed: URL, name: String, mimeType: String) {
    val appContext = context.applicationContext
    scope.launch {
      // runCatching keeps both IO failures and the require() IllegalArgumentException away from
      // the scope, so every failure ends in the toast below.
      val result = withContext(Dispatchers.IO) { runCatching { downloadAndDecrypt(appContext, parsed, name, mimeType) } }
      result
        .onSuccess { viewDecryptedFile(context, mimeType, it) }
        .onFailure {
          Log.w("moya", "could not open encrypted email attachment", it)
          Toast.makeText(context, R.string.email_attachment_open_failed, Toast.LENGTH_SHORT).show()
        }
    }
  }
}
