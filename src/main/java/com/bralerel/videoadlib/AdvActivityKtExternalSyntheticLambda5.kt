/*
 * Captures every argument of one AdvImageButton_1umqKc4 call so the call can be rerun as a
 * (composer, changed) function. invoke ignores its second argument and requires p1 to be a
 * Composer. It passes the stored changed value with bit 1 set through Updater.updateChangedFlags,
 * and passes the stored defaults unchanged. For example, a stored changed of 6 becomes 6 or 1 = 7.
 */
package com.bralerel.videoadlib

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

class AdvActivityKtExternalSyntheticLambda5(
    icon2: Int,
    label: String,
    modifier: Modifier,
    contentDescription: String,
    onClick: () -> Unit,
    backgroundColor: Color?,
    iconColor: Color?,
    shape: Shape,
    changed: Int,
    defaults: Int,
) : (Any?, Any?) -> Any {
    val `f$0`: Int = icon2
    val `f$1`: String = label
    val `f$2`: Modifier = modifier
    val `f$3`: String = contentDescription
    val `f$4`: () -> Unit = onClick
    val `f$5`: Color? = backgroundColor
    val `f$6`: Color? = iconColor
    val `f$7`: Shape = shape
    val `f$8`: Int = changed
    val `f$9`: Int = defaults

    override fun invoke(p1: Any?, p2: Any?): Any {
        AdvImageButton_1umqKc4(this.`f$0`, this.`f$1`, this.`f$2`, this.`f$3`, this.`f$4`, this.`f$5`, this.`f$6`, this.`f$7`, p1 as Composer, Updater.updateChangedFlags(this.`f$8` or 1), this.`f$9`)
        return Unit
    }
}
