package eu.pelnemex.conversations.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import eu.pelnemex.conversations.ui.profile.ProfileFontSize

/** Chrome colours outside any MoyaTheme: all unspecified. */
fun moyaChromeColorsDefault(): MoyaChromeColors {
    val u = Color.Unspecified
    return MoyaChromeColors(u, u, u, u, u, u, u, u, u, u, u, u, u, u, u, u)
}

/** The current density with the chosen font size applied as a linear font scale. */
@Composable
fun density4linear(fontSize: ProfileFontSize): Density {
    val density = LocalDensity.current
    return Density(density.density, density.fontScale * fontSize.scale)
}
