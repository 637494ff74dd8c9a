package eu.pelnemex.conversations.ui.profile

/** The text size chosen in the profile ("font_size"), as a factor on the system font scale. */
enum class ProfileFontSize(val scale: Float, val rawValue: String) {
    Small(1f, "small"),
    Medium(1.25f, "medium"),
    Large(1.5f, "large"),
}
