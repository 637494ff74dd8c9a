/*
 * Opens the group chat picture screen for the activity's conversation when the self occupant has a
 * high enough affiliation rank, and shows a short toast otherwise; nothing happens when there is
 * no conversation.
 */
package eu.pelnemex.conversations.ui

import android.content.Intent
import android.widget.Toast
import kotlin.jvm.internal.FunctionReferenceImpl
import nu.bi.moya.R

internal class ConferenceDetailsActivityBuildCallbacksClosure6(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    xflags: Int
) :
    FunctionReferenceImpl(
        arity,
        receiver,
        owner,
        name,
        signature,
        flags
    ), () -> Any? {
    override fun invoke() {
        val activity = receiver as ConferenceDetailsActivity
        val conversation = activity.conversation
        if (conversation != null) {
                val self = conversation.mucOptions.self
                // only owners may change the group chat avatar
                if (self != null && self.affiliationValue.rank >= 4) {
                    val intent = Intent(activity, PublishGroupChatProfilePictureActivity::class.java)
                    // The next activity finds the conversation by its uuid, passed under the
                    // "uuid" extra.
                    intent.putExtra("uuid", conversation.uuid)
                    activity.startActivity(intent)
                } else {
                    // A missing self occupant also ends up here, so the toast appears even when
                    // the rank is unknown.
                    Toast.makeText(activity,
                        R.string.only_the_owner_can_change_group_chat_avatar,
                        Toast.LENGTH_SHORT
                    ).show()

            }

        }
    }


}
