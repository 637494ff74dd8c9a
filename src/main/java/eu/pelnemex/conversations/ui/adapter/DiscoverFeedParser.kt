/*
 * Parses Discover feed JSON arrays into AppData entries. parse takes a raw body and turns
 * malformed JSON into an empty feed. parseEntries walks an array, lets the caller rewrite each
 * object first, and keeps only what AppData.tryParse accepts.
 */
package eu.pelnemex.conversations.ui.adapter

import android.app.Activity
import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** Turns Discover feed JSON into launcher entries; entries that don't parse are left out. */
object DiscoverFeedParser {

    /** The entries of a feed; [failed] when the feed could not be had ([body] is the text it came from). */
    class Feed(val apps: List<AppData>, body: String? = null, val failed: Boolean = false)

    /** A feed body (a JSON array of entries); a missing or malformed body gives an empty feed. */
    fun parse(activity: Activity, body: String?, mno: String?): Feed = try {
        /**
         * A null body is parsed as an empty array, and the identity transform leaves each entry as
         * it is; elements that are not objects are skipped by optJSONObject.
         */
        Feed(parseEntries(activity, JSONArray(body ?: "[]"), mno) { it }.apps, body)
    } catch (e: JSONException) {
        Log.w("DiscoverFeedParser", "Malformed discover feed", e)
        // failed stays false here, so a malformed body cannot be told apart from an empty feed by
        // that flag.
        Feed(emptyList())
    }

    /** Parses each entry after [transform] has had its say on the entry's JSON. */
    fun parseEntries(activity: Activity, entries: JSONArray, mno: String?, transform: (JSONObject) -> JSONObject): Feed =
        Feed((0 until entries.length()).mapNotNull { i ->
            entries.optJSONObject(i)?.let { AppData.tryParse(activity, transform(it), mno) }
        })
}
