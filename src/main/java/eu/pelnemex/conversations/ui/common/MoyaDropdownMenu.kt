package eu.pelnemex.conversations.ui.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

// The first commit's MoyaDropdownMenuKt.java (decompiled, kept out of the build) in Kotlin: its calls
// name compiler-mangled Compose functions (DropdownMenu-IlH_yew, Icon-ww6aTOc) that Java source cannot call.

/**
 * Material3 dropdown menu whose container colour is always the scheme's surface colour, not the
 * library default.
 */
@Composable
fun MoyaDropdownMenu(expanded: Boolean, onDismissRequest: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    DropdownMenu(expanded, onDismissRequest, containerColor = MaterialTheme.colorScheme.surface, content = content)
}

/**
 * Menu row with optional 22dp leading and trailing icons tinted onSurface; the text is bodyLarge
 * in onSurface.
 */
@Composable
fun MoyaDropdownMenuItem(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: ImageVector? = null,
    trailingIcon: ImageVector? = null,
    enabled: Boolean = true,
) {
    DropdownMenuItem(
        text = { Text(text, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge) },
        onClick = onClick,
        modifier = modifier,
        leadingIcon = leadingIcon?.let { icon -> { MenuIcon(icon) } },
        trailingIcon = trailingIcon?.let { icon -> { MenuIcon(icon) } },
        enabled = enabled,
    )
}

@Composable
private fun MenuIcon(icon: ImageVector) {
    Icon(icon, null, Modifier.size(22.dp), tint = MaterialTheme.colorScheme.onSurface)
}
