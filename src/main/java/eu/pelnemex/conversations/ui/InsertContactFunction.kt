/*
 * A callable that opens the system's "insert contact" screen from the
 * ChooseContactForConversationActivity held as its receiver. When no app can handle that intent,
 * it logs the failure and shows a short toast instead of crashing.
 */
package eu.pelnemex.conversations.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import kotlin.jvm.internal.FunctionReferenceImpl
import nu.bi.moya.R

internal class InsertContactFunction(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, flags1: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    override fun invoke() {
        val context: Context = this.receiver as ChooseContactForConversationActivity
        val intent = Intent("android.intent.action.INSERT")
        // This MIME type on the INSERT action asks a contacts app to create a new contact.
        intent.type = "vnd.android.cursor.dir/contact"
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.d("moya", "no contact app found", e)
            Toast.makeText(context, R.string.no_application_found_to_create_contact, Toast.LENGTH_SHORT).show()
        }
    }
}
