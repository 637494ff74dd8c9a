/*
 * Builds the app's Compose theme from the current Android theme attributes. One remembered block
 * resolves those attributes into colors, maps them onto a Material 3 light or dark color scheme,
 * and packs further colors into MoyaChromeColors for surfaces the scheme has no role for. The
 * scheme and chrome colors are cached together as a pair. They are then provided to descendants,
 * the chrome colors through LocalMoyaChromeColors and the scheme through MaterialTheme, along with
 * a density derived from the font-size setting through LocalDensity.
 */
package eu.pelnemex.conversations.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import nu.bi.moya.R

// Theme-derived chrome colors made available to Compose layers.
val LocalMoyaChromeColors = staticCompositionLocalOf { moyaChromeColorsDefault() }

// Compose theme built from the current Android theme attributes; the matching chrome
// colors are published through LocalMoyaChromeColors.
@Composable
fun MoyaTheme(
    dark: Boolean,
    fontSize: ProfileFontSize,
    content: @Composable () -> Unit,
) {
    // The attribute lookups below resolve against this context's theme.
    val context = LocalContext.current
    // Keyed only on dark: the colors are recomputed when dark flips, but not when fontSize
    // changes; fontSize is applied below, outside the cache, on every recomposition.
    val (scheme, chromeColors) = remember(dark) {
        val unspecified = Color.Unspecified
        val primary = resolveThemeColor(context, R.attr.colorPrimary, unspecified)
        val accent = resolveThemeColor(context, R.attr.colorAccent, unspecified)
        val background = resolveThemeColor(context, R.attr.color_background_item, unspecified)
        val surface = resolveThemeColor(context, R.attr.color_background_primary, unspecified)
        val surfaceVariant =
            resolveThemeColor(context, R.attr.color_background_secondary, unspecified)
        val onSurface = resolveThemeColor(context, R.attr.text_color_primary, unspecified)
        val onSurfaceVariant = resolveThemeColor(context, R.attr.text_color_primary, unspecified)
        val outline = resolveThemeColor(context, R.attr.text_color_secondary, unspecified)
        val outlineVariant = resolveThemeColor(context, R.attr.list_item_divider, unspecified)
        val error = resolveThemeColor(context, R.attr.color_warning, unspecified)
        val actionButtonsBackground =
            resolveThemeColor(context, R.attr.profile_action_background_color, unspecified)
        val actionButtonTextColor =
            resolveThemeColor(context, R.attr.profile_action_text_color, unspecified)
        val lg400 = Color(context.getColor(R.color.lg400))
        val green900 = Color(context.getColor(R.color.green900))
        val bannerNotificationsBackground =
            resolveThemeColor(context, R.attr.profile_banner_notifications_background, unspecified)
        val iconContrastSettings =
            resolveThemeColor(context, R.attr.icon_contrast_settings, unspecified)
        val innerBorderColor =
            resolveThemeColor(context, R.attr.binu_signup_header1_color, unspecified)
        // These three lookups pass an already resolved color (surfaceVariant or surface) where the
        // others pass Color.Unspecified, so they must come after those lookups.
        val borderAlt = resolveThemeColor(context, R.attr.color_background_alt, surfaceVariant)
        val navBackground = resolveThemeColor(context, R.attr.toolbar_background, surface)
        val conversationBackground =
            resolveThemeColor(context, R.attr.conversation_bottom_nav_background, surface)
        val cardBackground = resolveThemeColor(context, R.attr.profile_card_background, surface)
        // In dark mode the primary comes from icon_contrast_settings instead of colorPrimary; this
        // one value feeds primary, accentTint and selectionControlSelected.
        val material3Primary = if (dark) iconContrastSettings else primary
        // Dark mode uses the primary at 14% alpha as a faint tint; light mode uses surfaceVariant
        // at 60% alpha.
        val primaryContainer = if (dark) {
            material3Primary.copy(alpha = 0.14f)
        } else {
            surfaceVariant.copy(alpha = 0.60f)
        }
        val gray = if (dark) onSurfaceVariant.copy(alpha = 0.72f) else outline
        // Translucent white/black scrim for popups, depending on the theme.
        val scrim = if (dark) Color(0x1FFFFFFF) else Color(0x1F000000)
        // Both branches map the roles identically; the two builders differ only in the defaults
        // they give to roles not listed, and every surfaceContainer level except Lowest shares
        // surfaceVariant.
        val scheme = if (dark) {
            // onPrimary turns black when the primary's luminance is above 0.5: a white primary
            // (luminance 1.0) gets black text, a pure blue one (about 0.07) gets white.
            darkColorScheme(
                primary = material3Primary,
                onPrimary = if (material3Primary.luminance() > 0.5f) Color.Black else Color.White,
                secondary = accent,
                background = background,
                onBackground = onSurface,
                surface = surface,
                onSurface = onSurfaceVariant,
                surfaceVariant = surfaceVariant,
                onSurfaceVariant = outline,
                error = error,
                outline = outlineVariant,
                surfaceContainer = surfaceVariant,
                surfaceContainerHigh = surfaceVariant,
                surfaceContainerHighest = surfaceVariant,
                surfaceContainerLow = surfaceVariant,
                surfaceContainerLowest = surface,
            )
        } else {
            lightColorScheme(
                primary = material3Primary,
                onPrimary = if (material3Primary.luminance() > 0.5f) Color.Black else Color.White,
                secondary = accent,
                background = background,
                onBackground = onSurface,
                surface = surface,
                onSurface = onSurfaceVariant,
                surfaceVariant = surfaceVariant,
                onSurfaceVariant = outline,
                error = error,
                outline = outlineVariant,
                surfaceContainer = surfaceVariant,
                surfaceContainerHigh = surfaceVariant,
                surfaceContainerHighest = surfaceVariant,
                surfaceContainerLow = surfaceVariant,
                surfaceContainerLowest = surface,
            )
        }
        // Several fields reuse scheme values (material3Primary, primaryContainer, surface), so
        // chrome and Material components match; heroCardSurface and heroCardText read color
        // resources directly rather than theme attributes.
        val chromeColors = MoyaChromeColors(
            actionSurface = actionButtonsBackground,
            actionText = actionButtonTextColor,
            heroCardSurface = lg400,
            heroCardText = green900,
            warningSurface = bannerNotificationsBackground,
            accentTint = material3Primary,
            accentSurface = primaryContainer,
            selectionControlSelected = material3Primary,
            selectionControlUnselected = gray,
            selectionControlCheckmark = surface,
            signUpHeader1 = innerBorderColor,
            pillSurface = borderAlt,
            topBarSurface = navBackground,
            bottomNavSurface = conversationBackground,
            profileCardSurface = cardBackground,
            listDivider = scrim,
        )
        // Returned as a pair and destructured at the remember call, so scheme and chromeColors are
        // always cached and replaced together.
        scheme to chromeColors
    }
    // Publishes the chrome colors and the color scheme to all descendants.
    CompositionLocalProvider(LocalMoyaChromeColors provides chromeColors) {
        // LocalDensity is overridden inside MaterialTheme's content lambda, so the font-size
        // density applies only to content.
        MaterialTheme(
            colorScheme = scheme,
            content = {
                androidx.compose.runtime.CompositionLocalProvider(
                    LocalDensity provides density4linear(fontSize),
                    content = content,
                )
            },
        )
    }
}
