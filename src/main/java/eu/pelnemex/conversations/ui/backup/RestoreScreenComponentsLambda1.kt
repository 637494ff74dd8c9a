/*
 * Draws one row of a restore screen as content for a Column: a box holding a padded, vertically
 * centered row with a 48dp circular surface, a text column with title and subtitle, and an
 * optional trailing control. The constructor values are read on every invocation. colors reaches
 * only the surface's inner content, and title and subtitle go to the two texts. showTrailing and
 * inProgress choose between a 24dp progress indicator, an icon button that runs onClick, or
 * nothing. Layout nodes are opened with startReusableNode and closed with end(true) in nested
 * order, and every branch opens and closes its own replace group.
 */
package eu.pelnemex.conversations.ui.backup

import androidx.compose.animation.core.Animation
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.text.TextStyle
import com.google.common.base.Ascii
import eu.pelnemex.conversations.ui.profile.ProfileSubScreensLambda26
import eu.pelnemex.conversations.ui.theme.MoyaChromeColors

/**
 * Holds the row's inputs and has the shape of a composable ColumnScope lambda, taking the composer
 * and the change flags as its last two arguments.
 */
class RestoreScreenComponentsLambda1(
  @JvmField val showTrailing: Boolean,
  @JvmField val inProgress: Boolean,
  @JvmField val onClick: () -> Unit,
  @JvmField val colors: MoyaChromeColors,
  @JvmField val title: String,
  @JvmField val subtitle: String
) : Function3<ColumnScope, Composer?, Int, Unit> {
  /**
   * The ColumnScope argument is not read; all layout is emitted through the composer.
   */
  override operator fun invoke(
    ColumnScope: ColumnScope,
    composer: Composer?,
    `$changed`: Int,
  ) {
    // The cast throws if composer is null or is any other Composer implementation.
    val composer1 = composer as GapComposer
    // The second argument is false only when bit 0 is clear and bit 4 is set. With $changed = 16
    // it is false, so the composer may skip. With 0 or 17 it is true.
    if (composer1.shouldExecute(`$changed` and 1, `$changed` and 17 != 16)) {
      // Box wrapping a row of avatar, texts and an optional trailing action
      val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(`Alignment$Companion`.TopStart, false)
      var compositeKeyHashCode = composer1.compositeKeyHashCode
      // Folds the 64-bit key hash into an Int by xoring its halves, so 0x0000000100000002 becomes
      // 1 xor 2 = 3.
      var keyHash = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
      var localMap = composer1.currentCompositionLocalScope()
      val companion = `Modifier$Companion`.`$$INSTANCE`
      var materialized = AbsoluteAlignment.materializeModifier(composer1, companion)
      val constructor = `ComposeUiNode$Companion`.Constructor_2
      // When inserting, a new node is created; on recomposition the existing node is reused. The
      // setters below then refresh its policy, locals, key hash and modifier.
      composer1.startReusableNode()
      if (composer1.inserting) {
        composer1.createNode(constructor)
      } else {
        composer1.useNode()
      }
      val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
      Updater.set_impl(composer1, boxPolicy, setMeasurePolicy)
      val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
      Updater.set_impl(composer1, localMap, setLocals)
      val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
      Updater.set_impl(composer1, keyHash, setKeyHash)
      val assertion = `ComposeUiNode$Companion`.ApplyOnDeactivatedNodeAssertion
      Updater.reconcile_impl(composer1, assertion)
      val setModifier = `ComposeUiNode$Companion`.SetModifier
      Updater.set_impl(composer1, materialized, setModifier)
      // Pads the row 20dp horizontally and 16dp vertically inside the box.
      val rowModifier = OffsetKt.padding_VpY3zN4(companion, 20.0f, 16.0f)
      val vertical = `Alignment$Companion`.CenterVertically
      val rowPolicy = RowKt.rowMeasurePolicy(OffsetKt.Start, vertical, composer1, 48)
      // The hash and local scope are read again because they now belong to the nested row node,
      // not to the box.
      compositeKeyHashCode = composer1.compositeKeyHashCode
      keyHash = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
      localMap = composer1.currentCompositionLocalScope()
      materialized = AbsoluteAlignment.materializeModifier(composer1, rowModifier)
      composer1.startReusableNode()
      if (composer1.inserting) {
        composer1.createNode(constructor)
      } else {
        composer1.useNode()
      }
      Updater.set_impl(composer1, rowPolicy, setMeasurePolicy)
      Updater.set_impl(composer1, localMap, setLocals)
      // sets the composite key hash and reconciles the node
      Animation.m(keyHash, composer1, setKeyHash, composer1, assertion)
      Updater.set_impl(composer1, materialized, setModifier)
      val avatarModifier = SizeKt.size_3ABfNKs(companion, 48.0f)
      val shape = RoundedCornerShapeKt.CircleShape
      val localColorScheme = ColorSchemeKt.LocalColorScheme
      // The fill color comes from the current LocalColorScheme. The inner content is remembered
      // under a fixed key, so it is not recreated on every recomposition.
      SurfaceKt.Surface_T9BRK9s(avatarModifier, shape, (composer1.consume(localColorScheme) as ColorScheme).surfaceVariant, 0L,
        0.0f, 0.0f,
        Expect_jvmKt.rememberComposableLambda(1132626988, ProfileSubScreensLambda26(colors, 1), composer1),
        composer1, 12582918, 120)
      OffsetKt.Spacer(composer1, SizeKt.width_3ABfNKs(companion, 10.0f))
      // Weight 1 with fill true gives the text column all the width left after the avatar, the
      // 10dp spacer and any trailing control.
      val weightModifier = LayoutWeightElement(1.0f, true)
      val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, `Alignment$Companion`.Start, composer1, 0)
      compositeKeyHashCode = composer1.compositeKeyHashCode
      keyHash = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
      localMap = composer1.currentCompositionLocalScope()
      materialized = AbsoluteAlignment.materializeModifier(composer1, weightModifier)
      composer1.startReusableNode()
      if (composer1.inserting) {
        composer1.createNode(constructor)
      } else {
        composer1.useNode()
      }
      Updater.set_impl(composer1, columnPolicy, setMeasurePolicy)
      Updater.set_impl(composer1, localMap, setLocals)
      Animation.m(keyHash, composer1, setKeyHash, composer1, assertion)
      Updater.set_impl(composer1, materialized, setModifier)
      val localTypography = TypographyKt.LocalTypography
      val bodyLarge = (composer1.consume(localTypography) as Typography).bodyLarge
      val onSurface = (composer1.consume(localColorScheme) as ColorScheme).onSurface
      // The title and subtitle calls share every trailing argument, so they differ only in text,
      // color and style.
      TextKt.Text_Nvy7gAk(title, null, onSurface, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0,
        bodyLarge, composer1, 0, 24960, 110586)
      // Copies bodySmall and replaces only its font size, with the value from Ascii.getSp(11).
      val style = TextStyle.`copy_p1EtxEg$default`((composer1.consume(localTypography) as Typography).bodySmall, 0L,
        Ascii.getSp(11), null, null, null, 0L, 0L, null, 16777213)
      val onSurfaceVariant = (composer1.consume(localColorScheme) as ColorScheme).onSurfaceVariant
      TextKt.Text_Nvy7gAk(subtitle, null, onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0,
        style, composer1, 0, 24960, 110586)
      // Closes the column node, so the trailing control is placed as a sibling of the column
      // inside the row.
      composer1.end(true)
      // Each branch uses its own replace-group key. The empty else group keeps the group structure
      // the same shape when showTrailing changes.
      if (this.showTrailing) {
        composer1.startReplaceGroup(162451862)
        // While inProgress is true, the indicator takes the button's place, so onClick cannot be
        // triggered.
        if (this.inProgress) {
          composer1.startReplaceGroup(162474833)
          ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(SizeKt.size_3ABfNKs(companion, 24.0f), 0L,
            0.0f, 0L, 0, 0.0f, composer1, 6, 62)
          composer1.end(false)
        } else {
          composer1.startReplaceGroup(162595454)
          CardKt.IconButton(this.onClick, null, false, null, null,
            `ComposableSingletons$RestoreScreenComponentsKt`.`_lambda$_380366486`, composer1, 1572864, 62)
          composer1.end(false)
        }
        composer1.end(false)
      } else {
        composer1.startReplaceGroup(163010203)
        composer1.end(false)
      }
      // These two calls close the row node and then the box node, matching the two outer
      // startReusableNode calls.
      composer1.end(true)
      composer1.end(true)
    } else {
      // Skipping keeps the previously emitted row unchanged.
      composer1.skipToGroupEnd()
    }
  }
}
