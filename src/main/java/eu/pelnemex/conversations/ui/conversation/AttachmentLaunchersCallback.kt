/*
 * Turns each attachment launcher's result into attachments on the owner, which must be an
 * AttachmentLaunchers. The integer kind fixed at construction decides how the untyped result is
 * cast and handled. Picked uris go to attachImageUri, attachMediaUris or attachFileUri. A picked
 * location goes through onStageLocation or the repository, and a permission result resumes a
 * stored camera or microphone choice. The same object also serves as a text input request: it
 * builds the owner's input connection, so the owner must also be a PlatformTextInputMethodRequest,
 * and it advertises image types to the keyboard.
 */
package eu.pelnemex.conversations.ui.conversation

import android.app.Activity
import android.net.Uri
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.compose.ui.platform.PlatformTextInputMethodRequest
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat

import eu.pelnemex.conversations.ui.util.MediaBatching
import eu.pelnemex.conversations.utils.GeoHelper

import nu.bi.moya.R

/** Image types the keyboard may offer into the chat input. */
internal val CHAT_IMAGE_MIME_TYPES = arrayOf("image/*")

/** Shared result callback for the attachment launchers, selected by [kind].
 *  Also wraps a text input request so the keyboard can offer images via
 *  [EditorInfoCompat.setContentMimeTypes]. */
class AttachmentLaunchersCallback(
    private val owner: Any,
    private val kind: Int,
    private val onPasted: ((List<*>) -> Unit)? = null,
) : ActivityResultCallback<Any?>, PlatformTextInputMethodRequest {

    // If the result's type does not match the kind, the cast throws ClassCastException; the owner
    // cast fails the same way when owner is not an AttachmentLaunchers.
    override fun onActivityResult(result: Any?) {
        with(owner as AttachmentLaunchers) {
            when (kind) {
                0 -> {
                    val ok = result as Boolean
                    val u = pendingTakePhotoUri
                    // The pending uri is cleared before success is checked, so a cancelled capture
                    // leaves no stale uri for the next one.
                    pendingTakePhotoUri = null
                    if (ok == true && u != null) {
                        attachImageUri(u, null)
                    }
                }
                1 -> attachMediaUris(result as List<Uri>)
                2 -> AttachmentLaunchers.extractUris(result as ActivityResult).forEach { uri ->
                    attachFileUri(uri, null, null)
                }
                3 -> {
                    val uris = AttachmentLaunchers.extractUris(result as ActivityResult)
                    val ctx = fragment.context
                    val cr = ctx?.contentResolver
                    // Each uri is paired with its type from the content resolver; a missing
                    // context or an unknown type gives a null type.
                    val typed = uris.map { uri -> Pair(uri, cr?.getType(uri)) }
                    // One flag per uri, true for image or video: for example, [image, video, pdf]
                    // gives [true, true, false]. The returned ids are read by the same index
                    // below.
                    val batchIds = MediaBatching.batchIdsForRuns(
                        typed.map { (_, m) ->
                            m != null && (m.startsWith("image/") || m.startsWith("video/"))
                        },
                    )
                    typed.forEachIndexed { i, (uri, mime) ->
                        attachFileUri(uri, mime, batchIds[i])
                    }
                }
                4 -> AttachmentLaunchers.extractUris(result as ActivityResult).forEach { uri ->
                    attachFileUri(uri, null, null)
                }
                5 -> {
                    val r = result as ActivityResult
                    val intent = r.data
                    if (intent != null && r.resultCode == Activity.RESULT_OK) {
                        // Without a conversation the whole callback returns and the location is
                        // dropped.
                        val convo = getConversation() ?: return
                        // Missing extras fall back to latitude and longitude 0.0 and accuracy 0.
                        val geoUri = GeoHelper.geoUri(
                            intent.getDoubleExtra("latitude", 0.0),
                            intent.getDoubleExtra("longitude", 0.0),
                            intent.getIntExtra("accuracy", 0),
                        )
                        // The repository attach runs only when onStageLocation returns false, and
                        // its outcome reaches the owner through AttachmentCallback.
                        if (!onStageLocation(geoUri)) {
                            getRepository().attachLocation(
                                convo,
                                Uri.parse(geoUri),
                                AttachmentCallback(this),
                            )
                        }
                    }
                }
                6 -> {
                    val r = result as ActivityResult
                    if (r.resultCode == Activity.RESULT_OK) {
                        val intent = r.data
                        val processed = if (intent != null) {
                            val contactUri = intent.data
                            if (contactUri != null) {
                                attachFileUri(contactUri, "text/x-vcard", null)
                                true
                            } else false
                        } else false
                        // A cancelled pick shows nothing; only an OK result with no intent or no
                        // contact uri shows the toast.
                        if (!processed) {
                            toast(R.string.unable_to_attach_contact)
                        }
                    }
                }
                7 -> {
                    val granted = result as Boolean
                    val pendingChoice = pendingCameraChoice
                    // The stored choice is cleared on both grant and denial, so it is launched at
                    // most once.
                    pendingCameraChoice = null
                    if (granted) {
                        if (pendingChoice != null) {
                            launch(pendingChoice)
                        }
                    } else {
                        toast(R.string.no_camera_permission)
                    }
                }
                else -> {
                    // Every kind other than 0 to 7 is treated as the microphone permission result.
                    val granted = result as Boolean
                    val pendingChoice = pendingMicChoice
                    pendingMicChoice = null
                    if (granted) {
                        if (pendingChoice != null) {
                            launch(pendingChoice)
                        }
                    } else {
                        toast(R.string.no_microphone_permission)
                    }
                }
            }
        }
    }

    override fun createInputConnection(outAttrs: EditorInfo): InputConnection {
        val delegate = owner as PlatformTextInputMethodRequest
        val connection = delegate.createInputConnection(outAttrs)
        EditorInfoCompat.setContentMimeTypes(outAttrs, CHAT_IMAGE_MIME_TYPES)
        // Without an onPasted handler, the owner's connection is returned unwrapped, though image
        // types are still advertised.
        val onPasted = onPasted ?: return connection
        // An image the keyboard commits is handed on with read access to it.
        return InputConnectionCompat.createWrapper(connection, outAttrs) { content, flags, _ ->
            if (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
                // A failure to obtain read access is swallowed, and the uri is still handed on.
                runCatching { content.requestPermission() }
            }
            val pasted = PastedUriCollector()
            pasted.collected.add(content.contentUri)
            onPasted(pasted.collected)
            // Returning true reports the committed content as handled.
            true
        }
    }
}
