/*
 * Holds the arguments of one of two composable calls and replays that call when invoked with a
 * composer. Class id 0 calls AdvClickAction_FNF3uiM, and any other id calls
 * MoyaTopBarAction_yrwZFoE. The two constructors fill the same five fields in different roles, so
 * in both cases f$2 is a Long and f$4 an Int.
 */
package com.bralerel.videoadlib

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import eu.pelnemex.conversations.ui.common.MoyaTopBarAction_yrwZFoE

class AdvActivityKtExternalSyntheticLambda4 : (Any?, Any?) -> Any {
    val classId: Int
    val `f$4`: Int
    val `f$1`: String
    val `f$3`: () -> Unit
    val `f$0`: Modifier
    val `f$2`: Long

    constructor(resId: Int, contentDescription: String, onClick: () -> Unit, modifier: Modifier, color: Long, classId: Int) {
        // This constructor stores class id 1, so invoke always takes the MoyaTopBarAction_yrwZFoE
        // branch.
        this.classId = 1
        `f$4` = resId
        `f$1` = contentDescription
        `f$3` = onClick
        `f$0` = modifier
        `f$2` = color
    }

    override fun invoke(p1: Any?, p2: Any?): Any {
        when (this.classId) {
            0 -> {
                val modifier = `f$0`
                val groupText = `f$1`
                val muteContentDescription = `f$2`
                val onActionClick = `f$3`
                val composer = p1 as Composer
                // Here f$4 holds the changed flags, so bit 1 is ORed in: a stored 4 becomes 5.
                AdvClickAction_FNF3uiM(modifier, groupText, muteContentDescription, onActionClick, composer, Updater.updateChangedFlags(`f$4` or 1))
                return Unit
            }
            else -> {
                val resId = `f$4`
                val contentDescription = `f$1`
                val onClick = `f$3`
                val modifier = `f$0`
                val color = `f$2`
                val composer = p1 as Composer
                // This branch passes a plain 1, since here f$4 is the resource id rather than
                // flags.
                MoyaTopBarAction_yrwZFoE(resId, contentDescription, onClick, modifier, color, composer, Updater.updateChangedFlags(1))
                return Unit
            }
        }
    }

    constructor(modifier: Modifier, groupText: String, muteContentDescription: Long, onActionClick: () -> Unit, changed: Int) {
        this.classId = 0
        `f$0` = modifier
        `f$1` = groupText
        `f$2` = muteContentDescription
        `f$3` = onActionClick
        `f$4` = changed
    }
}
