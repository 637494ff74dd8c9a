/*
 * Drag callback over a shared FloatRef. p1 must be a PointerInputChange and p2 a Float, and every
 * call consumes the change. Class id 0 adds the amount, while any other id overwrites it.
 */
package com.bralerel.videoadlib

import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

class AdvActivityKtAdvClickAction11ExternalSyntheticLambda2(floatRef: Ref.FloatRef, classId: Int) : (Any?, Any?) -> Any {
    val `$r8$classId`: Int = classId
    val `f$0`: Ref.FloatRef = floatRef

    override fun invoke(p1: Any?, p2: Any?): Any {
        val change = p1 as PointerInputChange
        val offset = p2 as Float
        when (this.`$r8$classId`) {
            0 -> {
                // Accumulates the drag amount.
                this.`f$0`.element += offset
                change.consume()
                return Unit
            }
            else -> {
                change.consume()
                // Overwrites rather than adds, so only the latest amount is kept: 3f then 5f
                // leaves 5f.
                this.`f$0`.element = offset
                return Unit
            }
        }
    }
}
