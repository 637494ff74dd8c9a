/*
 * Shows one contact's avatar full screen. The activity starts in Loading and draws
 * FullscreenAvatarContent from the read-only stateFlow, with finish as the close action. Once the
 * backend connects, it replaces the state with Loaded, which holds the avatar URL, a placeholder
 * bitmap and the contact's name. If the extra is missing or unparsable, no first account exists,
 * or the roster has no such contact, the state stays Loading.
 */
package eu.pelnemex.conversations.ui

import android.os.Bundle

import androidx.activity.compose.setContent

import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.entities.ListItem
import eu.pelnemex.conversations.ui.media.ImmersiveViewerActivity
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

import rocks.xmpp.addr.Jid

class FullscreenAvatarActivity : ImmersiveViewerActivity() {

    /**
     * Only onBackendConnected writes this, and the UI reads it through stateFlow.
     */
    val state = MutableStateFlow<FullscreenAvatarState>(FullscreenAvatarState.Loading)
    val stateFlow = state.asStateFlow()

    companion object {
        /** Intent extra key carrying the contact's bare JID string. */
        const val EXTRA_CONTACT_JID = "contact"
    }

    /**
     * No refresh work is done here, because the UI follows stateFlow instead.
     */
    override fun refreshUiReal() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MoyaTheme(ThemeHelper.isDarkMode(this, null, null), ProfileFontSize.Small) {
                FullscreenAvatarContent(stateFlow, ::finish)
            }
        }
    }

    /** Resolves the Contact from the intent's "contact" extra and emits the matching
     *  [FullscreenAvatarState.Loaded]. */
    override fun onBackendConnected() {
        // Each missing value in this chain returns early and leaves the state unchanged.
        val jid = intent?.getStringExtra(EXTRA_CONTACT_JID)?.let { runCatching { Jid.of(it) }.getOrNull() } ?: return
        // The contact is looked up only in the roster of the first account that AccountUtils
        // returns.
        val account = AccountUtils.getFirst(xmppConnectionService) ?: return
        val contact = account.roster.getContact(jid)
        if (contact != null) {
            // A blank custom avatar is treated as none.
            state.value =
                FullscreenAvatarState.Loaded(
                    url = contact.avatarLarge.takeUnless { it.isNullOrBlank() },
                    placeholder =
                        requireXmppService().mAvatarService.get(contact as ListItem, getPixel(FULLSCREEN_AVATAR_DP), false),
                    title = contact.displayName,
                )
        }
    }
}
