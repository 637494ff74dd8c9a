/*
 * Registers activity-result launchers on the fragment and starts the matching system or app screen
 * for each AttachmentChoice, then routes the returned URIs into the conversation. Camera and
 * microphone actions first pass ensurePermission; on a missing grant the choice is parked in
 * pendingCameraChoice or pendingMicChoice and replayed through launch once the permission callback
 * reports success. Photo, media, video and file results become URIs that attachMediaUris or the
 * file launcher sort by MIME type and batch through MediaBatching before attachImageUri or
 * attachFileUri. Each of those offers the URI to staging before falling back to the repository.
 * Voice, location and contact results are handed to AttachmentLaunchersCallback together with this
 * instance.
 */
package eu.pelnemex.conversations.ui.conversation

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.AttachContactsActivity
import eu.pelnemex.conversations.ui.ConversationFragment
import eu.pelnemex.conversations.ui.ShareLocationActivity
import eu.pelnemex.conversations.ui.conversation.data.ConversationRepository
import eu.pelnemex.conversations.ui.recording.RecordingActivity
import eu.pelnemex.conversations.ui.util.MediaBatching
import eu.pelnemex.conversations.utils.GeoHelper
import eu.pelnemex.conversations.xmpp.media.Media
import eu.pelnemex.conversations.xmpp.media.supportAny
import nu.bi.moya.R

/**
 * Owns the Activity-Result registrations for every attachment action (photo, video, voice,
 * file, media, location, contact) and the runtime-permission round-trips for camera and
 * microphone. Picked attachments are offered to [onStageAttachment] first and attached to the
 * current conversation only when they were not staged; locations go to [onStageLocation].
 *
 * Must be constructed in the host's `onCreate` so the underlying `ActivityResultLauncher`s
 * register before the framework enters STARTED state.
 */
class AttachmentLaunchers(
    internal val fragment: ConversationFragment,
    internal val getConversation: () -> Conversation?,
    internal val getRepository: () -> ConversationRepository,
    internal val toast: (Int) -> Unit,
    internal val onAttachmentSent: () -> Unit,
    private val onStageAttachment: (Uri, String?) -> Boolean,
    internal val onStageLocation: (String) -> Boolean,
) {
    /**
     * Bound to the main looper so onMainThread can post blocks from any other thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Holds at most one choice per permission; a second request before the callback arrives
     * overwrites the first.
     */
    internal var pendingCameraChoice: AttachmentChoice? = null
    internal var pendingMicChoice: AttachmentChoice? = null
    /**
     * TakePicture reports only a success flag, so the destination handed to it must be kept here
     * until the result arrives.
     */
    internal var pendingTakePhotoUri: Uri? = null

    private val takePhotoLauncher: ActivityResultLauncher<Uri> =
        fragment.registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            val uri = pendingTakePhotoUri
            // Cleared before checking success so a cancelled capture cannot leave a stale
            // destination for the next one.
            pendingTakePhotoUri = null
            if (success && uri != null) {
                attachMediaUris(listOf(uri))
            }
        }

    /**
     * A cancelled picker yields an empty list, which attachMediaUris ignores.
     */
    private val pickMediaLauncher:
        ActivityResultLauncher<androidx.activity.result.PickVisualMediaRequest> =
        fragment.registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) {
            uris ->
            attachMediaUris(uris)
        }

    /**
     * extractUris returns an empty list on any result code other than RESULT_OK, so a cancelled
     * recording attaches nothing.
     */
    private val captureVideoLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result ->
            attachMediaUris(extractUris(result))
        }

    private val pickFileLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result ->
            val uris = extractUris(result)
            // Null when the fragment is detached; every MIME type is then passed on as null.
            val resolver = fragment.context?.contentResolver
            // Every URI gets a false flag, and the returned list is read by position, so it needs
            // one entry per URI.
            val batchIds = MediaBatching.batchIdsForRuns(uris.map { false })
            uris.forEachIndexed { index, uri ->
                attachFileUri(uri, resolver?.getType(uri), batchIds[index])
            }
        }

    /**
     * Voice recordings are not turned into URIs here; the whole result goes to
     * AttachmentLaunchersCallback with this instance.
     */
    private val recordVoiceLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result ->
            AttachmentLaunchersCallback(this, 4).onActivityResult(result)
        }

    /**
     * Location results follow the same hand-off, under a different number.
     */
    private val locationLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result ->
            AttachmentLaunchersCallback(this, 5).onActivityResult(result)
        }

    /**
     * Contact results likewise go to AttachmentLaunchersCallback.
     */
    private val contactLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            AttachmentLaunchersCallback(this, 6).onActivityResult(it)
        }

    /**
     * Shared by TakePhoto and RecordVideo; on denial the parked choice is dropped without a
     * message.
     */
    private val cameraPermissionLauncher: ActivityResultLauncher<String> =
        fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted
            ->
            val choice = pendingCameraChoice ?: return@registerForActivityResult
            // Cleared before replay; the replayed launch calls ensurePermission again, which now
            // finds the grant and proceeds.
            pendingCameraChoice = null
            if (granted) launch(choice)
        }

    /**
     * Serves RecordVoice and RecordVoiceHq; replaying the stored choice keeps the hq flag.
     */
    private val micPermissionLauncher: ActivityResultLauncher<String> =
        fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted
            ->
            val choice = pendingMicChoice ?: return@registerForActivityResult
            pendingMicChoice = null
            if (granted) launch(choice)
        }

    /** Runs [block] on the main thread, inline when the caller is already on it. */
    internal fun onMainThread(block: () -> Unit) {
        // Comparing loopers detects the main thread without posting, so the block runs
        // synchronously there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
            return
        }
        mainHandler.post { block() }
    }

    /**
     * Leaf attach against the current conversation. The attachment is offered to the staging
     * pipeline first and only attached directly when it was not staged.
     */
    internal fun attachFileUri(uri: Uri, mimeType: String?, batchId: String?) {
        // True means staging has taken the URI. Otherwise, with no current conversation, the
        // attachment is dropped silently.
        if (onStageAttachment(uri, mimeType)) return
        val conv = getConversation() ?: return
        getRepository().attachFile(conv, uri, mimeType, batchId, attachCallback())
    }

    internal fun attachImageUri(uri: Uri, batchId: String?) {
        if (onStageAttachment(uri, "image/*")) return
        val conv = getConversation() ?: return
        getRepository().attachImage(conv, uri, batchId, attachCallback())
    }

    /**
     * Example: a JPEG, an MP4 and a PDF give isMedia [true, true, false]; the MP4 goes to
     * attachFileUri with its type, while the JPEG and the PDF go to attachImageUri.
     */
    internal fun attachMediaUris(uris: List<Uri>) {
        // Guards against empty results so MediaBatching is never asked to batch zero items.
        if (uris.isEmpty()) return
        val resolver = fragment.context?.contentResolver
        val mimeTypes = uris.map { uri -> resolver?.getType(uri) }
        val isMedia =
            mimeTypes.map { type -> type != null && (type.startsWith("image/") || type.startsWith("video/")) }
        val batchIds = MediaBatching.batchIdsForRuns(isMedia)
        uris.forEachIndexed { index, uri ->
            val mime = mimeTypes[index]
            // Only video/ types take the file path; images, null types and every other type use
            // the image path.
            if (mime != null && mime.startsWith("video/")) {
                attachFileUri(uri, mime, batchIds[index])
            } else {
                attachImageUri(uri, batchIds[index])
            }
        }
    }

    /**
     * Permission gate for the camera / mic actions. Returns true if the activity should
     * launch now; otherwise routes through the permission request and stashes the choice
     * so the permission callback can re-invoke [launch].
     */
    private fun ensurePermission(
        permission: String,
        launcher: ActivityResultLauncher<String>,
        retry: AttachmentChoice,
    ): Boolean {
        // Without a context nothing is requested and false is returned, so the action is dropped.
        val context = fragment.context ?: return false
        val granted =
            ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED
        if (granted) return true
        // Only CAMERA and RECORD_AUDIO have parking slots; any other permission would be requested
        // with no replay.
        when (permission) {
            Manifest.permission.CAMERA -> pendingCameraChoice = retry
            Manifest.permission.RECORD_AUDIO -> pendingMicChoice = retry
        }
        // The request is asynchronous; returning false stops the caller until the callback replays
        // the choice.
        launcher.launch(permission)
        return false
    }

    /** Fires the system action for [choice]. */
    fun launch(choice: AttachmentChoice) {
        when (choice) {
            AttachmentChoice.TakePhoto -> {
                if (!ensurePermission(Manifest.permission.CAMERA, cameraPermissionLauncher, choice))
                    return
                // A null destination means the repository could not provide a capture file, so the
                // camera is never opened.
                val destination = getRepository().newPhotoCaptureUri()
                if (destination == null) {
                    toast(R.string.error_unable_to_create_temporary_file)
                    return
                }
                // Set before launching because the result callback reads it.
                pendingTakePhotoUri = destination
                runCatching { takePhotoLauncher.launch(destination) }
                    .onFailure {
                        // Launch failed, so no result will ever clear the destination; it is
                        // cleared here instead.
                        pendingTakePhotoUri = null
                        toast(R.string.no_application_found)
                    }
            }
            AttachmentChoice.ChooseMedia -> {
                runCatching {
                        pickMediaLauncher.launch(
                            androidx.activity.result.PickVisualMediaRequest(
                                ActivityResultContracts.PickVisualMedia.ImageAndVideo
                            )
                        )
                    }
                    .onFailure { toast(R.string.no_application_found) }
            }
            AttachmentChoice.RecordVideo -> {
                if (!ensurePermission(Manifest.permission.CAMERA, cameraPermissionLauncher, choice))
                    return
                // No output location is supplied, so the recording's URI is read from the returned
                // intent by extractUris.
                runCatching { captureVideoLauncher.launch(Intent(MediaStore.ACTION_VIDEO_CAPTURE)) }
                    .onFailure { toast(R.string.no_application_found) }
            }
            AttachmentChoice.ChooseFile -> {
                val intent =
                    Intent(Intent.ACTION_GET_CONTENT).apply {
                        type = "*/*"
                        addCategory(Intent.CATEGORY_OPENABLE)
                        // Multiple selection may return the URIs in clipData instead of data, and
                        // extractUris handles both.
                        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    }
                runCatching {
                        pickFileLauncher.launch(
                            Intent.createChooser(intent, fragment.getString(R.string.perform_action_with))
                        )
                    }
                    .onFailure { toast(R.string.no_application_found) }
            }
            AttachmentChoice.Location -> {
                val activity = fragment.activity ?: return
                val intent =
                    if (GeoHelper.isLocationPluginInstalledAndDesired(activity)) {
                        Intent("eu.pelnemex.conversations.location.request")
                    } else {
                        Intent(activity, ShareLocationActivity::class.java)
                    }
                runCatching { locationLauncher.launch(intent) }
                    .onFailure { toast(R.string.no_application_found) }
            }
            AttachmentChoice.ContactCard -> {
                val activity = fragment.activity ?: return
                val intent = Intent(activity, AttachContactsActivity::class.java)
                runCatching { contactLauncher.launch(intent) }
                    .onFailure { toast(R.string.no_application_found) }
            }
            AttachmentChoice.RecordVoice -> launchRecordVoice(hq = false)
            AttachmentChoice.RecordVoiceHq -> launchRecordVoice(hq = true)
        }
    }

    /**
     * Push the recorder activity. Branches on conversation mode (MUC vs 1:1) and capability
     * detection to pick the right extras for the codec / duration limit. The [hq] flag lifts
     * the limit and requests a high quality recording.
     */
    private fun launchRecordVoice(hq: Boolean) {
        // The choice is rebuilt from hq so a permission replay records at the same quality.
        val choice = if (hq) AttachmentChoice.RecordVoiceHq else AttachmentChoice.RecordVoice
        if (!ensurePermission(Manifest.permission.RECORD_AUDIO, micPermissionLauncher, choice))
            return
        val context = fragment.context ?: return
        val conversation = getConversation() ?: return
        val intent = Intent(context, RecordingActivity::class.java)
        // The hq branch is tested first, so a group conversation asking for hq still gets the hq
        // extras.
        when {
            hq -> {
                intent.putExtra("limit", false)
                intent.putExtra("hq", true)
            }
            // Group conversations record without a limit and send no opus extra.
            conversation.mode == Conversation.MODE_MULTI -> intent.putExtra("limit", false)
            else -> {
                val contact = conversation.contact
                // Both branches set limit; only a known contact adds the opus extra.
                if (contact == null) {
                    intent.putExtra("limit", true)
                } else {
                    intent.putExtra("limit", true)
                    // AMR_NB support wins: a contact supporting both AMR_NB and OPUS gets opus
                    // false.
                    if (contact.supportAny(Media.AMR_NB)) {
                        intent.putExtra("opus", false)
                    } else {
                        intent.putExtra("opus", contact.supportAny(Media.OPUS))
                    }
                }
            }
        }
        runCatching { recordVoiceLauncher.launch(intent) }
            .onFailure { toast(R.string.no_application_found) }
    }

    /**
     * A new callback is created for each attach.
     */
    private fun attachCallback() = AttachmentCallback(this)

    companion object {
        internal fun extractUris(result: ActivityResult): List<Uri> {
            // Cancelled or failed results produce an empty list rather than null.
            if (result.resultCode != android.app.Activity.RESULT_OK) return emptyList()
            val data = result.data ?: return emptyList()
            // A single data URI takes precedence, and clipData is ignored when it is present.
            data.data?.let {
                return listOf(it)
            }
            val clip = data.clipData ?: return emptyList()
            return List(clip.itemCount) { i -> clip.getItemAt(i).uri }
        }
    }
}
