/*
 * Holds whether dark mode is on and which profile font size to use, compared and hashed by value.
 */
package eu.pelnemex.conversations.ui.reactions;

import eu.pelnemex.conversations.ui.profile.ProfileFontSize;

public final class ThemeSettings {
    public final ProfileFontSize fontSize;
    public final boolean isDark;

    public ThemeSettings(boolean isDark, ProfileFontSize fontSize) {
        this.isDark = isDark;
        this.fontSize = fontSize;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ThemeSettings)) {
            return false;
        }
        ThemeSettings themeSettings = (ThemeSettings) obj;
        // Font sizes compare by reference, so equal settings need the same ProfileFontSize
        // instance.
        return this.isDark == themeSettings.isDark && this.fontSize == themeSettings.fontSize;
    }

    public final int hashCode() {
        // Adds the font size hash to the boolean hash, 1231 or 1237, times 31, so fontSize must be
        // non-null.
        return this.fontSize.hashCode() + ((this.isDark ? 1231 : 1237) * 31);
    }

    public final String toString() {
        return "ThemeSettings(isDark=" + this.isDark + ", fontSize=" + this.fontSize + ")";
    }
}
