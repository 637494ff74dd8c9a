/*
 * Runs one of three media jobs for the service, chosen by type. Type 0 converts a picked image
 * into an avatar, saves a thumbnail and a large copy, then uploads the large file over HTTP and
 * hands the response to XmppConnectionServiceClosure23. Type 1 saves an avatar for a conversation
 * and asks the contact for its vCard, continuing in XmppConnectionServiceLambda45. Other types
 * copy an image into private storage and send the message. Each failure is reported to the
 * listener or callback with a string resource and stops the job.
 */
package eu.pelnemex.conversations.services

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import eu.pelnemex.conversations.Config
import eu.pelnemex.conversations.binu.network.Services
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.entities.AbstractEntity
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.persistance.FileBackend
import eu.pelnemex.conversations.ui.UiCallback
import eu.pelnemex.conversations.ui.interfaces.OnAvatarPublication
import eu.pelnemex.conversations.xmpp.stanzas.IqPacket
import java.io.File
import java.io.IOException
import nu.bi.moya.R
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBodyCompanionAsRequestBodyClosure

class XmppConnectionServiceLambda23(
    val outer: XmppConnectionService,
    val action: AbstractEntity?,
    val uri: Uri?,
    val self: Any?,
    val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                // Type 0 casts both values to nullable types, so a missing account or listener is
                // allowed here, unlike in type 1.
                val account = action as Account?
                val listener = self as OnAvatarPublication?
                val enableCrashReportSender = XmppConnectionService.IS_RUNNING
                val format: Bitmap.CompressFormat = Config.AVATAR_FORMAT
                val file: File
                val fileBackend = outer.fileBackend
                val avatar = fileBackend.getPepAvatar(uri, format)
                if (avatar == null) {
                    // A null listener with a failed conversion is simply not notified.
                    listener?.onAvatarPublicationFailed(R.string.error_publish_avatar_converting)
                } else {
                    // The thumbnail is saved before the large copy, so a failed thumbnail save
                    // skips both the large copy and the upload.
                    if (!fileBackend.save(avatar)) {
                        Log.d("moya", "unable to save avatar thumbnail")
                        listener?.onAvatarPublicationFailed(R.string.error_saving_avatar)
                    } else {
                        try {
                            // On IOException the job returns right after notifying the listener,
                            // so no upload is attempted.
                            file = fileBackend.saveLargeAvatar(uri)
                        } catch (e: IOException) {
                            Log.d("moya", "unable to save large avatar", e)
                            listener?.onAvatarPublicationFailed(R.string.error_saving_avatar)
                            return
                        }
                        file.length()

                        // Matching is by suffix and is case-sensitive: "a.webp" becomes image/webp
                        // and "a.heic" becomes image/heic, while "a.WEBP" or "a.jpg" fall back to
                        // application/octet-stream.
                        val filename = file.name
                        // the media type follows the file extension, falling back to an octet stream
                        val filetype: MediaType = if (filename.isNullOrEmpty()) {
                            "application/octet-stream".toMediaType()
                        } else if (filename.endsWith(".heic")) {
                            "image/heic".toMediaType()
                        } else if (filename.endsWith(".webp")) {
                            "image/webp".toMediaType()
                        } else {
                            "application/octet-stream".toMediaType()
                        }
                        val fileBody = RequestBodyCompanionAsRequestBodyClosure(filetype, file)
                        // A null or unauthorized account gets the unauthorized message instead of
                        // an upload, although the thumbnail and large copy have already been saved
                        // by this point.
                        if (account != null && !Account.isUnAuthorizedForAPICalls(account)) {
                            val service = Services.OLYMPUS_UPLOAD
                            val part = MultipartBody.Part.createFormData("file", file.name, fileBody)

                            val call = service.uploadAvatar(
                                part,
                                AccountUtils.credentials(account)
                            )

                            // enqueue runs the call asynchronously, so this method returns before
                            // the upload finishes and the result reaches the listener only through
                            // the closure.
                            call.enqueue(
                                XmppConnectionServiceClosure23(
                                    outer,
                                    account,
                                    avatar,
                                    listener
                                )
                            )
                        } else {
                            if (listener != null) {
                                listener.onAvatarPublicationFailed(R.string.account_unauthorized_for_this_op)
                            }
                        }
                    }
                }
            }

            1 -> {
                val conversation = action as Conversation
                // The non-null cast throws when no listener is given, so type 1 requires one.
                val listener = self as OnAvatarPublication
                val enableCrashReportSender = XmppConnectionService.IS_RUNNING
                val format: Bitmap.CompressFormat = Config.AVATAR_FORMAT
                val fileBackend = outer.fileBackend
                val avatar = fileBackend.getPepAvatar(uri, format)
                if (avatar == null) {
                    listener.onAvatarPublicationFailed(R.string.error_publish_avatar_converting)
                } else {
                    if (!fileBackend.save(avatar)) {
                        listener.onAvatarPublicationFailed(R.string.error_saving_avatar)
                    } else {
                        // The owner is set to the bare contact jid, so the vCard request goes to
                        // the bare address rather than to a full resource.
                        avatar.owner = conversation.contactJid.asBareJid()
                        val retrieve = IqPacket(IqPacket.TYPE.GET)
                        retrieve.to = avatar.owner
                        retrieve.addChild("vCard", "vcard-temp")
                        XmppConnectionService.sendIqPacket(
                            conversation.account,
                            retrieve,
                            XmppConnectionServiceLambda45(
                                outer,
                                avatar,
                                conversation,
                                listener
                            )
                        )
                    }
                }
            }

            else -> {
                val message = action as Message
                @Suppress("UNCHECKED_CAST")
                val callback = self as UiCallback<Message>
                val enableCrashReportSender = XmppConnectionService.IS_RUNNING
                try {
                    // The copy must succeed before sending. On FileCopyException the message is
                    // not sent and only the error resource is reported, while other exceptions are
                    // not caught here.
                    outer.fileBackend.copyImageToPrivateStorage(message, uri)
                    outer.sendMessage(message)
                    callback.success(message)
                } catch (e: FileBackend.FileCopyException) {
                    callback.error(e.resId, message)
                }
            }
        }
    }
}
