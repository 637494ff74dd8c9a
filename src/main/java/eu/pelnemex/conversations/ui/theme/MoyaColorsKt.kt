/*
 * Resolves theme attributes of the current Context: the search background attribute becomes a
 * remembered Painter, and any color attribute becomes a Compose Color with a fallback.
 */
@file:JvmName("MoyaColorsKt")

package eu.pelnemex.conversations.ui.theme

import android.content.Context
import android.util.TypedValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import nu.bi.moya.R

@Composable
fun rememberThemeDrawablePainter(): Painter? {
    val context = LocalContext.current
    val theme = context.theme
    val i = R.attr.activity_background_search
    val themeDrawable = remember(i, theme) {
        val typedValue = TypedValue()
        // Null when the attribute is unset or holds an inline value with no resource id, so there
        // is no drawable to paint.
        if (!context.theme.resolveAttribute(i, typedValue, true) || typedValue.resourceId == 0) {
            null
        } else {
            context.getDrawable(typedValue.resourceId)
        }
    }
    // Keyed on the drawable, so recomposition reuses one painter until the drawable itself
    // changes.
    return remember(themeDrawable) { themeDrawable?.let { DrawablePainter(it) } }
}

@Composable
fun resolveThemeColorOrDefault(attr: Int, defaultColor: Color): Color =
    resolveThemeColor(LocalContext.current, attr, defaultColor)

fun resolveThemeColor(context: Context, attr: Int, defaultColor: Color): Color {
    val typedValue = TypedValue()
    if (!context.theme.resolveAttribute(attr, typedValue, true)) {
        return defaultColor
    }
    // A resource reference is read through getColor; an inline color literal arrives in data as an
    // ARGB int.
    if (typedValue.resourceId != 0) {
        return Color(context.getColor(typedValue.resourceId))
    }
    return Color(typedValue.data)
}
