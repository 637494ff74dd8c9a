package nu.bi.coreapp.ui.components

import android.Manifest
import android.util.Log
import android.webkit.PermissionRequest
import nu.bi.coreapp.permissions.WebPermissionPrompter
import okhttp3.Dispatcher

/**
 * Routes the result of the OS permission dialog back to the prompt in flight, chosen by [classId]:
 *
 *  - **geolocation** (`0`) — granted when fine or coarse location was granted; the answer is
 *    remembered per origin and passed to the prompt.
 *  - **webkit** (`1`) — camera/microphone resources are granted when their OS permission was
 *    granted, or when it was not among the permissions the request needed; protected media is
 *    always granted; anything else is left out. Nothing left means the request is denied.
 *
 * Either way the next queued prompt is pumped afterwards.
 */
@Suppress("UNCHECKED_CAST")
internal class BinuWebViewComposeLambda4(
    private val dispatcher: Dispatcher,
    private val classId: Int,
) : (Map<String, Boolean?>) -> Unit {
    override fun invoke(results: Map<String, Boolean?>) {
        when (classId) {
            0 -> {
                // Either location grant counts, so approximate-only still allows geolocation.
                val granted = results[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
                    results[Manifest.permission.ACCESS_COARSE_LOCATION] == true
                // A field of this Dispatcher holds the prompt in flight; the cast yields null when
                // nothing is waiting.
                val prompt = dispatcher.readyAsyncCalls as WebPermissionPrompter.Pending?
                val geo = prompt as? WebPermissionPrompter.Pending.Geo
                if (geo == null) {
                    Log.w("WebPermissionPrompter", "geolocation result with no location prompt in flight - ignoring")
                } else {
                    // The in-flight slot is cleared before answering so pump can start the next
                    // queued prompt.
                    dispatcher.readyAsyncCalls = null
                    (dispatcher.runningAsyncCalls as LinkedHashMap<String, Boolean>)[geo.origin] = granted
                    Dispatcher.answer(geo, granted)
                    dispatcher.pump()
                }
            }

            else -> {
                val prompt = dispatcher.readyAsyncCalls as WebPermissionPrompter.Pending?
                val webkit = prompt as? WebPermissionPrompter.Pending.Webkit
                if (webkit == null) {
                    Log.w("WebPermissionPrompter", "webkit permission result with no webkit prompt in flight - ignoring")
                } else {
                    val needed = webkit.permissions
                    val request = webkit.request
                    // Cleared first, as in the geolocation branch, so pumping moves on even if
                    // granting fails.
                    dispatcher.readyAsyncCalls = null
                    val grantedResources = mutableListOf<String>()
                    request.resources.forEach { resource ->
                        val ok = when (resource) {
                            // Use the OS grant when the dialog answered it; otherwise grant only if
                            // this request did not need that permission.
                            PermissionRequest.RESOURCE_VIDEO_CAPTURE ->
                                results[Manifest.permission.CAMERA]
                                    ?: (Manifest.permission.CAMERA !in needed)
                            // A null result means the OS dialog did not ask for this permission;
                            // it is then granted only when the request did not need it.
                            PermissionRequest.RESOURCE_AUDIO_CAPTURE ->
                                results[Manifest.permission.RECORD_AUDIO]
                                    ?: (Manifest.permission.RECORD_AUDIO !in needed)

                            // No OS permission behind this one.
                            PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID -> true

                            else -> false
                        }
                        // Unknown resource types are never granted.
                        if (ok) grantedResources += resource
                    }
                    // grant needs a non-empty array, so an empty result becomes an explicit deny.
                    if (grantedResources.isEmpty()) request.deny()
                    else request.grant(grantedResources.toTypedArray())
                    // The queue advances after every answered webkit prompt, granted or denied.
                    dispatcher.pump()
                }
            }
        }
    }
}
