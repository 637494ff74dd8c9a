package eu.pelnemex.conversations.binu.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import eu.pelnemex.conversations.binu.util.AccountUtils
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
 * the account when there is one. The callback gets the HTTP code and body on the main thread; a
 * network failure gives code 0 and no body.
 */
object LauncherRequest {

    private val client = OkHttpClient()

    fun getLauncherContent(context: Context, account: Account?, callback: (Int, String?) -> Unit) {
        val request = Request.Builder()
            .url(AppConfig.baseUrl("discover_url", "https://discover.example/discover/apps-and-v7.json"))
            .apply { account?.let { header("Authorization", AccountUtils.credentials(it)) } }
            .build()
        val main = Handler(context.mainLooper ?: Looper.getMainLooper())
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callback(0, null) }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.use { it.body.string() }
                main.post { callback(response.code, body) }
            }
        })
    }
}
