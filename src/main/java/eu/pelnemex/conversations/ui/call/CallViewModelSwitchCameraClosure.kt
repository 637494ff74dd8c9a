/*
 * Shows the camera-switch failure toast through the view model's effect channel.
 */
package eu.pelnemex.conversations.ui.call

import nu.bi.moya.R

class CallViewModelSwitchCameraClosure(private val viewModel: CallViewModel) {
    fun onFailure(t: Throwable) {
        viewModel._effects.trySend(CallEffect.ToastRes(R.string.could_not_switch_camera))
    }
}
