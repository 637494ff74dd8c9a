/*
 * A singleton that runs the Discover feed request asynchronously on OkHttp and forwards the
 * outcome to the caller's listener. A debug URL overrides the configured one, and an account adds
 * its credentials.
 */
package eu.pelnemex.conversations.binu.network

import android.content.Context
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.debug.settings.DiscoverDebugConfig
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.utils.AppConfig
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Fetches the Discover feed (a JSON array of app entries) from the setting "discover_url", as
 * the account when there is one, and hands the answer or the failure to the listener.
 */
object LauncherRequest {

    /**
     * One client serves every request, so its connection pool and threads are shared.
     */
    private val client = OkHttpClient()

    /** The outcome of a feed request; either may be called on a background thread. */
    interface OnHttpCallFinishedListener {
        fun onFailure(e: IOException)
        fun onSuccess(response: Response)
    }

    fun getLauncherContent(context: Context, account: Account?, listener: OnHttpCallFinishedListener) {
        // The debug URL is used when set. Otherwise the "discover_url" setting is used, falling
        // back to the built-in default.
        val request = Request.Builder()
            .url(DiscoverDebugConfig.getDiscoverUrl(context)
                ?: AppConfig.baseUrl("discover_url", "https://discover.example/discover/apps-and-v7.json"))
            .apply { account?.let { header("Authorization", AccountUtils.credentials(it)) } }
            .build()
        // enqueue returns at once, and both callbacks run on OkHttp's dispatcher threads.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = listener.onFailure(e)

            // Any HTTP status, errors included, arrives here. use closes the response when
            // onSuccess returns, so the listener has to read the body inside that call.
            override fun onResponse(call: Call, response: Response) = response.use { listener.onSuccess(it) }
        })
    }
}
