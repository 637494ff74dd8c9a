package eu.pelnemex.conversations.ui.profile

/** The text size chosen in the profile, as a factor on the system font scale. */
enum class ProfileFontSize(val scale: Float) {
    Small(1f),
    Medium(1.25f),
    Large(1.5f),
}
