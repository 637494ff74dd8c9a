package eu.pelnemex.conversations.ui.conversation.messages

import android.text.util.Linkify
import eu.pelnemex.conversations.utils.XmppUri
import java.util.Locale
import java.util.regex.Pattern

/** Links only xmpp: URIs that hold a valid address. */
internal val XMPPURI_MATCH_FILTER = Linkify.MatchFilter { s, start, end ->
    XmppUri(s.subSequence(start, end).toString()).isJidValid
}

/** Skips web addresses that are part of an e-mail address, a domain or another URI. */
internal val WEBURL_MATCH_FILTER = Linkify.MatchFilter { s, start, end ->
    (start == 0 || s[start - 1] != '@' && s[start - 1] != '.' && s.substring(maxOf(0, start - 3), start) != "://") &&
        (end >= s.length || s[end] != '@')
}

/** Gives a link without a scheme "http://". */
internal val WEBURL_TRANSFORM_FILTER = Linkify.TransformFilter { _, url ->
    val lower = url.lowercase(Locale.US)
    if (lower.startsWith("http://") || lower.startsWith("https://")) url else "http://$url"
}

/** HTML character references in e-mail bodies: the pattern of one, and the named ones decoded directly. */
internal object EmailBodyEntities {
    val ENTITY: Pattern = Pattern.compile("&(#[0-9]*|#[xX][0-9a-fA-F]*|[a-zA-Z][a-zA-Z0-9]*);")
    val NAMED: Map<String, String> = mapOf(
        "amp" to "&", "lt" to "<", "gt" to ">", "quot" to "\"", "apos" to "'", "nbsp" to "\u00A0",
    )
}
