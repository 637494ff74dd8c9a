/*
 * Bundles three unrelated one-argument callbacks behind classId: each public constructor stores
 * its values in the same five untyped fields, and invoke casts them back in the matching branch.
 * One form records a typed PIN digit and moves focus, one places measured column children, and one
 * derives a width and maximum height from an anchor's window position.
 */
package eu.pelnemex.conversations.ui.signup

import android.graphics.Rect
import android.view.View
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.CrossAxisAlignment
import androidx.compose.foundation.layout.RowColumnParentData
import androidx.compose.material3.WindowBoundsCalculator
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.toSize
import kotlin.math.roundToInt

// classId selects the callback: 0 stores a PIN digit, 1 places column children,
// 2 tracks the anchor's bounds and the space left in the window.
class VerifyScreenLambda2 private constructor(
  private val classId: Int,
  private val target: Any,
  private val amount: Int,
  private val primary: Any,
  private val secondary: Any,
  private val holder: Any
) : (Any) -> Unit {
  /**
   * Here amount is the digit index and target the per-digit states.
   */
  constructor(
    index: Int,
    pendingFocusIndex: MutableState<Int>,
    digitRequesters: List<FocusRequester>,
    onPinChange: (String) -> Unit,
    digitStates: Array<MutableState<String>>
  ) : this(0, digitStates, index, digitRequesters, onPinChange, pendingFocusIndex)

  /**
   * Here amount is the margin, primary the width state and secondary the max-height state.
   */
  constructor(
    calculator: WindowBoundsCalculator,
    margin: Int,
    coordinatesState: MutableState<LayoutCoordinates?>,
    widthState: ParcelableSnapshotMutableIntState,
    maxHeightState: ParcelableSnapshotMutableIntState
  ) : this(2, calculator, margin, widthState, maxHeightState, coordinatesState)

  /**
   * Here amount is the column's cross-axis width and holder the children's vertical positions.
   */
  constructor(
    placeables: Array<Placeable>,
    columnMeasurePolicy: ColumnMeasurePolicy,
    crossAxisSize: Int,
    measureScope: MeasureScope,
    positions: IntArray
  ) : this(1, placeables, crossAxisSize, columnMeasurePolicy, measureScope, positions)

  override fun invoke(argument: Any) {
    when (classId) {
      0 -> {
        val state = target as Array<MutableState<String>>
        val digitRequesters = primary as List<FocusRequester>
        val onPinChange = secondary as (String) -> Unit
        val pendingFocusIndex = holder as MutableState<Int>

        val index = amount
        state[index].value = argument as String
        // The digit is stored first, so the states passed to publishPin already include it.
        publishPin(state, onPinChange, pendingFocusIndex)
        // Only boxes 0 to 4 hand focus on; box 5 is last. Example: a digit typed in box 2 focuses
        // box 3.
        if (index < 5) digitRequesters[index + 1].requestFocus()
      }

      1 -> {
        val placeables = target as Array<Placeable>
        val policy = primary as ColumnMeasurePolicy
        val scope = secondary as MeasureScope
        val positions = holder as IntArray

        val placementScope = argument as Placeable.PlacementScope
        val length = placeables.size
        var index = 0
        var positionIndex = 0

        while (index < length) {
          val placeable = placeables[index]
          // positionIndex moves in step with index, so child i is placed at positions[i].
          val nextPositionIndex = positionIndex + 1
          val parentData = placeable.parentData

          val data = parentData as? RowColumnParentData

          val layoutDirection: LayoutDirection = scope.layoutDirection

          // Null when the child has no RowColumnParentData or no alignment, in which case the
          // column's own horizontal alignment is used.
          val alignment = data?.crossAxisAlignment as CrossAxisAlignment.HorizontalCrossAxisAlignment?

          val align: Int = if (alignment != null) {
            val width = placeable.width
            // Example: centered, a 100px child in a 300px column gets x = 100.
            alignment.horizontal.align(width, amount, layoutDirection)
          } else {
            policy.horizontalAlignment.align(placeable.width, amount, layoutDirection)
          }

          with(placementScope) {
            placeable.place(align, positions[positionIndex])
          }
          index++
          positionIndex = nextPositionIndex
        }
      }

      else -> {
        val calculator = target as WindowBoundsCalculator
        val coordinatesState = holder as MutableState<LayoutCoordinates?>
        val widthState = primary as ParcelableSnapshotMutableIntState
        val maxHeightState = secondary as ParcelableSnapshotMutableIntState

        val coordinates = argument as LayoutCoordinates
        coordinatesState.value = coordinates
        widthState.intValue = coordinates.size.width

        val view: View = calculator.view
        val rect = Rect()

        // Fills rect with the visible display frame of the view's window.
        view.getWindowVisibleDisplayFrame(rect)

        val top = rect.top
        val bottom = rect.bottom

        val value = coordinatesState.value

        val anchorBounds: androidx.compose.ui.geometry.Rect =
          if (value != null && value.isAttached) {
            // A detached or missing anchor is treated as an empty rectangle at the origin.
            androidx.compose.ui.geometry.Rect(value.localToWindow(Offset.Zero), value.size.toSize())
          } else {
            androidx.compose.ui.geometry.Rect.Zero
          }

        val windowTop = top + amount
        val windowBottom = bottom - amount

        val anchorTop = anchorBounds.top

        val roundToInt: Int

        // If the anchor overlaps the visible frame vertically, take the larger room above or below
        // it, else the whole frame minus margins. Example: frame 0–2000, margin 48, anchor 500–560
        // gives max(452, 1392) = 1392.
        roundToInt = if (!(anchorTop > bottom) && !(anchorBounds.bottom < top)) {
          maxOf(anchorTop - windowTop, windowBottom - anchorBounds.bottom).roundToInt()
        } else {
          windowBottom - windowTop
        }

        // Clamped at zero, so the stored height is never negative.
        maxHeightState.intValue = maxOf(roundToInt, 0)
      }
    }
  }
}
