/*
 * Applies one of two updates, chosen by classId. For 0 it copies a subject, thread id and
 * participant list into an EmailDetailActivity. For any other value it passes a discovered apps
 * array, an error object and an account to a ConversationsActivity. arg1 to arg3 carry these
 * values in that order, and activity must be of the matching type.
 */
package eu.pelnemex.conversations.ui

import android.util.Log

import eu.pelnemex.conversations.entities.Account

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class EmailDetailActivityRunnable(
    val activity: XmppActivity,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val classId: Int
) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                // Apply the loaded subject, threadId and participants
                val emailActivity = activity as EmailDetailActivity
                val subject = arg1 as String
                val threadId = arg2 as String
                // Unchecked cast: the element type is not verified at runtime.
                val participants = arg3 as List<EmailParticipant>
                emailActivity.subject = subject
                emailActivity.threadId = threadId
                emailActivity.participants = participants
            }
            else -> {
                // Register discovered apps and update the dynamic bottom nav item
                val homeActivity = activity as ConversationsActivity
                val apps = arg1 as JSONArray?
                val error = arg2 as JSONObject?
                val account = arg3 as Account?
                if (!homeActivity.isFinishing() && !homeActivity.isDestroyed()) {
                    if (apps != null) {
                        try {
                            homeActivity.onReceivedDiscoverApps(apps, account)
                        } catch (e: JSONException) {
                            Log.w("moya", "unable to register discover apps", e)
                        }
                    }

                    // Runs whether apps was null or registration threw, and error may be null.
                    homeActivity.updateDynamicBottomNavItem(error)
                }
            }
        }
    }
}
