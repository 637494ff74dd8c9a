package eu.pelnemex.conversations.ui.nav

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade

import eu.pelnemex.conversations.ui.theme.resolveThemeColor

import nu.bi.moya.R

/**
 * The main screen's bottom bar: Chats, Discover, the optional dynamic item and Profile.
 */
@Composable
fun MoyaBottomNavBar(
    state: BottomNavState?,
    onTabSelected: (BottomNavTab) -> Unit,
    onDynamicItemClick: () -> Unit,
    modifier: Modifier? = null,
) {
    if (state == null || !state.visible) return
    val context = LocalContext.current
    val background = resolveThemeColor(context, R.attr.conversation_bottom_nav_background, MaterialTheme.colorScheme.surface)
    val selected = MaterialTheme.colorScheme.primary
    val unselected = MaterialTheme.colorScheme.onSurfaceVariant
    val indicator = MaterialTheme.colorScheme.secondaryContainer
    val dot = MaterialTheme.colorScheme.error
    Row(
        (modifier ?: Modifier).fillMaxWidth().background(background).padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val item = Modifier.weight(1f)
        PainterBottomNavItem(stringResource(R.string.chats), state.selectedTab == BottomNavTab.CHAT, state.showUnreadDot,
            selected, unselected, indicator, item, state.enabled, dot, MoyaBottomNavBarLambda0(0, onTabSelected)) { rememberVectorPainter(Icons.Default.Chat) }
        PainterBottomNavItem(stringResource(R.string.discover), state.selectedTab == BottomNavTab.DISCOVER, false,
            selected, unselected, indicator, item, state.enabled, dot, MoyaBottomNavBarLambda0(7, onTabSelected)) { rememberVectorPainter(Icons.Default.Explore) }
        state.dynamicItem?.let { dynamic ->
            BottomNavItem(dynamic.label, false, false, selected, unselected, indicator, item, state.enabled, true, dot, onDynamicItemClick) { sel ->
                val tint = animateColorAsState(if (sel) selected else unselected, label = "dynamic_tint")
                AsyncImage(ImageRequest.Builder(context).data(dynamic.iconUrl).crossfade(true).build(), dynamic.label,
                    Modifier.size(24.dp), colorFilter = ColorFilter.tint(tint.value))
            }
        }
        PainterBottomNavItem(stringResource(R.string.profile), state.selectedTab == BottomNavTab.PROFILE, false,
            selected, unselected, indicator, item, state.enabled, dot, MoyaBottomNavBarLambda0(8, onTabSelected)) { rememberVectorPainter(Icons.Default.Person) }
    }
}

@Composable
fun PainterBottomNavItem(
    label: String, selected: Boolean, showUnreadDot: Boolean, selectedColor: Color, unselectedColor: Color,
    indicatorColor: Color, modifier: Modifier, enabled: Boolean, dotColor: Color, onClick: () -> Unit,
    painter: @Composable () -> Painter,
) {
    BottomNavItem(label, selected, showUnreadDot, selectedColor, unselectedColor, indicatorColor, modifier, enabled, false, dotColor, onClick) { sel ->
        val tint = animateColorAsState(if (sel) selectedColor else unselectedColor, label = "icon_tint")
        Image(painter(), null, Modifier.size(24.dp), colorFilter = ColorFilter.tint(tint.value))
    }
}

@Composable
fun BottomNavItem(
    label: String, selected: Boolean, showUnreadDot: Boolean, selectedColor: Color, unselectedColor: Color,
    indicatorColor: Color, modifier: Modifier, enabled: Boolean, highlighted: Boolean, dotColor: Color,
    onClick: () -> Unit, icon: @Composable (Boolean) -> Unit,
) {
    Column(
        modifier.clickable(enabled = enabled, onClick = onClick).testTag("bottomnav-$label"),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier.background(if (selected || highlighted) indicatorColor else Color.Transparent, RoundedCornerShape(16.dp))
                .padding(horizontal = 20.dp, vertical = 4.dp),
        ) {
            icon(selected)
            if (showUnreadDot) {
                Box(Modifier.align(Alignment.TopEnd).size(8.dp).background(dotColor, CircleShape))
            }
        }
        Text(label, color = if (selected) selectedColor else unselectedColor, style = MaterialTheme.typography.labelMedium)
    }
}
