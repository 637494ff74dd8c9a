package eu.pelnemex.conversations.ui.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import nu.bi.moya.R;

public final class MoyaColorsKt {
    /**
     * Returns a painter for the theme's activity_background_search drawable, or null when the
     * theme lacks it; the lookup and the painter are remembered and rebuilt only when the theme or
     * drawable changes.
     */
    public static final Painter rememberThemeDrawablePainter(Composer composer) {
        Drawable drawable;
        Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        Resources.Theme theme = context.getTheme();
        int i = R.attr.activity_background_search;
        boolean changed = composer.changed(i) | composer.changed(theme);
        Object value = composer.rememberedValue();
        // Composer.Companion.getEmpty() marks a slot that has never stored a value, so the first
        // composition always resolves.
        if (changed || value == Composer.Companion.getEmpty()) {
            TypedValue typedValue = new TypedValue();
            // An attribute that resolves without a resource id, for example a plain colour, yields
            // no drawable.
            if (!context.getTheme().resolveAttribute(i, typedValue, true) || typedValue.resourceId == 0) {
                drawable = null;
            } else {
                drawable = context.getDrawable(typedValue.resourceId);
            }
            composer.updateRememberedValue(drawable);
            value = drawable;
        }
        Drawable themeDrawable = (Drawable) value;
        boolean drawableChanged = composer.changed(themeDrawable);
        Object painterValue = composer.rememberedValue();
        // A second remembered slot keeps the painter stable across recompositions while the same
        // Drawable instance is returned.
        if (drawableChanged || painterValue == Composer.Companion.getEmpty()) {
            Object painter = themeDrawable != null ? new DrawablePainter(themeDrawable) : null;
            composer.updateRememberedValue(painter);
            painterValue = painter;
        }
        return (Painter) painterValue;
    }

    public static final long resolveThemeColorOrDefault_RPmYEkk(int i, long defaultColor, Composer composer) {
        Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        return resolveThemeColor_mxwnekA(context, i, defaultColor);
    }

    /**
     * Resolves a theme attribute to a Compose colour, following references; falls back to
     * defaultColor only when the attribute is absent from the theme.
     */
    public static final long resolveThemeColor_mxwnekA(Context context, int attr, long defaultColor) {
        TypedValue typedValue = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return defaultColor;
        }
        // A non-zero resourceId means the attribute points at a colour resource, which is read
        // through the context so theme-dependent colours apply.
        if (typedValue.resourceId != 0) {
            return ColorKt.Color(context.getColor(typedValue.resourceId));
        }
        // Otherwise data holds the literal ARGB value of an inline colour.
        return ColorKt.Color(typedValue.data);
    }
}
