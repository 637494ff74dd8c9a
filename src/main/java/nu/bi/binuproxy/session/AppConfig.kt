/*
 * Parses the config server's JSON into ordered domain rules and a blocked-page text, and keeps the
 * latest parse in a companion shared across threads. onAnswer stores the parse, or null for a
 * missing or unparsable body. It then marks the answer as come and runs every queued whenLoaded
 * callback on the main thread; later whenLoaded calls post at once. reset returns to the waiting
 * state and drops queued callbacks.
 */
package nu.bi.binuproxy.session

import android.os.Handler
import android.os.Looper
import java.util.regex.Pattern
import org.json.JSONObject

/**
 * The app's configuration from its config server (the answer to the context request,
 * HttpUtil.sendBinuContext): the CCL, per domain pattern what navigating to it and loading
 * resources from it may do, and the text shown for a blocked page. A domain no entry names is
 * allowed both ways.
 *
 * JSON: {"ccl":[{"pattern":"*.example","navigation":"ALLOW|BLOCKED|EXIT","resource":"..."}],
 * "cclBlockedText":"<html>"}; a pattern is a domain with `*` for any part.
 */
class AppConfig(json: String) {
    enum class DomainAction { ALLOW, BLOCKED, EXIT }
    enum class DomainActionType { NAVIGATION, RESOURCE }
    class DomainControl(val pattern: String, val actions: Map<DomainActionType, DomainAction>)

    private val controls: List<DomainControl>
    private val blockedText: String

    init {
        val o = JSONObject(json)
        val ccl = o.optJSONArray("ccl")
        // A missing ccl array gives no entries, so every domain is allowed. An action left out
        // defaults to ALLOW, and an unknown action name makes valueOf throw, which onAnswer turns
        // into a null configuration.
        controls = (0 until (ccl?.length() ?: 0)).map { i ->
            val c = ccl!!.getJSONObject(i)
            DomainControl(c.getString("pattern"), DomainActionType.entries.associateWith { type ->
                DomainAction.valueOf(c.optString(type.name.lowercase(), DomainAction.ALLOW.name))
            })
        }
        blockedText = o.optString("cclBlockedText", "")
    }

    /** The entry for a domain: the first whose pattern matches it, null if none does. */
    fun getCCLDomainControl(domain: String): DomainControl? = controls.firstOrNull {
        // Each `*` becomes `.*`, the rest is matched literally, and the match must cover the whole
        // domain. `*.example` gives \Q\E.*\Q.example\E, which matches a.example but not the bare
        // name example.
        Pattern.compile(it.pattern.split("*").joinToString(".*") { part -> Pattern.quote(part) }).matcher(domain).matches()
    }

    fun getCCLDomainActions(domain: String): Map<DomainActionType, DomainAction> =
        getCCLDomainControl(domain)?.actions ?: DomainActionType.entries.associateWith { DomainAction.ALLOW }

    /**
     * An absent or empty cclBlockedText falls back to the caller's default.
     */
    fun getCCLBlockedText(default: String): String = blockedText.ifEmpty { default }

    companion object {
        /** The configuration last received; null before the first answer or after a failed one. */
        @Volatile @JvmStatic var current: AppConfig? = null
            private set
        private var waiting = mutableListOf<(AppConfig?) -> Unit>()
        private var answered = false

        /** Runs [then] on the main thread with the configuration once an answer (or failure) came. */
        @Synchronized
        fun whenLoaded(then: (AppConfig?) -> Unit) {
            if (answered) Handler(Looper.getMainLooper()).post { then(current) } else waiting += then
        }

        @Synchronized
        fun onAnswer(body: String?) {
            current = try { body?.let { AppConfig(it) } } catch (e: Exception) { null }
            answered = true
            // The list is swapped before posting, so a reset that runs before the post cannot
            // clear the callbacks being run.
            val run = waiting
            waiting = mutableListOf()
            Handler(Looper.getMainLooper()).post { run.forEach { it(current) } }
        }

        @Synchronized
        fun reset() {
            current = null
            answered = false
            waiting.clear()
        }
    }
}
