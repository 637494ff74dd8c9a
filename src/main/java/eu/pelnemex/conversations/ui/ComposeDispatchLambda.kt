/*
 * Runs one of many composable bodies from a single two-argument function object, picking the body
 * by dispatchId. Every constructor fills the same four fields: an integer selector, a boolean, and
 * two untyped slots that invoke casts back to whatever its branch expects, so the id and the
 * argument types must match or the cast throws ClassCastException. Most branches first read the
 * changed flags and let the composer skip when nothing needs re-running, then wrap a screen's
 * content in MoyaTheme or MaterialTheme. The remaining branches forward straight to a row, icon or
 * card composable. Branch 4 lays out a column by hand and adds a remembered report-as-spam toggle.
 */
package eu.pelnemex.conversations.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.collection.`ArraySet$$ExternalSyntheticBUOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.selection.SelectableKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialThemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import eu.pelnemex.conversations.binu.model.KycRequestParameters
import eu.pelnemex.conversations.binu.ui.BinuLauncherFragmentLambda4
import eu.pelnemex.conversations.binu.ui.ChooseCountryActivity
import eu.pelnemex.conversations.ui.contactdetails.ContactDetailsSectionsKt
import eu.pelnemex.conversations.ui.contactpicker.AttachContactRowsKt
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.profile.ProfileWarningCardKt
import eu.pelnemex.conversations.ui.signup.PhoneNumberScreenKt
import eu.pelnemex.conversations.ui.theme.MoyaColors
import eu.pelnemex.conversations.ui.theme.MoyaThemeKt
import eu.pelnemex.conversations.utils.VCardInfo
import kotlin.math.MathKt
import nu.bi.moya.R

/**
 * Several composable lambda bodies shared in one class; [dispatchId] selects which body runs.
 */
class ComposeDispatchLambda private constructor(
    val dispatchId: Int,
    val isDark: Boolean,
    val state: Any?,
    val wrapper: Any?,
) : Function2<Any?, Any?, kotlin.Any> {

    /**
     * Always selects branch 4, storing the text in state and the MutableState in wrapper. It
     * reuses isDark to carry showReportOption, so in that branch the flag decides whether the
     * report row is drawn and has nothing to do with colours.
     */
    constructor(
        text: AnnotatedString,
        showReportOption: Boolean,
        reportAsSpam: MutableState<*>,
    ) : this(4, showReportOption, text, reportAsSpam)

    /**
     * General form where the caller names the branch. The flags argument is accepted but
     * discarded, so two instances that differ only in flags behave the same.
     */
    constructor(
        state: Any?,
        wrapper: Any?,
        isDark: Boolean,
        @Suppress("UNUSED_PARAMETER") flags: Int,
        dispatchId: Int,
    ) : this(dispatchId, isDark, state, wrapper)

    /**
     * Keeps an activity in wrapper. Branches 2 to 17 cast wrapper to one specific activity class,
     * so the activity passed must be of the class that the chosen dispatchId expects.
     */
    constructor(
        isDark: Boolean,
        state: Any?,
        activity: AppCompatActivity,
        dispatchId: Int,
    ) : this(dispatchId, isDark, state, activity)

    /**
     * Puts a function in state. For example, dispatchId 19 casts state to Function0. The flags
     * argument is discarded.
     */
    constructor(
        isDark: Boolean,
        function: Function0<*>,
        wrapper: Any?,
        @Suppress("UNUSED_PARAMETER") flags: Int,
        dispatchId: Int,
    ) : this(dispatchId, isDark, function, wrapper)

    /**
     * Receives the composer and the changed-flags integer untyped, and each branch casts them
     * itself. Every path yields Unit, either early when the composer skips or at the single return
     * at the end.
     */
    override fun invoke(composer: Any?, changed: Any?): kotlin.Any {
        when (dispatchId) {
            0 -> {
                // A state or wrapper of the wrong type throws here, before any group or node is
                // touched in the composer.
                val params = this.state as KycRequestParameters
                val popup = this.wrapper as KycRequestPopup
                val c = composer as Composer
                val ch = changed as Int
                // changedBool is false only when the low two bits equal 0b10, and changedI keeps
                // bit 0. For example, ch = 2 gives changedBool false and changedI 0, while ch = 3
                // gives true and 1.
                val changedBool = (ch and 0b11) != 0b10
                val changedI = ch and 0b1
                c as GapComposer
                // When the composer reports that this body need not run, skipToGroupEnd keeps the
                // output from the last composition. The early return then stops a second copy from
                // being emitted. Branches 2 to 17 guard themselves the same way.
                if (!c.shouldExecute(changedI, changedBool)) {
                    c.skipToGroupEnd()
                    return Unit
                }
                // The dark scheme sets fourteen roles from MoyaColors, including backgrounds,
                // surfaces and outlines. The light scheme overrides only the four primary roles
                // and secondary, leaving every other role at the lightColorScheme defaults.
                val colorScheme: ColorScheme = if (isDark) {
                    darkColorScheme(
                        primary = MoyaColors.LightBlue,
                        onPrimary = MoyaColors.Blue800,
                        primaryContainer = MoyaColors.Blue700,
                        onPrimaryContainer = Color.White,
                        secondary = MoyaColors.BinuGreen,
                        background = MoyaColors.Blue800,
                        onBackground = Color.White,
                        surface = MoyaColors.Blue800,
                        onSurface = Color.White,
                        onSurfaceVariant = MoyaColors.LightGrey,
                        outline = MoyaColors.LightGrey,
                        outlineVariant = MoyaColors.DarkOutline,
                        surfaceContainer = MoyaColors.DarkSurfaceHigh,
                        surfaceContainerHigh = MoyaColors.DarkSurfaceHigh,
                    )
                } else {
                    lightColorScheme(
                        primary = MoyaColors.Blue700,
                        onPrimary = Color.White,
                        primaryContainer = MoyaColors.Blue700,
                        onPrimaryContainer = Color.White,
                        secondary = MoyaColors.BinuGreen,
                    )
                }
                // The popup content is wrapped in a remembered composable lambda around params and
                // popup, so recomposition reuses the same wrapper. It is then drawn under the
                // scheme chosen above.
                MaterialThemeKt.MaterialTheme(
                    colorScheme,
                    null,
                    null,
                    Expect_jvmKt.rememberComposableLambda(1739595451, SearchFragmentLambda2(params, 11, popup), c),
                    c,
                    3072,
                    6,
                )
            }
            // Forwards to the dropdown trailing icon, passing isDark as its boolean argument and
            // wrapper as its modifier. state must be the ExposedDropdownMenuDefaults object
            // itself.
            1 -> {
                (this.state as ExposedDropdownMenuDefaults).TrailingIcon(this.isDark, this.wrapper as Modifier, composer as Composer, Updater.updateChangedFlags(385))
            }
            2 -> {
                // Only the list itself is checked by this cast, not its element type. The elements
                // are left for the inner lambda to use.
                val listOfCountries = this.state as List<*>
                val self = this.wrapper as ChooseCountryActivity
                val c = composer as Composer
                val ch = changed as Int
                val changedBool = (ch and 0b11) != 0b10
                val changedI = ch and 0b1
                c as GapComposer
                if (!c.shouldExecute(changedI, changedBool)) {
                    c.skipToGroupEnd()
                    return Unit
                }
                // Unlike the other theme branches, this one fixes the font size to Small instead
                // of reading it from state.
                MoyaThemeKt.MoyaTheme(
                    this.isDark,
                    ProfileFontSize.Small,
                    Expect_jvmKt.rememberComposableLambda(859171617, BinuLauncherFragmentLambda4(listOfCountries, 2, self), c),
                    c,
                    0x01B0,
                )
            }
            // Branches 3 and 5 to 17 share one shape: state is the font size, and wrapper is the
            // host activity whose content lambda is themed by MoyaTheme with the same dark flag.
            // Only the activity class, the inner lambda class, its index and the remember key
            // differ between them.
            3 -> {
                val fs = this.state as ProfileFontSize
                val self = this.wrapper as AttachContactsActivity
                val c = composer as Composer
                val ch = changed as Int
                val changedBool = (ch and 0b11) != 0b10
                val changedI = ch and 0b1
                c as GapComposer
                if (!c.shouldExecute(changedI, changedBool)) {
                    c.skipToGroupEnd()
                    return Unit
                }
                MoyaThemeKt.MoyaTheme(this.isDark, fs, Expect_jvmKt.rememberComposableLambda(-236002907, ScanActivityLambda3(self, 1), c), c, 0x0180)
            }
            4 -> {
                val text = this.state as AnnotatedString
                // This cast is unchecked for the Boolean type argument. A state holding another
                // type would fail only later, when value is used as a Boolean.
                val reportAsSpam = (this.wrapper as MutableState<Boolean>)
                val c = composer as Composer
                val ch = changed as Int
                val changedBool = (ch and 0b11) != 0b10
                val changedI = ch and 0b1
                c as GapComposer
                if (!c.shouldExecute(changedI, changedBool)) {
                    c.skipToGroupEnd()
                    return Unit
                }
                // Builds a column node by hand, with children stacked from the top and aligned at
                // the start. The node is created on first insert or reused on recomposition. Its
                // measure policy, composition locals, key hash and modifier are then written in
                // that order.
                val policy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, c, 0)
                // Folds the 64-bit composite key hash to an Int by xoring the upper half into the
                // lower half. For example, 0x0000000100000002 becomes 1 xor 2 = 3.
                val h = c.compositeKeyHashCode.let { (it xor (it ushr 32)).toInt() }
                val scope = c.currentCompositionLocalScope()
                val baseMod = AbsoluteAlignment.materializeModifier(c, Modifier)
                val node: () -> ComposeUiNode = ComposeUiNode.Constructor
                c.startReusableNode()
                // A new node is created only while the composer is inserting. On recomposition the
                // existing node is reused, so it keeps its place and state.
                if (c.inserting) c.createNode(node) else c.useNode()
                Updater.set_impl(c, policy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(c, scope, ComposeUiNode.SetResolvedCompositionLocals)
                Updater.set_impl(c, h, ComposeUiNode.SetCompositeKeyHash)
                Updater.reconcile_impl(c, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                Updater.set_impl(c, baseMod, ComposeUiNode.SetModifier)
                // The text is the column's first child and is shown whether or not the report
                // option is on.
                TextKt.Text_Z58ophY(text, null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, null, null, c, 0, 0, 524286)
                // isDark here carries showReportOption. Each side opens a replace group with its
                // own key, so flipping the flag swaps the content as a unit. The empty else group
                // keeps the start and end calls balanced.
                if (this.isDark) {
                    c.startReplaceGroup(713105048)
                    // Full-width row with 8 units of top padding that separates it from the text
                    // above.
                    val rowBase = OffsetKt.padding_qDBjuR0(SizeKt.fillMaxWidth(Modifier, 1f), 0f, 8f, 0f, 0f)
                    val checked = reportAsSpam.value
                    // The toggle callback is created once and kept in the composition slot.
                    var onToggle = c.rememberedValue()
                    // Composer.Empty marks a slot with nothing stored yet, so the lambda over
                    // reportAsSpam is created only on first composition. Later passes get back the
                    // same instance, which keeps the toggleable modifier's inputs stable.
                    if (onToggle === Composer.Empty) {
                        onToggle = BlockContactDialogKtLambda7(reportAsSpam, 0)
                        c.updateRememberedValue(onToggle)
                    }
                    // The whole row is the click target. toggleable reads the current checked
                    // value and hands the new value to onToggle, so tapping the label flips the
                    // flag as well as tapping the box.
                    val toggleMod = SelectableKt.toggleable_oSLSa3U(rowBase, checked, Role(1), onToggle as Function1<Boolean, Unit>)
                    // Children are spaced 8 units apart and centred vertically in the row.
                    val rowMp = RowKt.rowMeasurePolicy(Arrangement.SpacedAligned(8f, true, `ArraySet$$ExternalSyntheticBUOutline0`(8)), Alignment.CenterVertically, c, 54)
                    val rh = c.compositeKeyHashCode.let { (it xor (it ushr 32)).toInt() }
                    val rs = c.currentCompositionLocalScope()
                    val rm = AbsoluteAlignment.materializeModifier(c, toggleMod)
                    c.startReusableNode()
                    if (c.inserting) c.createNode(node) else c.useNode()
                    Updater.set_impl(c, rowMp, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(c, rs, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(c, rh, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(c, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(c, rm, ComposeUiNode.SetModifier)
                    // The checkbox only shows reportAsSpam.value. Changes reach the state through
                    // onToggle on the row.
                    CardKt.Checkbox(reportAsSpam.value, null, null, false, null, c, 48, 60)
                    // The label is resolved from R.string.report_jid_as_spammer during
                    // composition, so it follows the current locale.
                    TextKt.Text_Nvy7gAk(MathKt.stringResource(R.string.report_jid_as_spammer, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, c, 0, 0, 262142)
                    // end(true) closes the row node and end(false) closes the replace group. The
                    // end(true) after the if then closes the column node, so these calls must stay
                    // paired in this order.
                    c.end(true)
                    c.end(false)
                } else {
                    c.startReplaceGroup(713832122)
                    c.end(false)
                }
                c.end(true)
            }
            5 -> {
                val fs = this.state as ProfileFontSize
                val self = this.wrapper as BlocklistActivity
                val c = composer as Composer
                val ch = changed as Int
                val changedBool = (ch and 0b11) != 0b10
                val changedI = ch and 0b1
                c as GapComposer
                if (!c.shouldExecute(changedI, changedBool)) {
                    c.skipToGroupEnd()
                    return Unit
                }
                // Blocklist content, themed with the dark flag and the font size taken from state.
                MoyaThemeKt.MoyaTheme(
                    this.isDark,
                    fs,
                    Expect_jvmKt.rememberComposableLambda(156898749, BlocklistActivityLambda4(self, 3), c),
                    c,
                    0x0180,
                )
            }
            6 -> {
                val fs = this.state as ProfileFontSize
                val self = this.wrapper as ChatBackupActivity
                val c = composer as Composer
                val ch = changed as Int
                val changedBool = (ch and 0b11) != 0b10
                val changedI = ch and 0b1
                c as GapComposer
                if (!c.shouldExecute(changedI, changedBool)) {
                    c.skipToGroupEnd()
                    return Unit
                }
                // Chat backup screen content, wrapped in the same theme call as its neighbouring
                // branches.
                MoyaThemeKt.MoyaTheme(this.isDark, fs, Expect_jvmKt.rememberComposableLambda(2130142369, ChatBackupActivityLambda4(self, 0), c), c, 0x0180)
            }
            7 -> {
                val fs = this.state as ProfileFontSize
                val self = this.wrapper as ChatRestoreFilesListActivity
                val c = composer as Composer
                val ch = changed as Int
                val changedBool = (ch and 0b11) != 0b10
                val changedI = ch and 0b1
                c as GapComposer
                if (!c.shouldExecute(changedI, changedBool)) {
                    c.skipToGroupEnd()
                    return Unit
                }
                MoyaThemeKt.MoyaTheme(this.isDark, fs, Expect_jvmKt.rememberComposableLambda(194167639, ChatRestoreFilesListActivityLambda3(self, 2), c), c, 0x0180)
            }
            8 -> {
                val fs = this.state as ProfileFontSize
                val self = this.wrapper as ChooseContactActivity
                val c = composer as Composer
                val ch = changed as Int
                val changedBool = (ch and 0b11) != 0b10
                val changedI = ch and 0b1
                c as GapComposer
                if (!c.shouldExecute(changedI, changedBool)) {
                    c.skipToGroupEnd()
                    return Unit
                }
                MoyaThemeKt.MoyaTheme(this.isDark, fs, Expect_jvmKt.rememberComposableLambda(-741556355, ScanActivityLambda3(self, 2), c), c, 0x0180)
            }
            9 -> {
                val fs = this.state as ProfileFontSize
                val self = this.wrapper as ChooseContactForConversationActivity
                val c = composer as Composer
                val ch = changed as Int
                val changedBool = (ch and 0b11) != 0b10
                val changedI = ch and 0b1
                c as GapComposer
                if (!c.shouldExecute(changedI, changedBool)) {
                    c.skipToGroupEnd()
                    return Unit
                }
                MoyaThemeKt.MoyaTheme(this.isDark, fs, Expect_jvmKt.rememberComposableLambda(429608591, ScanActivityLambda3(self, 3), c), c, 0x0180)
            }
            10 -> {
                val fs = this.state as ProfileFontSize
                val self = this.wrapper as ConferenceDetailsActivity
                val c = composer as Composer
                val ch = changed as Int
                val changedBool = (ch and 0b11) != 0b10
                val changedI = ch and 0b1
                c as GapComposer
                if (!c.shouldExecute(changedI, changedBool)) {
                    c.skipToGroupEnd()
                    return Unit
                }
                MoyaThemeKt.MoyaTheme(this.isDark, fs, Expect_jvmKt.rememberComposableLambda(632449757, ScanActivityLambda3(self, 5), c), c, 0x0180)
            }
            11 -> {
                val fs = this.state as ProfileFontSize
                val self = this.wrapper as PublishGroupChatProfilePictureActivity
                val c = composer as Composer
                val ch = changed as Int
                val changedBool = (ch and 0b11) != 0b10
                val changedI = ch and 0b1
                c as GapComposer
                if (!c.shouldExecute(changedI, changedBool)) {
                    c.skipToGroupEnd()
                    return Unit
                }
                MoyaThemeKt.MoyaTheme(this.isDark, fs, Expect_jvmKt.rememberComposableLambda(1670898267, ScanActivityLambda3(self, 7), c), c, 0x0180)
            }
            12 -> {
                val fs = this.state as ProfileFontSize
                val self = this.wrapper as PublishProfilePictureActivity
                val c = composer as Composer
                val ch = changed as Int
                val changedBool = (ch and 0b11) != 0b10
                val changedI = ch and 0b1
                c as GapComposer
                if (!c.shouldExecute(changedI, changedBool)) {
                    c.skipToGroupEnd()
                    return Unit
                }
                MoyaThemeKt.MoyaTheme(this.isDark, fs, Expect_jvmKt.rememberComposableLambda(-572437219, ScanActivityLambda3(self, 8), c), c, 0x0180)
            }
            13 -> {
                val fs = this.state as ProfileFontSize
                val self = this.wrapper as RtpSessionActivity
                val c = composer as Composer
                val ch = changed as Int
                val changedBool = (ch and 0b11) != 0b10
                val changedI = ch and 0b1
                c as GapComposer
                if (!c.shouldExecute(changedI, changedBool)) {
                    c.skipToGroupEnd()
                    return Unit
                }
                MoyaThemeKt.MoyaTheme(this.isDark, fs, Expect_jvmKt.rememberComposableLambda(-145180795, ScanActivityLambda3(self, 14), c), c, 0x0180)
            }
            14 -> {
                val fs = this.state as ProfileFontSize
                val self = this.wrapper as ShareLocationActivity
                val c = composer as Composer
                val ch = changed as Int
                val changedBool = (ch and 0b11) != 0b10
                val changedI = ch and 0b1
                c as GapComposer
                if (!c.shouldExecute(changedI, changedBool)) {
                    c.skipToGroupEnd()
                    return Unit
                }
                // The ShareLocation, Shortcut and ShowLocation branches build content with their
                // own lambda classes. Each of these takes a byte argument in addition to the
                // activity and an index.
                MoyaThemeKt.MoyaTheme(this.isDark, fs, Expect_jvmKt.rememberComposableLambda(1297109277, ShareLocationActivityLambda2(self, 1, 0.toByte()), c), c, 0x0180)
            }
            15 -> {
                val fs = this.state as ProfileFontSize
                val self = this.wrapper as ShareViaAccountActivity
                val c = composer as Composer
                val ch = changed as Int
                val changedBool = (ch and 0b11) != 0b10
                val changedI = ch and 0b1
                c as GapComposer
                if (!c.shouldExecute(changedI, changedBool)) {
                    c.skipToGroupEnd()
                    return Unit
                }
                // ShareViaAccountActivity reuses ScanActivityLambda3, as several branches here do.
                // Each branch passes its own index alongside the activity.
                MoyaThemeKt.MoyaTheme(this.isDark, fs, Expect_jvmKt.rememberComposableLambda(1964021981, ScanActivityLambda3(self, 9), c), c, 0x0180)
            }
            16 -> {
                val fs = this.state as ProfileFontSize
                val self = this.wrapper as ShortcutActivity
                val c = composer as Composer
                val ch = changed as Int
                val changedBool = (ch and 0b11) != 0b10
                val changedI = ch and 0b1
                c as GapComposer
                if (!c.shouldExecute(changedI, changedBool)) {
                    c.skipToGroupEnd()
                    return Unit
                }
                MoyaThemeKt.MoyaTheme(this.isDark, fs, Expect_jvmKt.rememberComposableLambda(-268189047, ShortcutActivityLambda2(self, 1, 0.toByte()), c), c, 0x0180)
            }
            17 -> {
                val fs = this.state as ProfileFontSize
                val self = this.wrapper as ShowLocationActivity
                val c = composer as Composer
                val ch = changed as Int
                val changedBool = (ch and 0b11) != 0b10
                val changedI = ch and 0b1
                c as GapComposer
                if (!c.shouldExecute(changedI, changedBool)) {
                    c.skipToGroupEnd()
                    return Unit
                }
                MoyaThemeKt.MoyaTheme(this.isDark, fs, Expect_jvmKt.rememberComposableLambda(-173371279, ShowLocationActivityLambda2(self, 1, 0.toByte()), c), c, 0x0180)
            }
            18 -> {
                // The forwarding branches run no skip check of their own. They hand the composer
                // and a flags value from updateChangedFlags to the called composable. Here state
                // is the phone entry and wrapper is the callback that receives a value.
                VCardActivityKt.VCardPhoneRow(this.state as VCardInfo.VCardPhone, this.isDark, this.wrapper as Function1<kotlin.Any, Unit>, composer as Composer, Updater.updateChangedFlags(9))
            }
            19 -> {
                // isDark goes in first as the row's boolean, and state and wrapper are two
                // separate no-argument callbacks.
                ContactDetailsSectionsKt.ContactDetailsNotificationsRow(this.isDark, this.state as Function0<Unit>, this.wrapper as Function0<Unit>, composer as Composer, Updater.updateChangedFlags(1))
            }
            20 -> {
                // state is the number string, and wrapper is a one-argument callback.
                AttachContactRowsKt.NumberRow(this.state as String, this.isDark, this.wrapper as Function1<kotlin.Any, Unit>, composer as Composer, Updater.updateChangedFlags(1))
            }
            21 -> {
                // state must be a MyProfileFragmentLambda1 instance, not merely any function, or
                // the cast throws.
                ProfileWarningCardKt.BatteryOptimizationWarningCard(this.isDark, this.state as MyProfileFragmentLambda1, this.wrapper as Modifier, composer as Composer, Updater.updateChangedFlags(1))
            }
            else -> {
                // Any id not matched above lands here, including negative ids and ids above 21. An
                // instance built for another branch but carrying a mismatched id therefore fails
                // in these casts with ClassCastException.
                PhoneNumberScreenKt.CountryDropdown(this.state as String, this.isDark, this.wrapper as Function0<Unit>, composer as Composer, Updater.updateChangedFlags(1))
            }
        }
        // Reached after every branch that runs to completion. Only the skip paths return earlier.
        return Unit
    }
}
