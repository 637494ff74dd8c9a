/*
 * Lists the apps a link can be handed to, each with the intent action and package to target, and
 * rewrites a link into the form its app takes.
 */
package nu.bi.coreapp

import android.content.Intent
import android.net.Uri

/**
 * Apps a page's non-web link (by its scheme) goes to (BinuWebViewClient).
 */
enum class AppIntent(val action: String, val pkgName: String) {
    WHATSAPP(Intent.ACTION_VIEW, "com.whatsapp");

    /** The link as the target app takes it: WhatsApp's own links become its web send link. */
    fun normalizeUri(uri: Uri): Uri {
        if (this != WHATSAPP) return uri
        val builder = Uri.Builder().scheme("https").authority("api.whatsapp.com").path("/send")
        // Each query parameter is copied only if present: phone=123 alone gives a send link with
        // just phone=123.
        uri.getQueryParameter("phone")?.let { builder.appendQueryParameter("phone", it) }
        uri.getQueryParameter("text")?.let { builder.appendQueryParameter("text", it) }
        return builder.build()
    }
}
