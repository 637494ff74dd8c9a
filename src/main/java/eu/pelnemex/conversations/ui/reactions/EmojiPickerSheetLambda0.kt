/*
 * A callable object that supplies the content of an emoji search sheet. When invoked with a
 * Composer, it draws EmojiSearchContent inside MoyaTheme using the stored dark flag and font size.
 * Picking an emoji passes it to the sheet's onEmojiSelected, if one is set, and then dismisses the
 * sheet; the other callback only dismisses.
 */
package eu.pelnemex.conversations.ui.reactions

import androidx.compose.runtime.Composer
import androidx.fragment.app.FragmentActivity
import eu.pelnemex.conversations.ui.theme.MoyaTheme

/**
 * The emoji sheets' content, in the host's theme: classId 1 is EmojiSearchSheet's search; a pick goes to
 * the sheet's onEmojiSelected and closes it, back closes it.
 */
class EmojiPickerSheetLambda0(
    private val themeSettings: ThemeSettings,
    private val sheet: EmojiSearchSheet,
    private val activity: FragmentActivity,
    private val classId: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        val content: @androidx.compose.runtime.Composable () -> Unit = {
            MoyaTheme(themeSettings.isDark, themeSettings.fontSize) {
                EmojiSearchContent({ emoji -> sheet.onEmojiSelected?.invoke(emoji); sheet.dismiss() }, { sheet.dismiss() })
            }
        }
        @Suppress("UNCHECKED_CAST")
        (content as Any as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
