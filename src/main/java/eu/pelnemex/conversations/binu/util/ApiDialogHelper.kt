/*
 * Maps a failed backend call's HTTP code or exception to a user-facing message and wraps it in a
 * themed alert dialog with a single OK button. The caller must still show the dialog.
 */
package eu.pelnemex.conversations.binu.util

import android.app.Dialog
import android.content.Context
import eu.pelnemex.conversations.ui.ThemedAlertDialog
import nu.bi.moya.R

/** The dialog for a failed backend call: no connection, bad input, server trouble, or the code. */
object ApiDialogHelper {
    @JvmStatic
    fun createError(context: Context, code: Int, exception: Exception?): Dialog {
        // Order matters: any exception wins over the code, so code 503 with an exception still
        // reads as no connection. Code 404 without one falls through to error_code_x, showing
        // "404".
        val message = when {
            exception != null -> context.getString(R.string.unable_to_connect_to_server)
            code == 400 -> context.getString(R.string.invalid_user_input)
            code >= 500 -> context.getString(R.string.temporarily_unavailable)
            else -> context.getString(R.string.error_code_x, code)
        }
        // The OK button has no listener, so it only closes the dialog.
        return ThemedAlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, null).create()
    }
}
