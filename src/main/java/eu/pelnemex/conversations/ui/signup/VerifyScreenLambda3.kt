/*
 * Bundles four unrelated zero-argument actions behind one invoke, and the meaning of the three
 * object slots and of index depends on kind. Kind 0 clears one PIN digit and republishes the PIN.
 * Kind 1 measures how much vertical room the visible window frame leaves beside a laid-out element
 * and stores it in an int state. Kinds 2 and up build parse error messages for kotlinx-datetime
 * parser operations. Only kinds 0 and 1 have their own constructors; any other kind needs the
 * five-argument constructor.
 */
package eu.pelnemex.conversations.ui.signup

import android.graphics.Rect
import androidx.compose.material3.WindowBoundsCalculator
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect as GeometryRect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.toSize
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.datetime.internal.format.parser.NumberConsumptionError
import kotlinx.datetime.internal.format.parser.NumberSpanParserOperation
import kotlinx.datetime.internal.format.parser.StringSetParserOperation

// Several merged lambda bodies; kind selects which one runs.
class VerifyScreenLambda3 : () -> Any? {
    /**
     * 0 and 1 are set by the secondary constructors; every other value falls to the last branch of
     * invoke.
     */
    private val kind: Int
    private val first: Any?
    private val index: Int
    private val second: Any?
    private val third: Any?

    constructor(
        states: Array<MutableState<String>>,
        index: Int,
        function: (String) -> Unit,
        state: MutableState<String>,
    ) : this(states, function, index, state, 0)

    /**
     * The int state is stored in second and the coordinates state in third, the reverse of the
     * parameter order.
     */
    constructor(
        calculator: WindowBoundsCalculator,
        index: Int,
        state: MutableState<*>,
        state1: ParcelableSnapshotMutableIntState,
    ) : this(calculator, state1, index, state, 1)

    constructor(o: Any?, o1: Any?, index: Int, o2: Any?, kind: Int) {
        this.kind = kind
        this.first = o
        this.index = index
        this.second = o1
        this.third = o2
    }

    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                val states = first as Array<MutableState<String>>
                val function = second as (String) -> Unit
                val state = third as MutableState<String>
                // The slot is cleared before publishPin, so the published PIN no longer holds this
                // digit.
                states[index].value = ""
                publishPin(states, function, state)
                Unit
            }

            1 -> {
                val calculator = first as WindowBoundsCalculator
                val state = third as State<LayoutCoordinates?>
                val state1 = second as ParcelableSnapshotMutableIntState
                val view = calculator.view
                val rect = Rect()
                view.getWindowVisibleDisplayFrame(rect)
                val top = rect.top
                val bottom = rect.bottom
                val value = state.value
                val rect1 =
                    if (value != null && value.isAttached) {
                        GeometryRect(
                            value.localToWindow(Offset.Zero),
                            value.size.toSize(),
                        )
                    } else {
                        // For a detached or missing element, the zero rect makes bottom1 < top
                        // whenever the frame top is above 0, so the full margin-reduced height is
                        // used.
                        GeometryRect.Zero
                    }
                // index acts as a margin trimmed from both ends of the visible frame.
                val i2 = top + index
                val i3 = bottom - index
                val top1 = rect1.top
                val bottom1 = rect1.bottom
                // Example: frame 100..1900 with index 50 gives 150..1850. An element at 400..600
                // overlaps, so the result is max(250, 1250) = 1250. An element wholly outside the
                // frame yields 1700.
                val offset =
                    if (top1 > bottom || bottom1 < top) {
                        (i3 - i2)
                    } else {
                        Math.max(top1 - i2, i3 - bottom1).roundToInt()
                    }
                // Clamped so a margin larger than the free space never stores a negative height.
                state1.intValue = Math.max(offset, 0)
                Unit
            }

            2 -> {
                val s = first as String
                val operation = second as NumberSpanParserOperation<*>
                val e = third as NumberConsumptionError
                // index selects which consumer of the span failed.
                val whatThisExpects =
                    operation.consumers[index].whatThisExpects
                val m: String = e.errorMessage()
                "Can not interpret the string '" + s + "' as " + whatThisExpects + ": " + m
            }

            else -> {
                // This covers kind 3 and any value above it. The quoted text runs from index to
                // ref.element and needs index ≤ ref.element ≤ sequence length, or subSequence
                // throws.
                val operation = first as StringSetParserOperation<*>
                val sequence = second as CharSequence
                val ref = third as Ref.IntRef
                val whatThisExpects2 = operation.whatThisExpects
                "Expected " + whatThisExpects2 + " but got " + sequence.subSequence(index, ref.element).toString()
            }
        }
}
