package eu.pelnemex.conversations.ui.theme;

import androidx.compose.runtime.Composer;

public final class MoyaThemeValues {
    /**
     * Reads the chrome colours provided by the nearest LocalMoyaChromeColors in the composition.
     */
    public static MoyaChromeColors getChromeColors(Composer composer) {
        Object chromeColors = composer.consume(MoyaThemeKt.LocalMoyaChromeColors);
        return (MoyaChromeColors) chromeColors;
    }
}
