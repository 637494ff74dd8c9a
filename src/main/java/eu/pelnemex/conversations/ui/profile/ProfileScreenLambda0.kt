/*
 * Holds the arguments of one composable call and replays it when invoked as a (Composer, Int)
 * function. It dispatches on kind to one of four composables and casts target to the parameter
 * type that composable takes.
 */
package eu.pelnemex.conversations.ui.profile

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import eu.pelnemex.conversations.ui.common.MediaLoadFailureTile

/** Re-invokes one of several small composables, selected by [kind], with the captured arguments. */
class ProfileScreenLambda0 : Function2<Composer?, Int, Unit> {
    /**
     * 0 selects ProfileThemeModeIcon, 1 MediaLoadFailureTile, 2 ProfileSwitch, and any other value
     * ProfileFontSizeOptionIcon.
     */
    @JvmField val kind: Int
    @JvmField val target: Any?
    @JvmField val flag: Boolean
    /**
     * Replayed on every invoke with bit 0x1 set; the changed argument of invoke is not used.
     */
    @JvmField val changedBits: Int

    /**
     * Types target as Enum; the second constructor, with flag first, accepts a target of any type.
     */
    constructor(target: Enum<*>?, flag: Boolean, changedBits: Int, kind: Int) {
        this.kind = kind
        this.target = target
        this.flag = flag
        this.changedBits = changedBits
    }

    constructor(flag: Boolean, target: Any?, changedBits: Int, kind: Int) {
        this.kind = kind
        this.flag = flag
        this.target = target
        this.changedBits = changedBits
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(composer: Composer?, changed: Int) {
        // A target whose runtime type does not fit the selected kind fails its cast with
        // ClassCastException.
        when (kind) {
            0 -> ProfileThemeModeIcon(target as ProfileThemeMode, flag, composer, Updater.updateChangedFlags(changedBits or 0x1))
            1 -> MediaLoadFailureTile(flag, target as Modifier, composer, Updater.updateChangedFlags(changedBits or 0x1))
            2 -> ProfileSwitch(flag, target as Function1<Boolean?, Unit>, composer, Updater.updateChangedFlags(changedBits or 0x1))
            else -> ProfileFontSizeOptionIcon(target as ProfileFontSize, flag, composer, Updater.updateChangedFlags(changedBits or 0x1))
        }
    }
}
