package eu.pelnemex.conversations.ui.profile

import androidx.compose.animation.core.Animation
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import coil3.size.DimensionKt
import coil3.util.UtilsKt
import eu.pelnemex.conversations.ui.theme.MoyaChromeColors
import kotlin.math.MathKt
import nu.bi.moya.R
import rocks.xmpp.addr.`Jid$_CC`

/** Content of the profile screen's cards, selected by [kind]. */
class ProfileScreenLambda11 : Function3<ColumnScopeInstance, Composer?, Int, Unit> {
    @JvmField val kind: Int
    @JvmField val callbacks: ProfileCallbacks
    @JvmField val state: ProfileUiState
    @JvmField val extra: Any?

    constructor(callbacks: ProfileCallbacks, state: ProfileUiState, colors: MoyaChromeColors) {
        kind = 0
        this.callbacks = callbacks
        this.state = state
        extra = colors
    }

    /**
     * The kind here depends only on argument order: (state, colors, callbacks) builds kind 2 and
     * (state, callbacks, colors) builds kind 1. Both store colors in extra.
     */
    constructor(state: ProfileUiState, expandableCardColors: ExpandableInfoCardColors, callbacks: ProfileCallbacks) {
        kind = 2
        this.state = state
        extra = expandableCardColors
        this.callbacks = callbacks
    }

    constructor(state: ProfileUiState, callbacks: ProfileCallbacks, expandableCardColors: ExpandableInfoCardColors) {
        kind = 1
        this.state = state
        this.callbacks = callbacks
        extra = expandableCardColors
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(columnScope: ColumnScopeInstance, composer: Composer?, changed: Int) {
        val companion = Modifier.Companion
        when (kind) {
            0 -> {
                val accentColor = extra as MoyaChromeColors
                val cardText = accentColor.heroCardText
                val gapComposer = composer as GapComposer
                // The body only runs when bit 0 of changed is set or the 0x11 bits are not exactly
                // 16. Otherwise the group is skipped and the previous output is kept.
                if (gapComposer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Header row: avatar, name and phone number, trailing chevron
                    val headerModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    val callbacksChanged = gapComposer.changedInstance(callbacks)
                    var onHeaderClick = gapComposer.rememberedValue()
                    val empty = Composer.Companion.Empty
                    // The click lambda is rebuilt only on first composition (Empty slot) or when
                    // callbacks is a different instance. This keeps the modifier stable across
                    // recompositions.
                    if (callbacksChanged || onHeaderClick === empty) {
                        onHeaderClick = ProfileScreenLambda17(callbacks, 7)
                        gapComposer.updateRememberedValue(onHeaderClick)
                    }
                    val headerPadded = OffsetKt.padding_3ABfNKs(ImageKt.`clickable_oSLSa3U$default`(headerModifier, false,
                            null, onHeaderClick as () -> Unit, 15), 22.0f)
                    val centerVertically = Alignment.Companion.CenterVertically
                    val arrangementStart = OffsetKt.Start
                    val headerPolicy = RowKt.rowMeasurePolicy(arrangementStart, centerVertically, gapComposer, 48)
                    val headerKeyHash = gapComposer.compositeKeyHashCode
                    // The 64-bit composite key hash is folded to an Int by XORing its high and low
                    // halves. For example, 0x0000000100000002 becomes 3.
                    val headerHash = (headerKeyHash xor (headerKeyHash ushr 32)).toInt()
                    val headerLocals = gapComposer.currentCompositionLocalScope()
                    val headerMaterialized = AbsoluteAlignment.materializeModifier(gapComposer, headerPadded)
                    val nodeConstructor = ComposeUiNode.Companion.Constructor_2
                    // Each row or column node follows the same order: start the node, create or
                    // reuse it, then set the policy, locals, hash and modifier. The group is
                    // closed by the matching end(true) call.
                    gapComposer.startReusableNode()
                    // A new node is created only while inserting. On recomposition the existing
                    // node is reused.
                    if (gapComposer.inserting) {
                        gapComposer.createNode(nodeConstructor)
                    } else {
                        gapComposer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    Updater.set_impl(gapComposer, headerPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(gapComposer, headerLocals, setLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    Updater.set_impl(gapComposer, headerHash, setKeyHash)
                    val applyOnDeactivated = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(gapComposer, applyOnDeactivated)
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(gapComposer, headerMaterialized, setModifier)
                    val identity = state.identity
                    ProfileAvatar(identity.avatarUrl, identity.avatarPlaceholder, Dp(76.0f), gapComposer, 384)
                    OffsetKt.Spacer(gapComposer, SizeKt.width_3ABfNKs(companion, 16.0f))
                    // The weight is the constant 1.0, so this check never throws. The same holds
                    // for the clamp to Float.MAX_VALUE below.
                    if (!(1.0f > 0.0f)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    val nameWeight = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true)
                    val namePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Companion.Start, gapComposer, 0)
                    val nameKeyHash = gapComposer.compositeKeyHashCode
                    val nameHash = (nameKeyHash xor (nameKeyHash ushr 32)).toInt()
                    val nameLocals = gapComposer.currentCompositionLocalScope()
                    val nameMaterialized = AbsoluteAlignment.materializeModifier(gapComposer, nameWeight)
                    gapComposer.startReusableNode()
                    if (gapComposer.inserting) {
                        gapComposer.createNode(nodeConstructor)
                    } else {
                        gapComposer.useNode()
                    }
                    Updater.set_impl(gapComposer, namePolicy, setMeasurePolicy)
                    Updater.set_impl(gapComposer, nameLocals, setLocals)
                    // This performs the same key-hash set and deactivation check as in the header
                    // row, folded into one call.
                    Animation.m(nameHash, gapComposer, setKeyHash, gapComposer, applyOnDeactivated)
                    Updater.set_impl(gapComposer, nameMaterialized, setModifier)
                    val displayName = identity.displayName
                    val localTypography = TypographyKt.LocalTypography
                    val titleLarge = (gapComposer.consume(localTypography) as Typography).titleLarge
                    TextKt.Text_Nvy7gAk(displayName, null, accentColor.heroCardText, 0L, null, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, titleLarge, gapComposer, 0, 0, 131066)
                    OffsetKt.Spacer(gapComposer, SizeKt.height_3ABfNKs(companion, 4.0f))
                    val phoneNumber = identity.phoneNumber
                    val bodyMedium = (gapComposer.consume(localTypography) as Typography).bodyMedium
                    // The phone number uses the card text colour at 74% alpha, so it reads as
                    // secondary to the name.
                    TextKt.Text_Nvy7gAk(phoneNumber, null, Color.`copy_wmQWz5c$default`(0.74f, cardText), 0L,
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodyMedium, gapComposer, 0, 0,
                            131066)
                    // This closes the name column. The end(true) after the chevron closes the
                    // header row.
                    gapComposer.end(true)
                    IconKt.Icon_ww6aTOc_2(DimensionKt.getChevronRight(), null, null, accentColor.heroCardText, gapComposer,
                            48, 4)
                    gapComposer.end(true)
                    if (state.isDebugEnabled) {
                        // Debug options row
                        gapComposer.startReplaceGroup(-865584336)
                        CardKt.HorizontalDivider_9IZ8Weo(null, 0.0f,
                                Color.`copy_wmQWz5c$default`(0.15f, cardText), gapComposer, 0, 3)
                        val debugModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                        val debugCallbacksChanged = gapComposer.changedInstance(callbacks)
                        var onDebugClick = gapComposer.rememberedValue()
                        // This follows the same remember rule as the header click, but in its own
                        // slot, so the debug row keeps a separate lambda.
                        if (debugCallbacksChanged || onDebugClick === empty) {
                            onDebugClick = ProfileScreenLambda17(callbacks, 8)
                            gapComposer.updateRememberedValue(onDebugClick)
                        }
                        // The padding here is 22 horizontal and 14 vertical, unlike the header's
                        // uniform 22.
                        val debugPadded = OffsetKt.padding_VpY3zN4(ImageKt.`clickable_oSLSa3U$default`(debugModifier,
                                false, null, onDebugClick as () -> Unit, 15), 22.0f, 14.0f)
                        val debugPolicy = RowKt.rowMeasurePolicy(arrangementStart, centerVertically, gapComposer, 48)
                        val debugKeyHash = gapComposer.compositeKeyHashCode
                        val debugHash = (debugKeyHash xor (debugKeyHash ushr 32)).toInt()
                        val debugLocals = gapComposer.currentCompositionLocalScope()
                        val debugMaterialized = AbsoluteAlignment.materializeModifier(gapComposer, debugPadded)
                        gapComposer.startReusableNode()
                        if (gapComposer.inserting) {
                            gapComposer.createNode(nodeConstructor)
                        } else {
                            gapComposer.useNode()
                        }
                        Updater.set_impl(gapComposer, debugPolicy, setMeasurePolicy)
                        Updater.set_impl(gapComposer, debugLocals, setLocals)
                        Animation.m(debugHash, gapComposer, setKeyHash, gapComposer, applyOnDeactivated)
                        Updater.set_impl(gapComposer, debugMaterialized, setModifier)
                        val bugReport = UtilsKt.getBugReport()
                        val bugReportTint = accentColor.heroCardText
                        // The padding call sets only the end padding, to 12.
                        IconKt.Icon_ww6aTOc_2(bugReport, null,
                                OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 12.0f, 0.0f, 11),
                                bugReportTint, gapComposer, 432, 0)
                        val debugLabel = MathKt.stringResource(R.string.debug_options_page_open, gapComposer)
                        val debugBodyMedium = (gapComposer.consume(localTypography) as Typography).bodyMedium
                        val debugLabelColor = accentColor.heroCardText
                        if (!(1.0f > 0.0f)) {
                            InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                        }
                        // The label takes weight 1 so the chevron is pushed to the row's end.
                        TextKt.Text_Nvy7gAk(debugLabel,
                                LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true),
                                debugLabelColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                                debugBodyMedium, gapComposer, 0, 0, 131064)
                        IconKt.Icon_ww6aTOc_2(DimensionKt.getChevronRight(), null, null, accentColor.heroCardText,
                                gapComposer, 48, 4)
                        gapComposer.end(true)
                        gapComposer.end(false)
                    } else {
                        // The empty group holds the slot position when debug is off.
                        gapComposer.startReplaceGroup(-864535885)
                        gapComposer.end(false)
                    }
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            1 -> {
                val accentColor_i = extra as ExpandableInfoCardColors
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The warning card is given state.hasBatteryOptimizationWarning, so its
                    // display follows that flag.
                    BatteryOptimizationWarningCard(state.hasBatteryOptimizationWarning,
                            callbacks.onOpenBackgroundActivity, null, gapComposer, 0)
                    // Each section card's content lambda is remembered under a fixed key. The keys
                    // must stay distinct within this group for the lambdas to be reused correctly.
                    ProfileSectionCard(Expect_jvmKt.rememberComposableLambda(1134733081,
                            ProfileScreenLambda6(state, callbacks, 13), gapComposer), gapComposer, 6)
                    OffsetKt.Spacer(gapComposer, SizeKt.height_3ABfNKs(companion, 12.0f))
                    ProfileSectionCard(Expect_jvmKt.rememberComposableLambda(1490491664,
                            ProfileScreenLambda6(state, callbacks, 6), gapComposer), gapComposer, 6)
                    OffsetKt.Spacer(gapComposer, SizeKt.height_3ABfNKs(companion, 12.0f))
                    ProfileSectionCard(Expect_jvmKt.rememberComposableLambda(2069257809,
                            ProfileScreenLambda4(callbacks, 5), gapComposer), gapComposer, 6)
                    OffsetKt.Spacer(gapComposer, SizeKt.height_3ABfNKs(companion, 12.0f))
                    ProfileSectionCard(Expect_jvmKt.rememberComposableLambda(-1646943342,
                            ProfileScreenLambda6(state, callbacks, 7), gapComposer), gapComposer, 6)
                    // This call receives the modifier companion, a size (here 20) and a string
                    // resource. In each case the value flows into the title.
                    SectionTitle(`Jid$_CC`.m(companion, 20.0f, gapComposer, R.string.profile_location_title,
                            gapComposer), gapComposer, 0)
                    val locationSummary = `Jid$_CC`.m(companion, 4.0f, gapComposer, R.string.profile_location_summary,
                            gapComposer)
                    val bodyMedium = (gapComposer.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                    TextKt.Text_Nvy7gAk(locationSummary, null,
                            (gapComposer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L,
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodyMedium, gapComposer, 0, 0,
                            131066)
                    OffsetKt.Spacer(gapComposer, SizeKt.height_3ABfNKs(companion, 8.0f))
                    ProfileSectionCard(Expect_jvmKt.rememberComposableLambda(-1068177197,
                            ProfileScreenLambda6(state, callbacks, 8), gapComposer), gapComposer, 6)
                    SectionTitle(`Jid$_CC`.m(companion, 20.0f, gapComposer, R.string.profile_notifications_faq_heading,
                            gapComposer), gapComposer, 0)
                    ExpandableInfoCard(`Jid$_CC`.m(companion, 8.0f, gapComposer,
                            R.string.profile_notifications_faq_title, gapComposer),
                            MathKt.stringResource(R.string.profile_notifications_faq_body, gapComposer), accentColor_i,
                            gapComposer, 0)
                    ExpandableInfoCard(`Jid$_CC`.m(companion, 12.0f, gapComposer,
                            R.string.profile_battery_warning_title, gapComposer),
                            MathKt.stringResource(R.string.profile_battery_warning_body, gapComposer), accentColor_i,
                            gapComposer, 0)
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            else -> {
                val expandableCardColors = extra as ExpandableInfoCardColors
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    SectionTitle(MathKt.stringResource(R.string.profile_privacy_messaging_heading, gapComposer),
                            gapComposer, 0)
                    OffsetKt.Spacer(gapComposer, SizeKt.height_3ABfNKs(companion, 8.0f))
                    ProfileSectionCard(Expect_jvmKt.rememberComposableLambda(774503161,
                            ProfileScreenLambda6(state, callbacks, 9), gapComposer), gapComposer, 6)
                    OffsetKt.Spacer(gapComposer, SizeKt.height_3ABfNKs(companion, 12.0f))
                    ProfileSectionCard(Expect_jvmKt.rememberComposableLambda(406647344,
                            ProfileScreenLambda6(state, callbacks, 10), gapComposer), gapComposer, 6)
                    OffsetKt.Spacer(gapComposer, SizeKt.height_3ABfNKs(companion, 12.0f))
                    ProfileSectionCard(Expect_jvmKt.rememberComposableLambda(1206221873,
                            ProfileScreenLambda6(state, callbacks, 11), gapComposer), gapComposer, 6)
                    // The extra card appears only when blockListCount is above zero. Zero or a
                    // negative count renders the empty group instead.
                    if (state.identity.blockListCount > 0) {
                        // The separate replace-group keys keep the slots after this point stable
                        // when the block list appears or empties.
                        gapComposer.startReplaceGroup(-562399545)
                        OffsetKt.Spacer(gapComposer, SizeKt.height_3ABfNKs(companion, 12.0f))
                        ProfileSectionCard(Expect_jvmKt.rememberComposableLambda(938564692,
                                ProfileScreenLambda6(state, callbacks, 12), gapComposer), gapComposer, 6)
                        gapComposer.end(false)
                    } else {
                        gapComposer.startReplaceGroup(-562019950)
                        gapComposer.end(false)
                    }
                    SectionTitle(`Jid$_CC`.m(companion, 20.0f, gapComposer,
                            R.string.profile_privacy_data_sharing_faq_heading, gapComposer), gapComposer, 0)
                    ExpandableInfoCard(`Jid$_CC`.m(companion, 8.0f, gapComposer,
                            R.string.profile_privacy_data_sharing_faq_who_title, gapComposer),
                            MathKt.stringResource(R.string.profile_privacy_data_sharing_faq_who_body, gapComposer),
                            expandableCardColors, gapComposer, 0)
                    ExpandableInfoCard(`Jid$_CC`.m(companion, 12.0f, gapComposer,
                            R.string.profile_privacy_data_sharing_faq_opt_out_title, gapComposer),
                            MathKt.stringResource(R.string.profile_privacy_data_sharing_faq_opt_out_body, gapComposer),
                            expandableCardColors, gapComposer, 0)
                    OffsetKt.Spacer(gapComposer, SizeKt.height_3ABfNKs(companion, 12.0f))
                    ProfileSectionCard(Expect_jvmKt.rememberComposableLambda(2005796402,
                            ProfileScreenLambda4(callbacks, 6), gapComposer), gapComposer, 6)
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
        }
    }
}
