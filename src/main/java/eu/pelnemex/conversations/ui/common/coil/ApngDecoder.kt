package eu.pelnemex.conversations.ui.common.coil

import android.graphics.BitmapFactory
import coil3.ImageLoader
import coil3.asImage
import coil3.decode.DecodeResult
import coil3.decode.Decoder
import coil3.decode.ImageSource
import coil3.fetch.SourceFetchResult
import coil3.request.Options
import okio.BufferedSource
import okio.ByteString.Companion.encodeUtf8
import okio.ByteString.Companion.toByteString

/**
 * Coil decoder for animated PNGs (PNG files with an acTL chunk before their image data). An APNG's
 * default image is its first frame, which is what this decoder shows; plain PNGs are left to
 * Coil's own decoders.
 */
class ApngDecoder(private val source: ImageSource) : Decoder {

    override suspend fun decode(): DecodeResult? {
        val bitmap = source.source().inputStream().use { BitmapFactory.decodeStream(it) } ?: return null
        return DecodeResult(image = bitmap.asImage(), isSampled = false)
    }

    class Factory : Decoder.Factory {
        override fun create(result: SourceFetchResult, options: Options, imageLoader: ImageLoader): Decoder? {
            if (!isApng(result.source.source())) return null
            return ApngDecoder(result.source)
        }
    }

    companion object {
        private val PNG_SIGNATURE = byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10).toByteString()
        private val ACTL = "acTL".encodeUtf8()
        private val IDAT = "IDAT".encodeUtf8()

        /** Walks the chunks without consuming the source: APNG when acTL comes before IDAT. */
        fun isApng(source: BufferedSource): Boolean {
            val peek = source.peek()
            if (!peek.request(8) || peek.readByteString(8) != PNG_SIGNATURE) return false
            while (peek.request(8)) {
                val length = peek.readInt().toLong() and 0xffffffffL
                val type = peek.readByteString(4)
                if (type == ACTL) return true
                if (type == IDAT) return false
                if (!peek.request(length + 4)) return false
                peek.skip(length + 4)
            }
            return false
        }
    }
}
