/*
 * Starts the image cropper for the conversation fragment bound as receiver, with limits taken from
 * its host activity's screen. Nothing happens when the fragment has no host activity.
 */
package eu.pelnemex.conversations.ui

import android.graphics.Bitmap
import android.graphics.Point
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("DEPRECATION")
internal class CropImageAction(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), () -> Any? {
    override fun invoke(): Any? {
        val activity = (this.receiver as ConversationFragment).hostActivity ?: return Unit

        val display = activity.windowManager.defaultDisplay
        val size = Point()
        // getSize fills size with the display's width and height in pixels.
        display.getSize(size)

        // The third argument is the longer screen side. For example, 1080x2340 passes 2340, and
        // width and height are then passed as they are.
        val cropper = ImageCropperActivity.Cropper(this.receiver as ConversationFragment, 90, maxOf(size.x, size.y), size.x, size.y)
        cropper.format = Bitmap.CompressFormat.JPEG
        cropper.format = Bitmap.CompressFormat.PNG
        cropper.crop(activity)
        return Unit
    }
}
