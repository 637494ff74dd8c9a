/*
 * Receives the launcher HTTP result and parses a successful body into a discover feed. It hands
 * that feed and the optional success callback to the fragment on the UI thread, while a network
 * failure shows an error snackbar instead.
 */
package eu.pelnemex.conversations.binu.ui

import androidx.fragment.app.FragmentActivity
import eu.pelnemex.conversations.binu.network.LauncherRequest
import eu.pelnemex.conversations.ui.adapter.DiscoverFeedParser
import java.io.IOException
import okhttp3.Response

class FetchAppsListener(
    val currentActivity: FragmentActivity,
    val fragment: BinuLauncherFragment,
    val successCallback: Runnable?
) : LauncherRequest.OnHttpCallFinishedListener {
    override fun onFailure(e: IOException) {
        currentActivity.runOnUiThread {
            fragment.showErrorSnackbar()
        }
    }

    override fun onSuccess(response: Response) {
        val result = if (response.isSuccessful) {
            // A read error gives a null body, which is still passed to the parser.
            val body = try {
                response.body.use { it?.string() }
            } catch (e: IOException) {
                null
            }
            DiscoverFeedParser.parse(
                currentActivity,
                body,
                fragment.adapterDelegate.mobileOperator,
            )
        } else {
            // A non-2xx response becomes an empty feed with its third flag set to true.
            DiscoverFeedParser.Feed(emptyList(), null, true)
        }
        currentActivity.runOnUiThread {
            fragment.onAppsFetched(
                result,
                successCallback,
                currentActivity,
            )
        }
    }
}
