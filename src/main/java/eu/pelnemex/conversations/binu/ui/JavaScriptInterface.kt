/*
 * Bridges a web page running in a BinuWebView to the chat app: each @JavascriptInterface method is
 * callable from JavaScript and returns strings, usually JSON or Base64, or reports back later by
 * evaluating a named JavaScript callback. The constructor takes the XMPP service and the first
 * account from the host activity once, and the contact, avatar and messaging methods all depend on
 * that shared state, doing nothing useful when the host is not an XmppActivity. Long work (media
 * optimisation, file lookups) is moved to a new single-thread executor and finishes through
 * invokeCallback. UI work is posted to the activity's UI thread, because JavaScript calls arrive
 * on a WebView background thread.
 */
package eu.pelnemex.conversations.binu.ui

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.webkit.JavascriptInterface
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager.getDefaultSharedPreferences
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.otaliastudios.transcoder.Transcoder
import com.otaliastudios.transcoder.source.UriDataSource
import eu.pelnemex.conversations.MoyaApplication
import eu.pelnemex.conversations.binu.model.VerifiedVoucherPurchases
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.binu.util.MoyaClient
import eu.pelnemex.conversations.binu.util.PhoneNumberUtilWrapper
import eu.pelnemex.conversations.binu.util.VideoHandyUtils
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Contact
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.ListItem
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.ConversationFragment
import eu.pelnemex.conversations.ui.ConversationsActivity
import eu.pelnemex.conversations.ui.XmppActivity
import eu.pelnemex.conversations.utils.ThemeHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import nu.bi.coreapp.BinuActivity
import nu.bi.coreapp.BinuWebView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import rocks.xmpp.addr.Jid

class JavaScriptInterface
    (
    private val context: Activity,
    pendingParams: String?,
    private val webView: BinuWebView
    ) {
    // A null parameter string from the host becomes an empty string, so GetParameters never hands
    // null to the page.
    private val pendingParams: String = pendingParams ?: ""
    // The service and account stay null unless the host is an XmppActivity, and every
    // contact-related method checks for null before using them.
    private val service: XmppConnectionService?
    private val account: Account?
    private var currentJid: String? = null
    private var mobileNo: String? = null

    // Sets currentJid to the account's bare JID string and mobileNo to its username, so GetContext
    // and GetProfilePicture can recognise the user's own identity.
    init {
        if (context is XmppActivity) {
            this.service = context.xmppConnectionService
            this.account = AccountUtils.getFirst(service)
            if (this.account != null){
                currentJid = this.account.jid?.asBareJid()?.toString()
                mobileNo = this.account.username
            }
        } else {
            this.service = null
            this.account = null
        }
    }

    // Takes a JSON array of phone numbers or JIDs and returns a JSON array of matching roster
    // contacts, each with DisplayName, Number and Jid. Bad JSON or a missing account gives "[]".
    @JavascriptInterface
    fun GetContacts(jsonString: String): String {
        if (service == null || account == null) {
            return JsonArray().toString()
        }
        val filter: JSONArray
        filter = try {
            JSONArray(jsonString)
        } catch (e: JSONException) {
            return JsonArray().toString()
        }
        val phoneNumbers: MutableSet<String> = HashSet()
        var fullList = false
        for (i in 0 until filter.length()) {
            try {
                // An entry of "*" stops the scan and returns every contact shown in the roster,
                // whatever the other entries are.
                val entry = filter.getString(i).trim()
                if (entry == "*") {
                    fullList = true
                    break
                }
                if (entry.contains("@") && JID.matcher(entry).matches()) {
                    phoneNumbers.add(Jid.of(entry).escapedLocal)
                } else {
                    phoneNumbers.add(PhoneNumberUtilWrapper.normalize(context, entry))
                }
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
        val contacts = JSONArray()
        try {
            for (contact in account.roster.contacts) {
                val jid = contact.jid.asBareJid()
                // Contacts hidden from the roster are never returned, even when the full list is
                // requested.
                if (contact.showInRoster() && (fullList || phoneNumbers.contains(jid.escapedLocal))) {
                    val contactJson = JSONObject()
                    contactJson.put("DisplayName", contact.displayName)
                    contactJson.put("Number", jid.escapedLocal)
                    contactJson.put("Jid", jid.toString())
                    contacts.put(contactJson)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            return JsonArray().toString()
        }
        return contacts.toString()
    }

    /**
     * This function is invoked by Web Page to get the context for mobile
     * @return JSON Object as String
     */
    @JavascriptInterface
    fun GetContext(): String {
        val jsonObject = JSONObject()
        try {
            // org.json drops a key that is put with a null value, so MobileNo and Jid are missing
            // from the result when there is no account.
            jsonObject.put("MobileNo", mobileNo)
            jsonObject.put("VersionNumber", "8.7.0")
            jsonObject.put("Jid", currentJid)
            return jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return JsonObject().toString()
    }

    /**
     * This function is invoked by WebPage to access parameters passed into the activity
     */
    @JavascriptInterface
    fun GetParameters(): String {
        return pendingParams
    }

    // Returns the avatar as a 192-pixel PNG in Base64 without line breaks. It returns null when
    // there is no service, the JID is not in the roster, or no avatar is available.
    @JavascriptInterface
    fun GetProfilePicture(jid: String): String? {
        if (service == null || account == null) {
            return null
        }
        val avatarService = service.avatarService()
        val avatar: Bitmap?
        avatar = if (currentJid != null && currentJid == jid) {
            avatarService[account, 192, false]
        } else {
            val contact = getContact(jid)
            ?: return null
            avatarService[contact as ListItem, 192, false]
        }
        if (avatar == null) {
            return null
        }
        val baos = ByteArrayOutputStream()
        avatar.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val bytes = baos.toByteArray()
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    // Generates a random UUID, adds it to the VerifiedVoucherPurchases set stored as JSON under
    // the "voucherKey" preference, and returns it to the page. A missing or unreadable stored
    // value starts a new empty set.
    @JavascriptInterface
    fun GetSecretKey(): String {
        val prefs = getDefaultSharedPreferences(context.applicationContext)
        val key = UUID.randomUUID().toString()
        val keyRepository = prefs.getString("voucherKey", "{}")
        var verifiedVoucherPurchases = VerifiedVoucherPurchases.deserialize(keyRepository)
        if (verifiedVoucherPurchases == null) {
            verifiedVoucherPurchases = VerifiedVoucherPurchases()
        }
        verifiedVoucherPurchases.put(key)
        val editor = prefs.edit()
        editor.putString("voucherKey", verifiedVoucherPurchases.serialize())
        // apply() writes asynchronously, but the in-memory preferences already hold the new key
        // when this method returns.
        editor.apply()
        return key
    }

    // Resizes an image or transcodes a video into a temp file in the cache directory and returns
    // its absolute path. It returns null for unknown types or failures, and its require checks
    // throw IllegalArgumentException for a missing file, files over 100 MB, a size limit over
    // 3000, or a bitrate over 10 Mbps.
    @JavascriptInterface
    @Throws(IOException::class)
    fun OptimizeMedia(filePath: String, maxImageSize: Int, maxVideoBitRate: Long): String? {
        // Determine capabilities for reading and writing external storage
        val writable = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this.context,
                "android.permission.WRITE_EXTERNAL_STORAGE")
        val readable = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this.context,
                "android.permission.READ_EXTERNAL_STORAGE")
        val permissionsRequired: MutableList<String> = ArrayList()
        if (!readable || !writable) {
            permissionsRequired.add("android.permission.WRITE_EXTERNAL_STORAGE")
            permissionsRequired.add("android.permission.READ_EXTERNAL_STORAGE")
        }
        // requestPermissions only starts the system dialog and returns at once, so the rest of
        // this method runs without waiting for the user's answer.
        if (permissionsRequired.isNotEmpty()) {
            ActivityCompat.requestPermissions(this.context,
                    permissionsRequired.toTypedArray(),
                    111)
        }
        val file = File(filePath)
        val inputImage: Bitmap
        require(file.exists()) { String.format("File path '%s' does not exist!", file.absolutePath) }
        require(file.length() <= 100 * 1024 * 1024) { "Maximum file size (100MB) allowed exceeded!" }
        require(maxImageSize <= 3000) { "Maximum file pixel size (3000px) exceeded!" }
        val extension = MimeTypeMap.getFileExtensionFromUrl(file.absolutePath)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        // The temp file is created before the media type is known and keeps the source file's
        // extension.
        val outputFile = File.createTempFile("temp", ".$extension", context.cacheDir)
        if (mimeType != null) {
            if (mimeType.contains("image")) {
                inputImage = BitmapFactory.decodeFile(file.absolutePath) ?: run {
                    Log.e("moya", "Unable to decode image " + file.absolutePath)
                    return null
                }
                var destinationWidth = inputImage.width
                var destinationHeight = inputImage.height
                var outputImage = inputImage
                // A maxImageSize of zero or less turns off scaling, and images already within the
                // limit on both sides keep their size.
                if (maxImageSize > 0) {
                    if (inputImage.width > maxImageSize || inputImage.height > maxImageSize) {
                        val aspectRatio = inputImage.width.toFloat() / inputImage.height.toFloat()
                        // The left side always equals 1, so the test only separates portrait from
                        // landscape. For 3000x4000 with a limit of 2000, the ratio is 0.75, so
                        // height becomes 2000 and width 1500. For 4000x3000, the ratio is 1.33, so
                        // width becomes 2000 and height 1500.
                        if (maxImageSize.toFloat() / maxImageSize.toFloat() > aspectRatio) {
                            destinationHeight = maxImageSize
                            destinationWidth = (maxImageSize * aspectRatio).toInt()
                        } else {
                            destinationWidth = maxImageSize
                            destinationHeight = (maxImageSize / aspectRatio).toInt()
                        }
                        outputImage = Bitmap.createScaledBitmap(inputImage, destinationWidth, destinationHeight, true)
                    }
                }
                // Output is always written as JPEG at quality 50, whether or not the image was
                // scaled.
                FileOutputStream(outputFile).use { out -> outputImage.compress(Bitmap.CompressFormat.JPEG, 50, out) }
                return outputFile.absolutePath
            } else if (mimeType.contains("video")) {
                val handyUtils = VideoHandyUtils()
                // These static limits are set before getOptimalVideoStrategy is called, which lets
                // that call read them. They stay set for later calls as well.
                VideoHandyUtils.MAX_VID_SIZE = maxImageSize
                VideoHandyUtils.MAX_VID_BITRATE = maxVideoBitRate
                require(maxVideoBitRate <= 10_000_000) { "Maximum allowed bitrate (10mbps) exceeded" }
                try {
                    val builder = Transcoder.into(outputFile.absolutePath)
                    val dataSource = UriDataSource(this.context, Uri.fromFile(file))
                    builder
                            .addDataSource(dataSource)
                            .setVideoTrackStrategy(VideoHandyUtils.getOptimalVideoStrategy(file))
                            .setListener(handyUtils)
                            .transcode()
                            .get(1, TimeUnit.MINUTES)
                } catch (e: Exception) {
                    Log.e("moya", "Unable to transcode video")
                    e.printStackTrace()
                    outputFile.delete()
                    return null
                }
                return outputFile.absolutePath
            }
        }
        return null
    }

    /**
     * Send a Plain text to the contact provided
     */
    @JavascriptInterface
    fun SendMessage(jid: String, text: String): Boolean {
        if (text.isEmpty()) return false
        if (context is ConversationsActivity) {
            val contact = getContact(jid)
            val conversation = if (contact != null && service != null) {
                service.findOrCreateConversation(contact.account, contact.jid, false, false, true)
            } else null
            if (conversation != null) {
                val fragment = ConversationFragment()
                fragment.hostActivity = context
                fragment.reInit(conversation, null)
                val viewModel = fragment.viewModel
                if (viewModel != null) {
                    viewModel.onInputChanged(text)
                    viewModel.onSendClicked()
                }
                return true
            }
        }
        return false
    }

    @JavascriptInterface
    fun ShowJSToast(message: String, showCentered: Boolean) {
        context.runOnUiThread {
            val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
            if (showCentered) {
                toast.setGravity(Gravity.CENTER, 0, 0)
            }
            toast.show()
        }
    }

    /**
     * Take the user to a conversation specified
     */
    @JavascriptInterface
    fun TakeToConversation(jid: String) {
        if (context is ConversationsActivity) {
            val contact = getContact(jid)
            var conversation: Conversation? = null
            if (contact != null && service != null) {
                conversation = service
                        .findOrCreateConversation(contact.account, contact.jid, false, false, true)
            }
            val finalConversation: Conversation? = conversation
            if (conversation == null) return
            context.runOnUiThread { context.openConversation(finalConversation!!, null) }
        }
    }

    @JavascriptInterface
    fun closeApp() {
        context.finish()
    }

    /**
     * This method is used by WebPage to send a file from conversation
     */
    @JavascriptInterface
    fun contentPathToFilePath(fileName: String, jid: String, callbackMethod: String) {
        val myExecutor = Executors.newSingleThreadExecutor()
        myExecutor.execute { sendFileFromConversation(fileName, jid, callbackMethod) }
    }

    /**
     * This function returns a valid contact for the Account if EXIST
     */
    private fun getContact(jid: String?): Contact? {
        if (service == null || account == null) {
            return null
        }
        return try {
            account.roster.getContact(Jid.of(jid).asBareJid())
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            null
        }
    }

    /**
     * Method used by web page to get the device's id
     */
    @JavascriptInterface
    fun getDid(): String? {
        val did = BinuActivity.appAttributes?.mDid
        return if (did != null && did.isNotEmpty()) did else null
    }

    // For content URIs, reads the display name from the content resolver. Otherwise it falls back
    // to the last path segment, so "/a/b/photo.jpg" gives "photo.jpg". It returns an empty string
    // when the URI has no path.
    private fun getFileName(uri: Uri): String {
        var result: String? = null
        if (uri.scheme == "content") {
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index >= 0) {
                        result = it.getString(index)
                    }
                }
            }
        }
        if (result == null) {
            result = uri.path
            val cut = result?.lastIndexOf('/') ?: -1
            if (cut != -1) {
                result = result!!.substring(cut + 1)
            }
        }
        return result ?: ""
    }

    // Builds a call such as onDone("DONE","photo.jpg") from the callback name and arguments, or
    // onDone() with none. It runs the call on the UI thread because evaluateJavascript must be
    // called there.
    private fun invokeCallback(jsCallback: String, vararg args: String) {
        val builder = StringBuilder("$jsCallback(")
        var i = 0
        val len = args.size
        while (i < len) {
            // Quoted as a JavaScript string literal so that quotes in the value cannot break out
            builder.append(JSONObject.quote(args[i]))
            if (i < args.size - 1) {
                builder.append(",")
            }
            i++
        }
        builder.append(")")
        val s = builder.toString()
        context.runOnUiThread { webView.evaluateJavascript(s, null) }
    }

    @JavascriptInterface
    fun isDarkMode(): Boolean {
        return ThemeHelper.isDarkMode(context, null, null)
    }

    // Only logs the request id. No payment is processed and the page gets no callback.
    @JavascriptInterface
    fun processPaymentRequest(requestId: String?) {
        Log.w("MoyaClient", "processPaymentRequest: MoyaPay removed, ignoring requestId=$requestId")
    }

    /**
     * Method used by web page to send discover metrics
     */
    @JavascriptInterface
    fun sendSignal(moyaKey: String?, episodeNumber: Long, cardId: Long, timeWatched: Int) {
        if (moyaKey != null && null != MoyaClient.appContextRef) {
            val appContext = MoyaClient.appContextRef?.get() as MoyaApplication?
            if (null != appContext) {
                appContext.discoverMetrics.addSession(episodeNumber, cardId, moyaKey, timeWatched)
            }
        }
    }

    /**
     * This method is invoked by WebPage to display a video ad
     */
    @JavascriptInterface
    fun showAd() {
        val appAttributes = BinuActivity.appAttributes
        if (appAttributes != null && !appAttributes.mShowVideoAd) {
            return
        }
        showAd(if (appAttributes != null) appAttributes.mAutoPlayThreshold else 0f)
    }

    /**
     * This method is used by WebPage to show the ad according to the given threshold
     */
    @JavascriptInterface
    fun showAd(threshold: Float) {
        MoyaClient.showAd(threshold, context)
    }

    /**
     * This function is used by the WebPage to Optimize a
     * given media in async mode
     */
    @JavascriptInterface
    fun OptimizeMedia(filePath: String, maxSize: Int, maxBitRate: Long, onCompleteCallback: String, onErrorCallback: String) {
        val myExecutor = Executors.newSingleThreadExecutor()
        myExecutor.execute {
            var fileURL = ""
            try {
                fileURL = OptimizeMedia(filePath, maxSize, maxBitRate) ?: ""
                invokeCallback(onCompleteCallback, fileURL)
            } catch (e: Exception) {
                e.printStackTrace()
                invokeCallback(onErrorCallback)
            }
        }
    }

    // Answers "INVALID" when no file name can be found, or "DONE" plus the display name otherwise.
    // If the JID is not a roster contact, no callback is made at all.
    private fun sendFileFromConversation(fileName: String, jid: String, callbackMethod: String) {
        try {
            val contact = getContact(jid)
            if (contact != null) {
                val uri = Uri.parse(fileName)
                val originalName = getFileName(uri)
                if (originalName.isEmpty()) {
                    invokeCallback(callbackMethod, "INVALID")
                } else {
                    invokeCallback(callbackMethod, "DONE", originalName)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Matches an optional local part ending in "@", a domain with no "/" or "@", and an
         * optional "/resource". It is only tried on entries that contain "@".
         */
        private val JID = Pattern.compile("^((.*?)@)?([^/@]+)(/(.*))?$")
    }
}
