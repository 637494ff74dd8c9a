package eu.pelnemex.conversations.ui.call.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import eu.pelnemex.conversations.ui.common.ConfirmAlertDialog
import nu.bi.moya.R

/** Asks whether to switch the call to video (built from AddVideoDialogKt's shape). */
@Composable
fun AddVideoDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    ConfirmAlertDialog(
        onConfirm,
        onDismiss,
        stringResource(R.string.switch_to_video),
        stringResource(R.string.do_you_want_to_request_a_video_call),
        stringResource(R.string.confirm),
    )
}
