package eu.pelnemex.conversations.ui.call.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.automirrored.filled.Help
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.ui.call.CallMenuState
import nu.bi.moya.R

/**
 * The call screen's top bar (built from CallTopBarKt's shape): Switch-to-chat (left icon) and Help
 * (right icon), each when the menu state shows it, at the end of the row.
 */
@Composable
fun CallTopBar(state: CallMenuState, onLeftIconClick: () -> Unit, onRightIconClick: () -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier.fillMaxWidth().statusBarsPadding().padding(8.dp, 8.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Spacer(Modifier.weight(1f))
        if (state.showSwitchToConversation) {
            IconButton(onClick = onLeftIconClick, modifier = Modifier.size(40.dp)) {
                Icon(Icons.AutoMirrored.Filled.Chat, stringResource(R.string.switch_to_conversation), tint = Color.White)
            }
        }
        if (state.showHelp) {
            IconButton(onClick = onRightIconClick, modifier = Modifier.size(40.dp)) {
                Icon(Icons.AutoMirrored.Filled.Help, stringResource(R.string.help), tint = Color.White)
            }
        }
    }
}
