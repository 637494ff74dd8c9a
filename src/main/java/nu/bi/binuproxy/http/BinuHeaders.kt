/*
 * Builds the X-Binu request header and an optional X-Binu-Context header, and parses a flags value
 * back out of such a header. getHeaders folds shared state (first-request marker,
 * Http.APP_NET_CHANGE_SENT, the trace setting, free-data status) into a bitmask, then serializes,
 * optionally compresses and Base64-encodes the session when context is sent. APP_FIRST_REQUEST is
 * cleared by the first getHeaders call, and reset re-arms it so the next call again carries
 * APP_OPT_FIRST.
 */
package nu.bi.binuproxy.http

import android.util.Base64
import android.util.Log
import java.io.IOException
import java.util.Locale
import nu.bi.binuproxy.BinuProxy
import nu.bi.binuproxy.Util
import nu.bi.binuproxy.session.SessionManager

object BinuHeaders {
    private const val TAG = "BinuHeaders"
    const val APP_OPT_NONE = 0x00
    const val APP_OPT_NO_CONTEXT = 1 shl 9
    const val APP_OPT_FIRST = 1 shl 8
    const val APP_OPT_RESEND = 1 shl 16
    const val APP_OPT_APK_UPGRADE = 1 shl 19
    const val APP_OPT_ECHO = 1 shl 11
    const val APP_OPT_GZIP = 0x01
    const val APP_OPT_BASE64 = 0x02
    const val APP_OPT_JSON = 0x04
    const val APP_OPT_TRACE = 0x08
    const val APP_OPT_IMAGE = 1 shl 10
    const val APP_OPT_NO_CACHE = 1 shl 17
    const val APP_OPT_NET_CHANGE = 1 shl 12
    const val APP_OPT_FREEDATA = 1 shl 20
    const val APP_OPT_APK_INVALID = 1 shl 18

    private const val HDR_PROTO_VALUE = 3

    /**
     * Session bytes longer than this are passed through Util.compress and marked with the 0x01
     * (APP_OPT_GZIP) bit.
     */
    private const val CONTEXT_NONZIP_THRESHOLD = 1024

    const val HDR_ACCEPT = "Accept"
    const val HDR_REFERER = "Referer"
    const val HDR_CACHE_CONTROL = "Cache-Control"

    const val HDR_BINU = "X-Binu"
    const val HDR_BINU_CONTEXT = "X-Binu-Context"
    var APP_FIRST_REQUEST = true

    // TODO get auth token
    private val authToken: String?
        get() = null

    @JvmStatic
    fun getHeaders(withContext: Boolean): Map<String?, String> {
        return getHeaders(withContext, APP_OPT_NONE)
    }

    fun getHeaders(includeContext: Boolean, opts: Int): Map<String?, String> {
        var includeContext = includeContext
        var opts = opts
        // The first call forces context and FIRST, so getHeaders(false) then yields at least flags
        // 0x100 plus a context header when a session exists.
        if (APP_FIRST_REQUEST) {
            APP_FIRST_REQUEST = false
            opts = opts or APP_OPT_FIRST
            includeContext = true
        }
        // Until Http reports the network change as sent, every call adds NET_CHANGE and forces
        // context.
        if (!Http.APP_NET_CHANGE_SENT) {
            opts = opts or APP_OPT_NET_CHANGE
            includeContext = true
        }
        val settings = BinuProxy.settings
        if (settings != null && settings.useOptTrace()) {
            opts = opts or APP_OPT_TRACE
        }
        if (BinuProxy.FREE_STATUS === BinuProxy.FreeStatus.FREE) {
            opts = opts or APP_OPT_FREEDATA
        }

        var sessionData: ByteArray? = null
        val session = if (includeContext) SessionManager.getSession() else null

        if (includeContext && session != null) {
            var contextBytes = session.toByteArray()

            // Compress session string if len over threshold and add gzip flag.

            opts = opts or (APP_OPT_BASE64 or APP_OPT_JSON)
            // A 1500-byte session is compressed and gains 0x01, while an 800-byte one is sent raw;
            // if compression throws, the uncompressed bytes go out without the bit.
            if (contextBytes.size > CONTEXT_NONZIP_THRESHOLD) {
                try {
                    contextBytes = Util.compress(contextBytes)
                    opts = opts or 0x01
                } catch (ex: IOException) {
                    Log.e(TAG, "getBinuHeaders: session data compression failed", ex)
                }

            }
            sessionData = contextBytes
        }

        val result = HashMap<String?, String>()
        // The %#x format writes opts as prefixed hex, so opts 0x106 becomes "flags=0x106".
        result[HDR_BINU] = String.format(Locale.US, "proto=%d, did=%s, appId=%s, flags=%#x, echo=%s, auth=%s, t=%d",
                HDR_PROTO_VALUE, SessionManager.getDeviceId(), BinuProxy.binuAppId, opts,
                System.currentTimeMillis(), authToken, System.currentTimeMillis()
        )

        // The context header appears only when a session was found and serialized.
        if (includeContext && sessionData != null) {
            result[HDR_BINU_CONTEXT] = Base64.encodeToString(sessionData, Base64.NO_WRAP)
        }
        return result
    }

    fun reset() {
        APP_FIRST_REQUEST = true
    }

    /**
     * Flags may be given as a key/value pair in a request header value.
     */
    fun decodeFlags(binuHeaderValue: String?): Int {
        if (binuHeaderValue == null || binuHeaderValue.length == 0)
            return 0

        // Splits on commas, then each element at its first "=", returning the first "flags" value
        // or the first bare token, so "3, flags=0x1" yields 3.
        val header = binuHeaderValue.split(", *".toRegex()).dropLastWhile { it.length == 0 }.toTypedArray()
        for (hdr in header) {
            val element = hdr.split(" *= *".toRegex(), 2).toTypedArray()
            val elementLen = element.size

            if (element[0] == "flags" || elementLen == 1) {
                try {
                    // Integer.decode accepts 0x-prefixed hex, so "flags=0x106" gives 262; a value
                    // it cannot parse returns 0.
                    return Integer.decode(element[if (elementLen == 1) 0 else 1])
                } catch (ex: NumberFormatException) {
                    Log.e(TAG, "getBinuHeaderFlags: $hdr", ex)
                    return 0
                }

            }
        }
        return 0
    }

}
